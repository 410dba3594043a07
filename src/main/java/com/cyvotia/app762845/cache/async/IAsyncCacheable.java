package com.cyvotia.app762845.cache.async;

import android.content.Context;

import com.cyvotia.app762845.cache.ICacheable;
import com.cyvotia.app762845.event.ICallback;

/**
 * Cacheable that loads its data on demand. loadData returns a Result code that is stored via
 * setLastResult, and the attempt count tracks retries, which AsyncTTLCache limits.
 */
public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {
    public boolean isDataLoaded(Context context);

    public int getAttempts();

    public <T> int loadData(Context context, ICallback<T> callback);

    public void incrementAttempts();

    public int getLastResult();

    public void setLastResult(int lastResult);
}
