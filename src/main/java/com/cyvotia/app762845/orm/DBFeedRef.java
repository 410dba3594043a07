/*
 * Holds a section title together with a Feed; the feed can only be set from this package or
 * subclasses, because its setter is protected.
 */
package com.cyvotia.app762845.orm;

import com.cyvotia.app762845.feed.IFeedRef;
import com.cyvotia.app762845.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
	
	private String title;
	private Feed feed;

	@Override
	public String getSection() {
		return title;
	}

	@Override
	public final void setSection(String title) {
		this.title = title;
	}

	@Override
	public Feed getFeed() {
		return this.feed;
	}
	
	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}

}
