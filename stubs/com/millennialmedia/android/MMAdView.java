package com.millennialmedia.android;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Hashtable;

/**
 * Stand-in for Millennial Media's ad view (com.millennialmedia.android.MMAdView). No ad network
 * is reached: the view stays empty.
 */
public class MMAdView extends FrameLayout {
	public MMAdView(Activity context, String apid, String adType, int refreshInterval,
			Hashtable<String, String> metaData) {
		super(context);
	}

	public void callForAd() {
	}
}
