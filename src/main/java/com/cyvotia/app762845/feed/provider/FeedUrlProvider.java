/*
 * Downloads a feed to a temporary file in the app storage directory, named by the MD5 hash of its
 * URL, and asks for that file to be deleted afterwards.
 */
package com.cyvotia.app762845.feed.provider;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.feed.FeedReader;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.provider.SimpleUrlProvidable;
import com.cyvotia.app762845.util.HashUtils;

import java.io.File;

/**
 * This is a feed provider that provides the ability to download and parse a
 * feed to memory, but not cache.
 */
public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }
    
    @Override
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable p) {
        // The storage directory is looked up again on every call.
        String storePath = SystemManager.getInstance().getStorageSystem()
            .getManager()
            .getAppStoragePath(context).getAbsolutePath();
        
        // Hashing gives a filename without URL characters; the same URL always maps to the same
        // file.
        String fileName = HashUtils.getMd5Hash(p.getUrl());
        return new File(storePath + System.getProperty("file.separator") + fileName);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        // The file is only a staging copy, since the parsed feed is kept in memory.
        return true;
    }

}
