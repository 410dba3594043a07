package com.cyvotia.app762845.ads.millennial;

import java.util.Hashtable;

/**
 * Parameters for constructing an MMAdView, filled from configuration by MillennialAdViewFactory.
 */
public class MillennialExtras {
	private String appId;
	private String adType;
	/**
	 * -1 is the default refresh interval passed to MMAdView when none is set.
	 */
	private int refreshInterval = -1;
	private Hashtable<String, String> metaData;
	/**
	 * Off by default; MillennialAdViewFactory turns it on.
	 */
	private boolean testMode = false;
	
	/**
	 * <code>getAppId</code>: Used to return the appId for this <code>MMAdView</code>.
	 * 
	 * 
	 * @return String appId
	 * 
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * <code>setAppId</code>: Used to set the appId.
	 * 
	 * @param appId
	 *            This is a unique identifier for the app.
	 */
	public final void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * <code>getAdType</code>: Used to return the <code>MMAdView</code> adType
	 * for this <code>MMAdView</code>.
	 * 
	 * @return String the current adType.
	 */
	public final String getAdType() {
		return adType;
	}

	/**
	 * <code>setAdType</code>: Used to set the <code>MMAdView</code> adType for
	 * this <code>MMAdView</code>.
	 * 
	 * @param mAdType
	 *            String the adType.
	 */
	public final void setAdType(String mAdType) {
		this.adType = mAdType;
	}

	/**
	 * <code>getRefreshInterval</code>: Used to return the refresh interval for
	 * this <code>MMAdView</code>.
	 * 
	 * @return int the current refresh interval.
	 */
	public final int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * <code>setRefreshInterval</code>: Used to set the refresh interval for
	 * this <code>MMAdView</code>.
	 * 
	 * @param mRefreshInterval
	 *            int the interval between refreshes.
	 */
	public final void setRefreshInterval(int mRefreshInterval) {
		this.refreshInterval = mRefreshInterval;
	}

	/**
	 * <code>getMetaData</code>: Used to return the MetaData for this
	 * <code>MMAdView</code>.
	 * 
	 * @return Hashtable<String,String> the MetaData for this view.
	 */
	public final Hashtable<String, String> getMetaData() {
		// Returns the stored table itself, so changes made by the caller affect these extras.
		return metaData;
	}

	/**
	 * <code>setMetaData</code>: Used to set the MetaData for this
	 * <code>MMAdView</code>.
	 * 
	 * @param mMetaData
	 *            Hashtable<String,String> the MetaData for this view.
	 */
	public final void setMetaData(Hashtable<String, String> mMetaData) {
		// Stores the given table without copying it; null is allowed and is passed through as is.
		this.metaData = mMetaData;
	}

	/**
	 * <code>isTestMode</code>: Used to check the <code>MMAdView</code>'s test
	 * mode.
	 * <p>
	 * This should only be set to true for debugging purposes.
	 * 
	 * @return boolean true means that the ad being requested is in test mode.
	 *         False means that the ad being requested is not in test mode.
	 */
	public final boolean isTestMode() {
		return testMode;
	}

	/**
	 * <code>setTestMode</code>: Used to set the <code>MMAdView</code>'s test
	 * mode.
	 * <p>
	 * This should only be set to true for debugging purposes.
	 * 
	 * @param mTestMode
	 *            boolean true means that all the ad being requested is will be
	 *            in test mode. False means that all the ad being requested
	 *            will not be in test mode.
	 */
	public final void setTestMode(boolean mTestMode) {
		this.testMode = mTestMode;
	}
}
