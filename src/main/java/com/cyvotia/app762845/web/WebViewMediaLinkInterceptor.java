package com.cyvotia.app762845.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class is used to provide an interface for handling applink and media links automatically such that a call to loadUrl() can just call this, and let things be handled.
 */
public class WebViewMediaLinkInterceptor extends WebViewClient {
	
	/**
	 * The classes that handle each type of link passed via WebView loadUrl
	 */
	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;
	
	/**
	 * Create an interceptor with the specified internal handlers (to prevent default android behavior of popups, etc when a web viewed page has an embedded audio/video, link, map link, or app link).
	 * @param handleAudio the handler for internal audio links
	 * @param handleVideo the handler for internal video links
	 * @param handleMap the handler for internal map links
	 * @param handleLink the handler for all other links
	 */
	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler handleAudio, MediaLinkInterceptorHandler handleVideo, MediaLinkInterceptorHandler handleMap, MediaLinkInterceptorHandler handleLink)  {
		audioHandler = handleAudio;
		videoHandler = handleVideo;
		mapHandler = handleMap;
		linkHandler = handleLink;
	}
	
	/**
	 * Called to handle internal links.
	 * @param view the current WebView
	 * @param url the url that was clicked or loaded in the browser.
	 * @return always true, since every url is passed to one of the handlers.
	 */
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;
        MediaLinkInterceptorHandler handler = null;

        // Matching is case-insensitive and ignores surrounding spaces, but the handler still
        // receives the raw url.
        String testUrl = url.toLowerCase().trim();
        if (testUrl.startsWith("playaudio://")) {
            handler = audioHandler;
        }
        else if (testUrl.startsWith("playvideo://")) {
            handler = videoHandler;
        }
        else if (testUrl.startsWith("showmap://")) {
            handler = mapHandler;
        }
        else {
            handler = linkHandler;
        }

        // Every url goes to exactly one handler, so the WebView never loads any url itself; all
        // four handlers must be non-null or this throws.
        handler.handleUrl(url);
        
        return handled;
    }
	
	/**
	 * Implementations decide what each url does, including plain web links.
	 */
	public interface MediaLinkInterceptorHandler {
		public void handleUrl(String url);
	}
}
