package com.cyvotia.app762845.ads;

/**
 * Callbacks for one ad load; the shown WebView clients deliver at most one of these per client.
 */
public interface IAdUpdateCallback {
	/**
	 * This is called when the ad fails to retrieve data
	 * 
	 * @param errorCode 
	 * - The possible values can be found in {@link android.webkit.WebViewClient}
	 * @param description
	 * - Description of the error
	 */
	public void onAdUpdateFailed(int errorCode, String description);

	/**
	 * This is called when the ad successfully retreives data
	 */
	void onAdUpdateSucceeded();
}
