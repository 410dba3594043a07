/*
 * Downloads a URL completely into memory and then lets a subclass parse the bytes into a result
 * object. getData creates a fresh result with createResult, stores the downloader's status code in
 * it, and only when that code's class (status masked with Result.MASK) equals Result.SUCCESS hands
 * the buffered bytes to loadFromStream. Parsing errors overwrite the status with a failure code,
 * so callers read both data and outcome from the returned result. init and destroy simply forward
 * to the downloader.
 */
package com.cyvotia.app762845.provider;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Base class for all basic Providers that get data from a url.
 * @param <T> type of data this result is returning
 * @param <P> extension of Providable that tells the provider what data to retrieve.
 * @param <R> extension of ProviderResult that holds the retrieved data and status.
 */
public abstract class UrlDataProvider<T,P extends IProvidable,R extends IProviderResult<T>> implements IDataProvider<T,P,R> {
    
    /**
     * Performs the actual transfer; getData passes it the URL, an in-memory output stream and the
     * caller's callback.
     */
    private IDownloader downloader;

    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void init(Context ctx) {
        this.downloader.init(ctx);
    }
    
    /**
     * Returns a result in every case where the downloader does not throw; a failed download keeps
     * the downloader's own status and no parsing is attempted.
     */
    public R getData(Context ctx, P providable, ICallback<?> callback) {
        R result = createResult();
        String url = providable.getUrl();
        byte[] memoryBuffer = null;
        
        // The whole response is held in memory, so parsing never reads from the network and the
        // stream can be reopened as a byte array below.
        OutputStream out = new ByteArrayOutputStream();
        try {
            LogSystem.getLogger().info("Writing data to memory buffer");
            // The status code from the downloader is stored as is; later steps may only replace it
            // with a failure code.
            result.setResult(downloader.get(url, out, callback));
            memoryBuffer = ((ByteArrayOutputStream)out).toByteArray();
            LogSystem.getLogger().info("Data written to memory buffer");
        } finally {
        	if (out != null) {
        		try {
        			out.close();
        		} catch (IOException ioex) {
        			ErrorHandler.handleException(ioex);
        		}
        	}
        }
        
        /* only parse the buffer when the download status class is success */
		if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
            // memoryBuffer is always set here, because reaching this line means downloader.get
            // returned and toByteArray ran.
            InputStream inputStream = new ByteArrayInputStream(memoryBuffer);
		    try {
		    	// The subclass fills the result with parsed data; SAX and DOM errors are reported
		    	// as RESULT_FAIL_BAD_FEED even though the download itself succeeded.
		    	loadFromStream(ctx, result, providable, inputStream);
		    } catch (SAXException se) {
		        // re-classify this as a parsing failure
		        result.setResult(Result.RESULT_FAIL_BAD_FEED);
		        ErrorHandler.handleException(se);
		    } catch (DOMException domexception) {
		        result.setResult(Result.RESULT_FAIL_BAD_FEED);
		        ErrorHandler.handleException(domexception);
		    } catch (ParserConfigurationException pce) {
		        // A parser that cannot be configured is a local problem, not a bad feed, hence the
		        // internal-error code.
		        result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
		        ErrorHandler.handleException(pce);
		    } catch (Exception ex) {
		        // Any other exception from loadFromStream is logged as a warning and reported as
		        // an IO failure.
		        ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), ex);
		        result.setResult(Result.RESULT_FAIL_IO_ERROR);
		    } finally {
		        if(inputStream != null) {
		        	try {
		        		inputStream.close();
		        	} catch (IOException ioex) {
		        		ErrorHandler.handleException (ioex);
		        	}
		        }
		    }
		}
        return result;
    }

    
    public void destroy(Context ctx) {
        // Guards destroy so it works even if the constructor was given a null downloader.
        if(downloader != null) {
            this.downloader.destroy(ctx);
        }
    }
    
    /**
     * Called once at the start of every getData, so each call should get its own result instance.
     */
    public abstract R createResult();
    
    public abstract boolean isRemoveTempFileAfterDownload();

    public abstract File getLocalTempFileForDownload(Context ctx, P providable);
    
    /**
     * Receives a stream over the downloaded bytes; getData closes it afterwards and maps thrown
     * exceptions to status codes.
     */
    public abstract void loadFromStream(Context ctx, R result, P providable, InputStream resultStream) throws Exception;
}
