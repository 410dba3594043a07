/*
 * Time-to-live cache of CacheFeedRef entries, keyed by feed URL, that serves as an IFeedStore.
 * Lookups go through the base cache and unwrap the ref's feed. init applies the TTL, byte limit
 * and reap cycle from SystemConfig. put attaches this cache to each ref so its loaders can reach
 * the provider set through setFeedProvider.
 */
package com.cyvotia.app762845.feed.cache;

import android.content.Context;

import com.cyvotia.app762845.cache.async.AsyncTTLCache;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.IFeedStore;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.provider.FeedCacheProvider;
import com.cyvotia.app762845.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {

  private FeedCacheProvider feedProvider;

  public FeedCache(Context c) {
    // Entry counts come from config and default to an initial capacity of 1 and a maximum of 200.
    super(c, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
  }

  public final FeedCacheProvider getFeedProvider() {
    return feedProvider;
  }

  public final void setFeedProvider(FeedCacheProvider provider) {
    this.feedProvider = provider;
  }

  public Feed getFeed(final String feedUrl) {
    // A null ref from the base cache gives a null feed.
    final CacheFeedRef ref = super.get(feedUrl);
    return ref != null ? ref.getFeed() : null;
  }

  @Override
  public Feed getFeedShallow(String feed) {
    // Shallow and full lookups are the same here.
    return getFeed(feed);
  }

  public Entity getFeedEntry(final String feedUrl, final String entryUrl) {
    final Feed feed = getFeed(feedUrl);
    return feed != null ? feed.findByUrl(entryUrl) : null;
  }

  public void getFeed(final String feedUrl, final ICallback<Feed> callback) {
    // Wraps the caller's callback so that each completion hands over the ref's feed instead of the
    // ref; messages and errors pass through unchanged.
    super.get(feedUrl, new ICallback<CacheFeedRef>() {
      @Override
      public void onMessage(String message) {
        callback.onMessage(message);
      }

      @Override
      public void onError(Exception e, Integer result) {
        callback.onError(e, result);
      }

      @Override
      public void onCompleteUI(CacheFeedRef object, Integer result) {
        callback.onCompleteUI(object.getFeed(), result);
      }

      @Override
      public void onCompleteImmediate(CacheFeedRef object, Integer result) {
        callback.onCompleteImmediate(object.getFeed(), result);
      }
    });
  }

  @Override
  public void init(Context c) {
    super.init(c);
    setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));

    if (StorageUtils.isExternalStorageAvailable()) {
      // The byte limit defaults to 5 MB (5,242,880 bytes) in both branches; only the config key
      // differs, depending on whether external storage is available.
      setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 1024 * 1024 * 5));
    } else {
      setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 1024 * 1024 * 5));
    }

    setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
  }

  @Override
  public boolean put(String strKey, CacheFeedRef object) {
    // Attaching the cache before storing lets the ref's loaders reach the feed provider.
    object.setCache(this);
    return super.put(strKey, object);

  }

  @Override
  public boolean put(String strKey, CacheFeedRef object, long ttl) {
    object.setCache(this);
    return super.put(strKey, object, ttl);

  }

  @Override
  protected boolean ignoreLastResult() {
    return true;
  }

}
