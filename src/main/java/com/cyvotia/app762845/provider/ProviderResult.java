package com.cyvotia.app762845.provider;

/**
 * Base of the provider results; holds the result code, subclasses hold the data.
 *
 * @param <T> type of data this result is returning
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	/**
	 * Stays 0 until setResult is called.
	 */
	private int result;

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
