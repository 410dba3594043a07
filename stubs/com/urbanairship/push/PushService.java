package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Urban Airship's com.urbanairship.push.PushService. No push transport is opened:
 * the service only tracks whether it is running.
 */
public class PushService extends Service {
	private static boolean running;

	@Override
	public void onStart(Intent intent, int startId) {
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static boolean isRunning() {
		return running;
	}
}
