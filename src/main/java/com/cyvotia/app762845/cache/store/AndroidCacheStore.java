/*
 * Disk cache store whose single file lives in the app storage path from the storage system, under
 * the filename given to the constructor.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.ICacheable;
import com.cyvotia.app762845.cache.TTLCache;

import java.io.File;

/**
 * A basic store that can be extended for Android
 */
public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> {
    /**
     * DiskCacheStore joins this filename to getStorePath for both save and restore.
     */
    public AndroidCacheStore(String filename) {
        super(filename);
    }

    @Override
    public File getStorePath(Context context) {
        return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
    }
}
