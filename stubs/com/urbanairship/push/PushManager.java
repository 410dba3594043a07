package com.urbanairship.push;

import com.urbanairship.UAirship;

/**
 * Stand-in for Urban Airship's com.urbanairship.push.PushManager. Needs UAirship.takeOff first;
 * its state lives in the PushPreferences of the airship's context.
 */
public class PushManager {
	private final PushPreferences preferences;

	private PushManager() {
		this.preferences = new PushPreferences(UAirship.shared().getApplicationContext());
	}

	/**
	 * Unlike Urban Airship, this builds a new manager on each call; push state survives because it
	 * lives in shared preferences.
	 */
	public static PushManager shared() {
		return new PushManager();
	}

	public static void enablePush() {
		shared().getPreferences().setPushEnabled(true);
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
