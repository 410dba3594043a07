/*
 * Callbacks a cache can fire on each put and get, and around a reap pass with its count.
 */
package com.cyvotia.app762845.cache.event;

import com.cyvotia.app762845.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {
    public void onPut(E cacheable);
    public void onGet(E cacheable);
    public void onReapStart();
    public void onReapEnd(int itemsReaped);
}
