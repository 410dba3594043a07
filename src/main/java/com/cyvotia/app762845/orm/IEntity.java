package com.cyvotia.app762845.orm;

/**
 * Entities expose an identifier used for merging and one of the status constants below.
 */
public interface IEntity<I> {
	
	public static final int STATUS_NEW = 0;
	public static final int STATUS_DELETED = 1;

	public I getIdentifier();
	public int getStatus();

}
