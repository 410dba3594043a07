/*
 * Holds the Feed a feed provider parsed; getData returns null until setData has been called.
 */
package com.cyvotia.app762845.feed.provider;

import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
    
    private Feed feed;
    
    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }

}
