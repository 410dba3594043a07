/*
 * Background task that runs one cacheable's loadData and records the result on the cacheable. It
 * calls the callback's onCompleteImmediate on the worker thread, then onCompleteUI on the UI
 * thread with the same code.
 */
package com.cyvotia.app762845.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {

    private CacheableLoadDataTask<T, C, K> ref;

    @Override
    protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
        int result;

        try {
            ref = params[0];

            result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());

            // update the cache
            ref.getCacheable().setLastResult(result);


            if (ref.getCallback() != null) {
                ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
            }

        } catch (Exception e) {
            // An exception here, including one from loadData, skips setLastResult and
            // onCompleteImmediate and yields RESULT_FAIL_UNKNOWN. Once ref is set, onPostExecute
            // still reports that code through onCompleteUI.
            ErrorHandler.handleException(e);
            result = Result.RESULT_FAIL_UNKNOWN;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

        if (ref != null && ref.getCallback() != null) {
            ref.getCallback().onCompleteUI(ref.getCacheable(), result);
        }
    }
}
