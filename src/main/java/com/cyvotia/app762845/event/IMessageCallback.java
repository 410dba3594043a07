/*
 * Receives a plain text message; ICallback adds completion and error callbacks on top of it.
 */
package com.cyvotia.app762845.event;

public interface IMessageCallback {
	public void onMessage(final String message);
}
