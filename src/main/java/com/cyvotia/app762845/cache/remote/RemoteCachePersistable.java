package com.cyvotia.app762845.cache.remote;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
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
    protected int lastResult = 0x01111111;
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
     * the fatal flag set and the success flag clear, or when it equals 256 (expired).
     */
    @Override
    public <T> int loadData(Context context, ICallback<T> callback) {
        int result = loadFromLocalStore(context, callback);

        // local load failed (fatal flag set, success flag clear)
        if ((result & 0x11000000) == 0x10000000) {
            // load from provider instead...
            result = doProviderLoad(context, callback);

            // if success from provider, then reset last modified time
            if ((result & 0x11000000) == 0x01000000) {
                // Only a successful provider load moves the timestamp; a failed fallback leaves
                // the previous value untouched.
                lastTimeLoadedFromProvider = System.currentTimeMillis();
            }
        } else if (result == 256) {
            // local cache has expired: load from provider to force an update and refresh
            LogSystem.getLogger().info(url + " has expired, force load from provider...");

            // On an expired entry, a failed provider load is discarded and the expired local
            // result 256 is returned, so the stale data still counts.
            int tmpResult = doProviderLoad(context, callback);
            if ((tmpResult & 0x11000000) == 0x01000000) {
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
            return 0x10001110;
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
