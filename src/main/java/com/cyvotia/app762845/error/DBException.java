package com.cyvotia.app762845.error;

/**
 * Thrown when a database script cannot be read or run.
 */
public class DBException extends CyvoTiaException {

	/**
	 * The fixed id keeps the serialized form stable across builds.
	 */
	private static final long serialVersionUID = 2608462416380413715L;

	public DBException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
