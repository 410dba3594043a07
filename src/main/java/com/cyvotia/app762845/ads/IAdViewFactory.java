package com.cyvotia.app762845.ads;

import android.app.Activity;
import android.view.View;

/**
 * This interface defines how we interact with ads
 * 
 * All ads vary drastically, and so the interface is very loose except that to have an ad
 * you have to have some interaction with it.  Support, creating the ui element and
 * triggering an update.
 * 
 * @param <T> This should be a dto object of your own creation with all of the parameters
 * 				necessary to create your view.
 * @param <V> This is a class that extends view, and allows us to get a reference to your adapter
 * 				for use with {@link #triggerAdUpdate(View, IAdUpdateCallback)}
 */
public interface IAdViewFactory<T, V extends View> {
	/**
	 * Create the ad view
	 * 
	 * @param parentActivity
	 * 				parent activity of the view.  Cannot be null.
	 * 
	 * @param treeRoot
	 * 				Can be null, used to set the id of the view.  If you know what
	 * 				this is then you know better.
	 */
	V createAdView(Activity parentActivity, View treeRoot);

	/**
	 * Can we support this ad network?
	 * @return true if yes, else false
	 */
	boolean isSupported();

	/**
	 * This turns the ui element into an ad
	 */
	void triggerAdUpdate(V adView, IAdUpdateCallback callback);
}
