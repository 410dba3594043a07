/*
 * Creates a CacheFeedRef for a feed URL key, already wired to the given FeedCache so that its
 * loaders can use that cache's provider.
 */
package com.cyvotia.app762845.feed.cache;

import com.cyvotia.app762845.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

  private FeedCache feedCache;

  public FeedCacheRefFactory(FeedCache feedCache)
  {
    this.feedCache = feedCache;
  }

  public CacheFeedRef create(String key) {
    CacheFeedRef ref = new CacheFeedRef();
    ref.setUrl(key);
    ref.setCache(feedCache);
    return ref;
  }
}
