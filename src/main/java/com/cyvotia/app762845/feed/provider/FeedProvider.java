package com.cyvotia.app762845.feed.provider;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.feed.FeedReader;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.provider.IProvidable;
import com.cyvotia.app762845.provider.UrlDataProvider;

import java.io.InputStream;

/**
 * Base class for Feed providers. This class will handle creating a new
 * instance of a result and loading it from the stream. So children that
 * extend this will only be required to implement {@link #getLocalTempFileForDownload(Context, IProvidable)}.
 */
public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {
    
    private FeedReader reader;
    
    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }
    
    @Override
    public void loadFromStream(Context context, FeedProviderResult result, P urlProvidable, InputStream is) throws Exception {
        // The source URL is passed to the reader along with the stream being parsed.
        Feed feed = reader.read(urlProvidable.getUrl(), is);
        result.setData(feed);
        // The status code is set only after the feed has been stored, so a read that throws leaves
        // both unset.
        result.setResult(Result.RESULT_SUCCESS);
    }
    
    @Override
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }
    
    public FeedReader getReader() {
        return reader;
    }

}
