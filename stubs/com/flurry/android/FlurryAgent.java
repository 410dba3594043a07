package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent). Nothing is sent anywhere: the
 * agent keeps the session state, events and errors it is told about so they can be read back.
 */
public final class FlurryAgent {
	private static String sessionKey;
	private static final List<String> events = new ArrayList<String>();
	private static final List<String> errors = new ArrayList<String>();

	/**
	 * Sessions here end only on onEndSession, so there is no pause to continue across.
	 */
	public static void setContinueSessionMillis(long millis) {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	public static synchronized void onEndSession(Context context) {
		sessionKey = null;
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(eventId + " " + parameters);
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(errorClass + ": " + errorId);
	}

	/** API key of the running session, or null when no session runs. */
	public static synchronized String getSessionKey() {
		return sessionKey;
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public static synchronized List<String> getErrors() {
		return new ArrayList<String>(errors);
	}
}
