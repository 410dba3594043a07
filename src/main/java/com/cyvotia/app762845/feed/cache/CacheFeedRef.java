/*
 * Cache entry that holds one parsed feed and its section title, and loads the feed either from a
 * local file or from the owning FeedCache's provider. Both load overrides return a Result code and
 * fill the feed field. isDataLoaded checks that field and onRemove clears it. Both loaders reach
 * the provider through the cache field, so setCache must run before any load; FeedCache.put and
 * FeedCacheRefFactory.create both do this.
 */
package com.cyvotia.app762845.feed.cache;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.cache.remote.RemoteCachePersistable;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.IFeedRef;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.provider.FeedProviderResult;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

    /**
     * Parsed feed; null until a load assigns it, and null again after onRemove.
     */
    private Feed feed;

    private String title;

    /**
     * Owning cache, whose provider supplies both the file reader and the remote data; it is set by
     * FeedCache.put or by the factory.
     */
    private FeedCache cache;

    public Feed getFeed() {
        return this.feed;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        return this.feed != null;
    }

    @Override
    public boolean onRemove(Context context, boolean purge) {
        this.feed = null;
        return super.onRemove(context, purge);
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        // Stays not-found when the file is absent; each catch below replaces it with the code for
        // that failure.
        int retVal = Result.RESULT_FAIL_NOT_FOUND;
        File file = getFile(context);
        LogSystem.getLogger().debug("Loading feed from ["+file.getAbsolutePath()+"]");

        if (file.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                // Parses with the provider's reader, passing this ref's URL along with the stream.
                this.feed = cache.getFeedProvider().getReader().read(this.url, input);
                // A feed counts as loaded only when it has at least one entry; a null or empty
                // result is reported as not found.
                if (this.feed != null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
                    retVal = Result.RESULT_SUCCESS_FILE;
                    // Maximum age in milliseconds, compared with the file's modification time; the
                    // default -1, or any value of zero or less, turns the check off. For example,
                    // 3600000 with a file written two hours ago gives a diff of 7200000, so the
                    // result becomes expired while the feed stays loaded.
                    long maxLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life",-1);
                    if (maxLife > 0) {
                        long fileTime = file.lastModified();
                        long nowTime = System.currentTimeMillis();
                        long diff = nowTime - fileTime;
                        // cached copy is older than the configured maximum life
                        if (diff > maxLife) {
                            retVal = Result.RESULT_SUCCESS_EXPIRED;
                        }
                    }

                } else {
                    retVal = Result.RESULT_FAIL_NOT_FOUND;
                }
            } catch (FileNotFoundException ex) {
                retVal = Result.RESULT_FAIL_NOT_FOUND;
                ErrorHandler.handleException(ex);
            } catch (SAXException ex) {
                retVal = Result.RESULT_FAIL_BAD_FEED;
                ErrorHandler.handleException(ex);
            } catch (DOMException ex) {
                retVal = Result.RESULT_FAIL_BAD_FEED;
                ErrorHandler.handleException(ex);
            } catch (ParserConfigurationException ex) {
                retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
                ErrorHandler.handleException(ex);
            } catch (IOException ex) {
                retVal = Result.RESULT_FAIL_IO_ERROR;
                ErrorHandler.handleException(ex);
            } catch (Exception ex) {
                retVal = Result.RESULT_FAIL_UNKNOWN;
                ErrorHandler.handleException(ex);
            } finally {
                // Closes the stream on every path; a close failure is reported but leaves the
                // result code unchanged.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        ErrorHandler.handleException(ex);
                    }
                }
            }
        } else {
            LogSystem.getLogger().debug("File ["+file.getAbsolutePath()+"] does not exist");
        }
        return retVal;
    }

    @Override
    protected <T> int loadFromProvider(final Context context, final ICallback<T> callback) {
        int retVal;
        if (this.cache.getFeedProvider() != null) {
            // Keeps the provider's own result code unless the provider also returned data; in that
            // case the load succeeds only if the feed has entries.
            FeedProviderResult result = this.cache.getFeedProvider().getData(context, this, callback);
            retVal = result.getResult();
            if (result.getData() != null) {
                this.feed = result.getData();
                if (this.feed != null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
                    retVal = Result.RESULT_SUCCESS;
                } else {
                    retVal = Result.RESULT_FAIL_BAD_FEED;
                }
            }
        } else {
            // Without a provider nothing is fetched, and the feed field is left as it was.
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }
        return retVal;
    }

    public boolean save(Context context) throws Exception {
        return true;
    }

    public final FeedCache getCache() {
        return cache;
    }

    /**
     * Protected so that only this package and subclasses can attach the owning cache.
     */
    protected final void setCache(FeedCache cache)
    {
        this.cache = cache;
    }

    public final String getSection() {
        return title;
    }

    public final void setSection(String title) {
        this.title = title;
    }

}
