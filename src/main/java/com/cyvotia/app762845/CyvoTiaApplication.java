/*
 * Sets up application-wide services when the process starts. It builds the system registry,
 * creates its config system ahead of the others, and registers for push only when both a key and a
 * secret are configured. Any exception during this setup is printed and then swallowed, so the app
 * still starts, just without push.
 */
package com.cyvotia.app762845;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();

    	try {
    		// Create the Config System immediately so that its values are available below
    		SystemManager.getInstance().getConfigSystem().onCreate(this);
    		
    		// Attempt to setup Urban Airship with the configured key and secret
    		final AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
    		final String uaKey = appConfig.getUrbanAirshipKey();
    		final String uaSecret = appConfig.getUrbanAirshipSecret();
    		// Both values must be non-empty. If either is missing, push setup is skipped and only
    		// a warning is logged.
    		if(!StringUtils.isEmpty(uaKey) && !StringUtils.isEmpty(uaSecret)) {
    			AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
    			options.transport = "helium";
    			options.productionAppKey = uaKey;
    			options.productionAppSecret = uaSecret;
    			options.iapEnabled = false;
    			options.inProduction = true;
                // Takeoff has to come before enabling push and reading its preferences, which the
                // following calls do.
                UAirship.takeOff(this, options);
                PushManager.enablePush();
                PushPreferences prefs = PushManager.shared().getPreferences();
                Log.i("CyvoTia", "UA App ID: " + prefs.getPushId());
    		} else {
            	Log.w("CyvoTia", "No key or secret found to Urban Airship config");
            }
    	} catch(Exception e) {
    	    e.printStackTrace();
    	}
    }

}
