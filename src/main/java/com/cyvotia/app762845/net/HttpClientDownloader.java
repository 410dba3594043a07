/*
 * Opens HTTP GET requests through Apache HttpClient on a worker thread and hands the body stream
 * to AbstractDownloader's copy loop. init must run before get: it builds the shared parameters and
 * the static pooled connection manager, and destroy shuts that manager down. get waits at most 20
 * seconds on a latch for the worker, then returns the Result code it set. Success needs status 200
 * and a positive content length no larger than the size cap. Status codes and exceptions are
 * mapped to specific failure codes.
 */
package com.cyvotia.app762845.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.IMessageCallback;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientDownloader extends AbstractDownloader {
	
	/**
	 * Static, so every instance shares one pool, and each init call replaces it with a new one.
	 */
	private static ThreadSafeClientConnManager manager;
	
	private HttpParams httpParameters;
	
	public HttpClientDownloader(Context context) {
		super(context);
	}
	
	public void init(Context context) {
		httpParameters = new BasicHttpParams();
		httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		
		// Both timeouts are in milliseconds and come from system config, defaulting to 10000 when
		// unset.
		int timeoutConnection = SystemManager.getInstance()
		.getConfigSystem().getSysConfig().getIntProperty("net.connection.timeout", 10000);

		int timeoutSocket = SystemManager.getInstance()
			.getConfigSystem().getSysConfig().getIntProperty("net.data.timeout", 10000);		
				
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The "feed" scheme is handled like plain http on port 80.
		schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpClientDownloader.manager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
		
		// Set on the same params object that each client built in get also uses.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	}

	public void destroy(Context context) {
		if(manager != null) {
			manager.shutdown();
		}
	}
	
	/**
	 * The worker thread fills the final result object, and the caller reads it after the latch
	 * opens or the wait ends.
	 */
	public GetResult get(final String url, IMessageCallback messageCallback) {
		final GetResult result = new GetResult();
		
		// wait for the download thread, but no longer than the timeout
		final CountDownLatch latch = new CountDownLatch(1);
		
		Thread t = new Thread() {
			public void run() {
				try {
					
			        HttpClient httpClient = null;
			        try {
			        	httpClient = new DefaultHttpClient(HttpClientDownloader.manager, httpParameters);

						// Uses the device's default proxy when one is set, and connects directly
						// otherwise.
						String proxyHost = Proxy.getDefaultHost();

						if(!StringUtils.isEmpty(proxyHost)) {
							HttpHost httpHost = new HttpHost(proxyHost, Proxy.getDefaultPort());
							LogSystem.getLogger().info("Using http proxy ["+httpHost.getHostName()+":"+httpHost.getPort()+"]");
							httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
						}			        	
			        	
			        	HttpGet request = new HttpGet(url);

			        	// The User-Agent header is only sent when the config property is
			        	// non-empty.
			        	String userAgent = SystemConfig.getInstance().getProperty("http.user.agent");
			        	if(!StringUtils.isEmpty(userAgent)) {
			        		request.setHeader("User-Agent", userAgent);
			        	}
			        	

			        	if(messageCallback != null) {
			        		messageCallback.onMessage(context.getString(R.string.net_connecting));
			        	}
			        	
						if(LogSystem.getLogger().isDebugEnabled()) {
			        		LogSystem.getLogger().debug(getClass().getSimpleName()+" Executing http get ["+url+"]");
			        	}
			        	
			        	// Asks the server for RSS, RDF or Atom content types.
			        	request.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
			        	HttpResponse response = httpClient.execute(request);
			        	int statusCode = response.getStatusLine().getStatusCode();
			        	LogSystem.getLogger().debug("Got http response ["+statusCode+"]");			        	
		        	
			        	if(statusCode == HttpStatus.SC_OK ) {
			        		HttpEntity entity = response.getEntity();
			        		long totalBytes = entity.getContentLength();
			        		
			        		// With the 5 MB default cap, a Content-Length of 6,000,000 is too
			        		// large. A missing length (-1) or a zero length counts as a bad feed.
			        		if(totalBytes > getMaxDataSizeBytes()){
			        			result.result = Result.RESULT_FAIL_DATA_TOO_LARGE;
			        		} else if(totalBytes <= 0) {
			        			result.result = Result.RESULT_FAIL_BAD_FEED; // no content length
			        		} else {
				        		result.result = Result.RESULT_SUCCESS;
				        		result.totalBytes = totalBytes;
				        		result.stream = entity.getContent();
			        		}
			        	} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
			        		result.result = Result.RESULT_FAIL_NOT_FOUND;
			        	} else {
			        		// Any status other than 200 or 404 maps to the unknown failure code.
			        		result.result = Result.RESULT_FAIL_UNKNOWN;
			        	}
			        	
			        	// A reply whose stream is not handed on is aborted, which gives its
			        	// connection back to the pool.
			        	if(result.stream == null) {
			        		request.abort();
			        	}
					} catch(OutOfMemoryError e) {
						// Caught separately because it is an Error, not an Exception;
						// FallbackDownloader does not retry this code.
						result.result = Result.RESULT_FAIL_OUT_OF_MEMORY;
						ErrorHandler.handleSimpleWarning("Out of memory loading image from "+url, e);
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
					} catch(Exception e) {
						ErrorHandler.handleSimpleWarning("Unknown failure "+url, e);
						result.result = Result.RESULT_FAIL_UNKNOWN;
					} 
				} finally {
					// Counted down in finally, so the waiting caller is released on every outcome.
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

}
