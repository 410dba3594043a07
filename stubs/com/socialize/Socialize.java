package com.socialize;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Socialize SDK's lifecycle entry point (com.socialize.Socialize).
 * The real SDK opens and closes its network session with the activity; the stand-in has no
 * session, so these calls have nothing to do.
 */
public class Socialize {
	public static void onCreate(Activity context, Bundle savedInstanceState) {
	}

	public static void onResume(Activity context) {
	}

	public static void onPause(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}
}
