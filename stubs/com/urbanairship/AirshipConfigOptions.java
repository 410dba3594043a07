package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship's com.urbanairship.AirshipConfigOptions: the settings takeOff
 * reads.
 */
public class AirshipConfigOptions {
	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled = true;
	public boolean inProduction;

	/**
	 * Unlike Urban Airship, this reads no airshipconfig.properties, so every field keeps its
	 * default.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
