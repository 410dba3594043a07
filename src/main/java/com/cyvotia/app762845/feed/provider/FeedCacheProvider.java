/*
 * Feed provider that downloads into the file chosen by a CacheFeedRef and keeps that file
 * afterwards, so the fetched feed stays on disk.
 */
package com.cyvotia.app762845.feed.provider;

import android.content.Context;

import com.cyvotia.app762845.feed.FeedReader;
import com.cyvotia.app762845.feed.cache.CacheFeedRef;
import com.cyvotia.app762845.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef p) {
        // Each reference decides where its own cached copy lives.
        return p.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        // when downloading a file to a cache, don't delete it after downloading
        return false;
    }
    
}
