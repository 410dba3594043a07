package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Crittercism crash reporting (com.crittercism.app.Crittercism). Nothing is sent
 * anywhere: it keeps the app id it was started with and the metadata it was given.
 */
public final class Crittercism {
	private static String appId;
	private static JSONObject metadata;

	public static synchronized void init(Context context, String id, String key, String secret) {
		appId = id;
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}

	public static synchronized String getAppId() {
		return appId;
	}

	public static synchronized JSONObject getMetadata() {
		return metadata;
	}
}
