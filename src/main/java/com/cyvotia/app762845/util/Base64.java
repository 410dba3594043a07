package com.cyvotia.app762845.util;

/**
 * Hands on to the platform's Base64. Output is single-line, as the stores write one item per
 * line.
 */
public final class Base64 {

	public static final String encodeBytes(byte[] source) {
		// NO_WRAP leaves out every line break, including the trailing one DEFAULT would add after
		// each 76 characters.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static final byte[] encodeBytesToBytes(byte[] source) {
		return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
	}

	public static final byte[] decode(String s) {
		// Text that is not valid Base64 throws IllegalArgumentException.
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

	/**
	 * Decodes to bytes read in the default charset, as the stores encode String.getBytes().
	 */
	public static final String decodeAsString(String s) {
		return new String(decode(s));
	}
}
