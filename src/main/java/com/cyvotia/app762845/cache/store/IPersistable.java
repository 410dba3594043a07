package com.cyvotia.app762845.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * A persist-able can be persisted ANYWHERE. This simply provides a serializer and deserializer. BE EXTREMELY CAREFUL HOW YOU IMPLEMENT IT!
 */
public interface IPersistable {
    /**
     * Called after the object is created, before its values are loaded.
     */
    public void init(Context context);

    /**
     * Called whenever an item is about to be persisted to a disk cache store
     */
    public Map<String, String> serialize(Context context);

    /**
     * Called whenever a cache is about to be loaded from disk
     */
    public void deserialize(Context context, Map<String, String> values);
}
