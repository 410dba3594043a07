package com.cyvotia.app762845.cache;

import android.content.Context;

/**
 * Implementations are stored under a Comparable key and get lifecycle hooks on put, get and
 * remove.
 */
public interface ICacheable<K extends Comparable<K>> {
    /**
     * Cached object unique key.
     *
     * @return key the key under which this will be cached
     */
    public K getKey();

    /**
     * When event passed to the cache for storage
     *
     * @param context application context
     * @return true to cache, false otherwise
     */
    public boolean onPut(Context context, K key);

    /**
     * Called when an event has been retrieved from the cache
     *
     * @param context application context
     */
    public boolean onGet(Context context);

    /**
     * Called when this is removed from the cache
     *
     * @param context application context
     */
    public boolean onRemove(Context context, boolean expired);

    /**
     * Reported size, which takes a Context so implementations can measure stored data.
     */
    long getSizeInBytes(Context context);
}
