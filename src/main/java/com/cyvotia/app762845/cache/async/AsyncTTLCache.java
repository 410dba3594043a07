package com.cyvotia.app762845.cache.async;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.cache.TTLCache;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

    private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
    /**
     * A value of 0 or less removes the retry limit.
     */
    private int maxAttempts = 5;

    public AsyncTTLCache(final Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    public AsyncTTLCache(Context context, int initialCapacity) {
        super(context, initialCapacity);
    }

    public AsyncTTLCache(Context context) {
        super(context);
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
        queue.start();
    }

    public final void cancelLast() {
        if (queue != null) {
            queue.cancelLast();
        }
    }

    /**
     * Always answers through both callback methods: right away for cached data, known failures and
     * misses, or later from the queue. The callback must be non-null.
     */
    public void get(K key, ICallback<E> callback) {

        E object = super.get(key);

        if (object != null) {
            int result = object.getLastResult();

            // determine whether the content may be delivered or loaded
            boolean doCheck = ignoreLastResult();

            // With a limit of 5, loading stops once attempts goes over 5, that is after 6
            // increments. After that the stored last result is returned.
            if (!doCheck) {
                // a successful last result may proceed
                doCheck = (object.getLastResult() & Result.MASK) == Result.SUCCESS;
                if (!doCheck) {
                    // otherwise proceed unless max attempts has been exceeded
                    if (maxAttempts > 0 && object.getAttempts() > maxAttempts) {
                        doCheck = false;
                        LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                    } else {
                        doCheck = true;
                    }
                }
            }

            if (doCheck) {

                // Only the load path counts an attempt. Delivering data that is already loaded
                // does not.
                if (object.isDataLoaded(context)) {
                    // data loaded
                    callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
                    //Now update UI
                    callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);

                } else {

                    // for cache fails
                    object.incrementAttempts();

                    // Restarts the worker before enqueueing, so queued tasks are not left unserved
                    // after the runner thread has exited.
                    if (queue.isDead()) {
                        LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
                }
            } else {
                // if there's a result, and the result was already checked
                // return the object immediately
                // allows for INVALID_URL / IO ERROR checks not to be rechecked
                callback.onCompleteImmediate(object, result);
                //Now update UI
                callback.onCompleteUI(object, result);
            }
        } else {
            // A missing key is reported as not found with a null object. No loader is created.
            callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
            //Now update UI
            callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
        }
    }

    /**
     * Override and return true to always recheck.
     *
     * @return true to ignore the last load result
     */
    protected boolean ignoreLastResult() {
        return false;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
