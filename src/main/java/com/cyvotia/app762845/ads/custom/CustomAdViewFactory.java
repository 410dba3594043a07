/*
 * Creates JavaScript-enabled WebViews that show an HTML ad page bundled in the app's assets.
 * createAdView builds the view. triggerAdUpdate attaches CustomAdViewClient when a callback is
 * given and then loads CUSTOM_AD_URL, so that client reports success or failure after the page
 * loads.
 */
package com.cyvotia.app762845.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.ads.IAdViewFactory;
import com.cyvotia.app762845.util.WebViewFixer;

import java.security.InvalidParameterException;

/**
 * This is just a wrapper around a WebView for creating ads.
 */
public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

    public CustomAdViewFactory() {
	}

	@Override
	public WebView createAdView(Activity parentActivity, View treeRoot) {
		
        WebView adView;
        if (parentActivity != null) {
            adView = new WebView(parentActivity);
            WebViewFixer.fix(adView);
            adView.getSettings().setJavaScriptEnabled(true);
        } else {
            // A null activity is rejected before any WebView is built.
            throw new InvalidParameterException();
        }

        return adView;
	}

	@Override
	public void triggerAdUpdate(WebView adView, final IAdUpdateCallback callback) {
		
		// Unlike the AdUpon factory, a null view here throws instead of being ignored.
		if(adView == null) {
			throw new InvalidParameterException();
		}
		
		if (callback != null) {
			WebViewClient adViewClient = new CustomAdViewClient(callback, adView.getContext());
			adView.setWebViewClient(adViewClient);
		}
		
		adView.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
