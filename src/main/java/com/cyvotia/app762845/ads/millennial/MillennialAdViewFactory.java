/*
 * Creates Millennial Media MMAdView banners set up from system and app config, and requests an ad
 * when triggered. createAdView gathers its settings through getExtras. It passes the app id, ad
 * type, refresh interval and size metadata to the MMAdView constructor, then gives the view an id
 * from UIUtils.getNextViewId using treeRoot.
 */
package com.cyvotia.app762845.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.ads.IAdViewFactory;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.util.DisplayUtils;
import com.cyvotia.app762845.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {
	@Override
	public MMAdView createAdView(Activity parentActivity, View treeRoot) {
		MillennialExtras extras = getExtras();
		// getExtras never sets the refresh interval, so the MillennialExtras default of -1 is
		// passed here.
		MMAdView adview = new MMAdView(parentActivity, extras.getAppId(), extras.getAdType(), extras.getRefreshInterval(),
				extras.getMetaData());
		adview.setId(UIUtils.getNextViewId(treeRoot));

		return adview;
	}

	private MillennialExtras getExtras() {
		MillennialExtras extras = new MillennialExtras();

		SystemConfig config = SystemManager.getInstance().getConfigSystem().getSysConfig();
		// The ad type defaults to "MMBannerAdBottom" and the height to 53, read from
		// "ads.raw.height".
		String type = config.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
		int height = config.getIntProperty("ads.raw.height", 53);
		// The app config's ad tag serves as the Millennial app id.
		String tag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

		extras.setAppId(tag);
		extras.setAdType(type);
		extras.setTestMode(true);

		Hashtable<String, String> metaData = new Hashtable<String, String>();
		// Width is the full screen width in pixels and height is the configured value. Both go
		// through DisplayUtils.getDIP and are stored as strings.
		metaData.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
		metaData.put("height", String.valueOf(DisplayUtils.getDIP(height)));

		extras.setMetaData(metaData);

		return extras;
	}

	@Override
	public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
		adView.callForAd();
		// Success is reported as soon as callForAd returns, without waiting for an ad to arrive.
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		// Only API levels below Jelly Bean (16) count as supported.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	}
}
