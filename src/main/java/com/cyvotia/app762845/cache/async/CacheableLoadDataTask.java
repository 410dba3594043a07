/*
 * Mutable holder for one load request: the cacheable to load, the callback to notify and the
 * context to load with, which AsyncCacheableLoadTask reads.
 */
package com.cyvotia.app762845.cache.async;

import android.content.Context;

import com.cyvotia.app762845.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
    private C callback;
    private T cacheable;
    private Context context;

    public CacheableLoadDataTask(T cacheable, C callback, Context context) {
        this();
        this.callback = callback;
        this.cacheable = cacheable;
        this.context = context;
    }

    /**
     * Leaves all three fields null. A cacheable must be set before the task runs; otherwise the
     * loader's call on it throws and the load ends as RESULT_FAIL_UNKNOWN.
     */
    public CacheableLoadDataTask() {
    }

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public T getCacheable() {
        return cacheable;
    }

    public void setCacheable(T cacheable) {
        this.cacheable = cacheable;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
