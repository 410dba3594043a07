/*
 * Registers ad view factories keyed by ad type at creation and decides once whether ads are
 * enabled. Ads are enabled only when the system config allows them, the app config names an ad
 * type and a network is available at that moment. triggerAdUpdate and createAdView look up the
 * factory for the app config's current ad type on each call. An unknown or unsupported type gives
 * a warning or a plain empty View. Neither method checks the enabled flag, which is exposed only
 * through isEnabled.
 */
package com.cyvotia.app762845.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.ads.IAdViewFactory;
import com.cyvotia.app762845.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app762845.ads.custom.CustomAdViewFactory;
import com.cyvotia.app762845.ads.debug.DebugAdViewFactory;
import com.cyvotia.app762845.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app762845.util.ConnectionUtils;
import com.cyvotia.app762845.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {
	/**
	 * Keys are exact strings, so a configured ad type must match one such as "adupon" character
	 * for character.
	 */
	private final Map<String, IAdViewFactory<?,?>> factories = new TreeMap<String, IAdViewFactory<?,?>>();
	
	/**
	 * Stays true until doOnCreate runs, and is not re-evaluated when connectivity later changes.
	 */
	private boolean enabled = true;
	
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
        factories.put("custom", new CustomAdViewFactory());

		final boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		final boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		final boolean network = ConnectionUtils.isNetworkAvailable(context);
		// For example, ads.enabled true and ad type "custom" with no network gives false.
		enabled = sysEnabled && hasAdType && network;
		
		if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if (!sysEnabled) LogSystem.getLogger().debug("Ads disabled in system level config");
			if (!hasAdType) LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			if (!network) LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}
		// Returns true even when ads are disabled, so the base class still marks the system
		// created and doOnCreate is not retried.
		return true;
	}
	
	/**
	 * Unchecked cast; the caller must use the type parameters the factory really has. No ad type
	 * has no factory.
	 */
	@SuppressWarnings("unchecked")
	private final <T,V extends View> IAdViewFactory<T,V> getFactory(String adType) {
		return (adType == null) ? null : (IAdViewFactory<T,V>) factories.get(adType);		
	}
	
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		// Typed as Object and View so any registered factory can be driven with plain views,
		// relying on the unchecked cast in getFactory.
		IAdViewFactory<Object, View> factory = this.getFactory(adType);
		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}
	
	public View createAdView(Activity parentActivity, View parentView) {		
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = this.getFactory(adType);

        View view;
        
		if (factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		} else {
			// With no supported factory, an empty View stands in, so this branch never returns
			// null.
			view = new View(parentActivity);
		}
				
		return view;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
