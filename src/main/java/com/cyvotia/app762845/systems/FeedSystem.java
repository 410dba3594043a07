/*
 * Builds feed access at creation. An HTTP client downloader with a URL downloader fallback, both
 * capped at "feed.provider.maxDataSizeBytes", is shared by a FeedUrlProvider using
 * CyvoTiaFeedReader, alongside a database-backed feed store. setFeedStore can replace the store.
 * On destroy only the downloader is destroyed; the provider and store fields are kept.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.feed.IFeedStore;
import com.cyvotia.app762845.feed.provider.FeedUrlProvider;
import com.cyvotia.app762845.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app762845.net.FallbackDownloader;
import com.cyvotia.app762845.net.HttpClientDownloader;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.net.URLDownloader;
import com.cyvotia.app762845.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {
	
	private IDownloader feedDownloader;
	private IFeedStore feedStore;
	private FeedUrlProvider provider;
	
	public FeedSystem() {
		super();		
	}
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		final HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
        final URLDownloader feedUrlDownloader = new URLDownloader(context);
		// The default is 5*1024*1024 = 5242880 bytes, copied to the URL downloader on the next
		// line.
		feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes",(long)5*1024*1024));
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
		
		feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
		feedDownloader.init(context);				
		this.provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		this.feedStore = new DBFeedStore(context);
				
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		// Unchecked cast: if the caller expects the wrong store type, the ClassCastException
		// surfaces at the caller's assignment.
		return (S) this.feedStore;
	}

    /**
     * A later onCreate after onDestroy assigns a new DBFeedStore, replacing whatever was set here.
     */
    public void setFeedStore(IFeedStore feedStore) {
        this.feedStore = feedStore;
    }
	
	
	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}

	public final FeedUrlProvider getProvider() {
		return provider;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if (feedDownloader != null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}

}
