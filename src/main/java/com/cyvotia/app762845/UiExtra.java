/*
 * Intent extra key constants, each prefixed with the full class name so they stay unique.
 */
package com.cyvotia.app762845;

public final class UiExtra {

	private UiExtra() {
	}
	
	public static final String URL                            = "com.cyvotia.app762845.UiExtra.URL";
	
	public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app762845.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";

}
