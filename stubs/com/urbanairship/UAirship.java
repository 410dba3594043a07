package com.urbanairship;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Urban Airship's com.urbanairship.UAirship: keeps the options and context it
 * took off with. shared() is null until takeOff.
 */
public class UAirship {
	private static UAirship shared;
	private final Context context;
	private final AirshipConfigOptions options;

	private UAirship(Context context, AirshipConfigOptions options) {
		this.context = context;
		this.options = options;
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(application, options);
	}

	public static synchronized UAirship shared() {
		return shared;
	}

	public Context getApplicationContext() {
		return context;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
