package com.cyvotia.app762845.cache.store;

import android.content.Context;

import com.cyvotia.app762845.cache.ICacheable;
import com.cyvotia.app762845.cache.TTLCache;

/**
 * Implementation that deals with flushing cache data to a store
 */
@SuppressWarnings("hiding")
public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {
    /**
     * Restore state
     */
	public void restore(Context context, C cache) throws Exception;

    /**
     * Persist state
     */
    public void save(Context context, C cache) throws Exception;
}
