/*
 * Contract for a feed holder that exposes its feed and a section title.
 */
package com.cyvotia.app762845.feed;

import com.cyvotia.app762845.feed.components.Feed;

public interface IFeedRef {

  public Feed getFeed();

  public String getSection();

  public void setSection(String title);

}
