/*
 * Checked exception for the app's own failures; the four constructors pass message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.cyvotia.app762845.error;

public class CyvoTiaException extends Exception {
	
	private static final long serialVersionUID = 8306828300831427693L;

	public CyvoTiaException() {
		super();
	}

	public CyvoTiaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CyvoTiaException(String detailMessage) {
		super(detailMessage);
	}

	public CyvoTiaException(Throwable throwable) {
		super(throwable);
	}
}
