/*
 * Feed lookup contract keyed by URL, with synchronous, shallow and callback-based retrieval,
 * single-entry lookup, and a cancelLast hook.
 */
package com.cyvotia.app762845.feed;

import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;

public interface IFeedStore {
    Feed getFeed(String url);

    Feed getFeedShallow(String url);

    void getFeed(String url, ICallback<Feed> callback);

    Entity getFeedEntry(String feed, String entryUrl);

    void cancelLast();
}
