/*
 * Starts the app's configuration system, reads the push key and secret from it, and runs the
 * parent service start only when both are non-empty. Failures while loading the config, starting
 * the parent or destroying it are logged as warnings, not thrown.
 */
package com.cyvotia.app762845.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
	
	@Override
	public void onStart(Intent intent, int startId) {
		String devKey = null;
		String devSecret = null;
		
		try {
			// Startup the configuration service
			SystemManager.getInstance().getConfigSystem().onCreate(this);


			AppConfig config = SystemManager.getInstance().getConfigSystem()
					.getAppConfig();

			devKey = config.getUrbanAirshipKey();
			devSecret = config.getUrbanAirshipSecret();
		} catch (Exception ex) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", ex);
		}
		
		if ( !StringUtils.isEmpty(devKey) && !StringUtils.isEmpty(devSecret) ) {
			// Only start this service if we have some dev keys.
			
			try {
				super.onStart(intent, startId);
			} catch (Exception ex) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ex);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
		
    }
	
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception ex) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ex);			
		}
	}
}
