package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Urban Airship's com.urbanairship.push.PushPreferences: push settings kept in
 * shared preferences; the push id is made on first use.
 */
public class PushPreferences {
	private final SharedPreferences prefs;

	PushPreferences(Context context) {
		this.prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
	}

	public String getPushId() {
		String id = prefs.getString("apid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("apid", id).commit();
		}
		return id;
	}

	public boolean isPushEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	void setPushEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).commit();
	}
}
