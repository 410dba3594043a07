/*
 * Reports the result of a WebView ad load to an IAdUpdateCallback once, and hands every link the
 * page navigates to over to an external activity. isBasicDataLoaded acts as a latch: whichever of
 * onPageFinished or onReceivedError fires first reports, and later events, including more page
 * finishes, are ignored.
 */
package com.cyvotia.app762845.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app762845.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {
	private final IAdUpdateCallback callback;
	private final Context activityContext;
	/**
	 * Stays false until the first finish or error, then stays true.
	 */
	boolean isBasicDataLoaded = false;

	public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
		this.callback = callback;
		this.activityContext = activityContext;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
		intentToPass.setComponent(null);
		activityContext.startActivity(intentToPass);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (isBasicDataLoaded == false) {
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (isBasicDataLoaded == false) {
			isBasicDataLoaded = true;
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
}
