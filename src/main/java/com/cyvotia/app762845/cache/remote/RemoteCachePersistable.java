package com.cyvotia.app762845.cache.remote;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.cache.async.IAsyncCacheable;
import com.cyvotia.app762845.cache.store.AndroidCachePersistable;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.provider.IProvidable;
import com.cyvotia.app762845.systems.ConnectionSystem;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Extend this class and implement loadFromLocalStore and loadFromProvider to get persistent remote caching.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {
    /**
     * Doubles as the cache key and, through its MD5 hash, as the name of the file this item is
     * persisted to.
     */
    protected String url;
    // initial result code before any load
    protected int lastResult = Result.RESULT_NEW;
    protected int attempts = 0;
    /**
     * Stays -1 until a provider load succeeds; it is then set to the wall-clock time in
     * milliseconds.
     */
    protected long lastTimeLoadedFromProvider = -1L;

    /**
     * Return the URL this persistable is fetched from
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Overwrite the URL here IF NEEDED
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Return the result of the last attempt
     */
    @Override
    public int getLastResult() {
        return lastResult;
    }

    /**
     * Update the last result code
     */
    @Override
    public void setLastResult(int lastResult) {
        this.lastResult = lastResult;
    }

    @Override
    public String getFileName() {
        // Hashing the URL gives a file name of fixed length with no path separators, whatever
        // characters the URL holds.
        return HashUtils.getMd5Hash(url);
    }

    @Override
    public void deserialize(Context context, Map<String, String> values) {
        // A missing "result" or "lastTimeLoadedFromProvider" entry makes parseInt or parseLong
        // throw, so stored maps must always contain both keys.
        lastResult = Integer.parseInt(values.get("result"));
        lastTimeLoadedFromProvider = Long.parseLong(values.get("lastTimeLoadedFromProvider"));
        url = values.get("url");
    }

    @Override
    public Map<String, String> serialize(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(lastResult));
        map.put("url", this.url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));

        return map;
    }

    protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);

    protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

    /**
     * Tries the local store first and falls back to the provider only when the local result has
     * the fatal flag set and the success flag clear, or when it is expired.
     */
    @Override
    public <T> int loadData(Context context, ICallback<T> callback) {
        int result = loadFromLocalStore(context, callback);

        // local load failed (fatal flag set, success flag clear)
        if ((result & Result.MASK) == Result.RESULT_FAIL) {
            // load from provider instead...
            result = doProviderLoad(context, callback);

            // if success from provider, then reset last modified time
            if ((result & Result.MASK) == Result.SUCCESS) {
                // Only a successful provider load moves the timestamp; a failed fallback leaves
                // the previous value untouched.
                lastTimeLoadedFromProvider = System.currentTimeMillis();
            }
        } else if (result == Result.RESULT_SUCCESS_EXPIRED) {
            // local cache has expired: load from provider to force an update and refresh
            LogSystem.getLogger().info(url + " has expired, force load from provider...");

            // On an expired entry, a failed provider load is discarded and the expired local
            // result is returned, so the stale data still counts.
            int tmpResult = doProviderLoad(context, callback);
            if ((tmpResult & Result.MASK) == Result.SUCCESS) {
                // if success, then reset lastTimeModified
                lastTimeLoadedFromProvider = System.currentTimeMillis();

                // reset result since this will be propagated up the call stack
                result = tmpResult;
            }
        }

        return result;
    }

    /**
     * Skips the network call entirely unless the connection system reports CONNECTED.
     */
    private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
        ConnectionSystem connSystem = SystemManager.getInstance().getConnectionSystem();

        if (connSystem.getConnectionState().equals(ConnectionSystem.State.CONNECTED)) {
            return loadFromProvider(context, callback);
        } else {
            // fatal result code for a missing connection
            return Result.RESULT_FAIL_NO_CONNECTION;
        }
    }

    @Override
    public boolean restore(Context context) throws Exception {
        // Returns true without reading the file; the loading is done by loadData instead.
        return true;
    }

    @Override
    public String getKey() {
        return url;
    }

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        ++attempts;
    }

    public final long getLastTimeLoadedFromProvider() {
        return lastTimeLoadedFromProvider;
    }
}
