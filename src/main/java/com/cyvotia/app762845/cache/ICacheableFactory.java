/*
 * Builds a new cacheable entry of type E for a key.
 */
package com.cyvotia.app762845.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
    public E create(K key);
}
