/*
 * Counters that EntityMerger.merge fills: operations performed, and entities processed for
 * progress.
 */
package com.cyvotia.app762845.orm;

public final class MergeResult {
	
	public int created;
	public int updated;
	public int deleted;
	
	public int processed;

}
