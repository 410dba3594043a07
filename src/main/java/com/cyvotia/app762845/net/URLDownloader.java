/*
 * Opens a URL with java.net.URL.openStream on a worker thread and returns the stream for
 * AbstractDownloader's copy loop. The caller waits at most 20 seconds for the worker. init and
 * destroy do nothing. No content length is read, so totalBytes stays -1, and progress is reported
 * in kilobytes rather than as a percentage.
 */
package com.cyvotia.app762845.net;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.IMessageCallback;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class URLDownloader extends AbstractDownloader {

	private int connectionTimeout = 20000;
	
	private int readTimeout = 20000;
	
	public URLDownloader(Context context) {
		super(context);
	}

	@Override
	public void init(Context context) {}

	@Override
	public void destroy(Context context) {}

	@Override
	public GetResult get(final String url, IMessageCallback messageCallback) {
		
		// Filled in by the worker thread, and read by the caller once the latch opens or the wait
		// ends.
		final GetResult result = new GetResult();
		
		// wait for the download thread, but no longer than the timeout
		final CountDownLatch latch = new CountDownLatch(1);
		
		Thread t = new Thread () {
			@Override
			public void run() {
				try {
					LogSystem.getLogger().info("Opening URL ["+url+"]");
					URL urlObj = new URL(url);
					result.stream = urlObj.openStream();
					// Success is set only after the stream is open, so a thrown exception leaves a
					// failure code and no stream.
					result.result = Result.RESULT_SUCCESS;
				} catch (MalformedURLException e) {
					ErrorHandler.handleSimpleWarning("Invalid URL "+url, e);
					result.result = Result.RESULT_FAIL_INVALID_URL;
				} catch (ConnectTimeoutException e) {
					ErrorHandler.handleSimpleWarning("Connection timeout "+url, e);
					result.result = Result.RESULT_FAIL_TIMEOUT;
				} catch(FileNotFoundException e) {
					ErrorHandler.handleSimpleWarning("Resource not found "+url, e);
					result.result = Result.RESULT_FAIL_NOT_FOUND;
				} catch(IOException e) {
					ErrorHandler.handleSimpleWarning("Connection failure "+url, e);
					result.result = Result.RESULT_FAIL_IO_ERROR;
				} finally {
					// Counted down in finally, so the caller is released whether opening succeeds
					// or throws.
					latch.countDown();
				}				
			}
		};
		t.start();

		try {
			// If the worker has not finished in 20 seconds, the caller returns with a timeout code
			// and stops waiting.
			if(!latch.await(20, TimeUnit.SECONDS)) {
				ErrorHandler.handleSimpleWarning("Timeout waiting for data from "+url, null);
				result.result = Result.RESULT_FAIL_TIMEOUT;
			}
		} catch (InterruptedException e) {
			ErrorHandler.handleSimpleWarning("Timeout waiting for data from "+url, e);
			// An interrupt while waiting is reported as a timeout too.
			result.result = Result.RESULT_FAIL_TIMEOUT;
		}
		return result;
	}

	public final int getConnectionTimeout() {
		return connectionTimeout;
	}

	public final void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public final int getReadTimeout() {
		return readTimeout;
	}

	public final void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	
}
