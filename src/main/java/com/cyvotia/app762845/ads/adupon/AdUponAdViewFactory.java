/*
 * Builds JavaScript-enabled WebViews for AdUpon ads and fills them from a URL made by
 * AdUponUrlBuilder. createAdView must run first to make the view. triggerAdUpdate then builds a
 * fresh URL and, when given a callback, attaches CustomAdViewClient so the callback hears of the
 * first finish or error. The configured display type decides whether the URL is embedded as a
 * script tag or loaded directly as a page.
 */
package com.cyvotia.app762845.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.ads.IAdViewFactory;
import com.cyvotia.app762845.ads.custom.CustomAdViewClient;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

/**
 * This is just a wrapper around a WebView for creating ads.
 */
public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
	private final AdUponUrlBuilder builder;
	/**
	 * Holds the URL from the latest triggerAdUpdate call, or null when that call got a null view.
	 */
	String url = null;

	public AdUponAdViewFactory() {
		builder = new AdUponUrlBuilder();
	}

	@Override
	public WebView createAdView(Activity parentActivity, View treeRoot) {
		WebView adView;
		if (parentActivity != null) {
			adView = new WebView(parentActivity);
			WebViewFixer.fix(adView);
			adView.getSettings().setJavaScriptEnabled(true);
		} else {
			// A null activity is rejected here instead of failing later inside the WebView
			// constructor.
			throw new InvalidParameterException();
		}

		return adView;
	}

	@Override
	public void triggerAdUpdate(WebView adView, final IAdUpdateCallback callback) {
		// A null view skips URL building, and the check below then loads nothing, so the callback
		// is never called.
		url = (adView != null) ? builder.buildUrl(adView.getContext()) : null;

		if (adView != null && url != null) {
			if (LogSystem.getLogger().isDebugEnabled()) {
				LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
			}

			// Without a callback the view keeps whatever WebViewClient it already had.
			if (callback != null) {
				WebViewClient adUponAdViewClient = new CustomAdViewClient(callback, adView.getContext());
				adView.setWebViewClient(adUponAdViewClient);
			}

			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			String displayType = config.getAdUponDisplayType();
			
			// This test must match the one in AdUponUrlBuilder, which chose "j/" or "f/" for the
			// URL; e.g. an empty or "js" type wraps the URL in a script tag, while "IFRAME" loads
			// it as a page.
			if(StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
				String scriptPage = "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>";
				adView.loadDataWithBaseURL("", scriptPage, "text/html", "utf-8", null);
			}
			else {
				adView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
