package com.cyvotia.app762845.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvotia.app762845.error.ErrorHandler;

/**
 * Gives the device's last known location, for callers such as the ad request that add it
 * when there is one.
 */
public class LocationSystem extends BaseSystem {
	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * The newest last known fix of the enabled providers, or null when there is none or the
	 * location permission is missing.
	 */
	public Location getLocation() {
		Location best = null;
		if (this.locationManager != null) {
			try {
				// getProviders(true) lists only enabled providers, and any of them may have no
				// cached fix, so null fixes are skipped.
				for (String provider : this.locationManager.getProviders(true)) {
					Location location = this.locationManager.getLastKnownLocation(provider);
					// A fix replaces the best one only when its time is strictly newer, so on a
					// tie the earlier provider's fix is kept.
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				// A missing permission stops the search, but any fix already found is still
				// returned.
				ErrorHandler.handleException(e);
			}
		}
		return best;
	}
}
