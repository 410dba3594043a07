/*
 * Shows a fixed banner image from the app's resources instead of a network ad. triggerAdUpdate
 * loads nothing and reports success to the callback at once.
 */
package com.cyvotia.app762845.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	@Override
	public ImageView createAdView(Activity parentActivity, View treeRoot) {
		// The image is set when the view is created, so a later update has nothing left to load.
		ImageView image = new ImageView(parentActivity);
		image.setImageResource(R.drawable.banner);
		
		return image;
	}

	@Override
	public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
