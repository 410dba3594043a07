/*
 * Wires crash reporting and analytics from config. At creation it reads the Flurry id and
 * initializes Crittercism with id, key and secret from system config, plus app metadata. Flurry
 * sessions open in onStart and close in onStop, and validSession tracks whether one is open.
 * reportError only sends while a session is open. Each entry point re-checks "flurry.enabled",
 * which counts as disabled when system config is missing.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {
	/**
	 * Eagerly created shared instance; the implicit constructor is public, so other instances can
	 * still be created elsewhere.
	 */
	private final static AnalyticsSystem instance = new AnalyticsSystem();
	/**
	 * Lazily read from "flurry.id"; while the property is absent it stays null and is re-read on
	 * each call.
	 */
	private String flurryId = null;
	/**
	 * Set once a session starts and cleared when it ends, so errors reported outside a session are
	 * dropped.
	 */
	private boolean validSession = false;

	public final static AnalyticsSystem getInstance() {
		return instance;
	}
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {		
		// Only warms the flurryId cache; the returned value is ignored here.
		getFlurryId();		
		
		initCrittercism(context);
				
		return true;
	}

	protected void initCrittercism(Context context) {
		// system config properties
		String id = SystemManager.getInstance().getConfigSystem().getSysConfig()
				.getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem().getSysConfig()
				.getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem().getSysConfig()
				.getProperty("crittercism.secret");
		
		Crittercism.init(context.getApplicationContext(), id, key, secret);
		
		//app config properties
		try {
	        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
	        int appID = appConfig.getAppID();
	        // Metadata is sent only for a positive app id; an id of 0 or below skips it.
	        if(appID > 0) {
	            JSONObject params = new JSONObject();
	            params.put("APP_ID", String.valueOf(appID));
	            params.put("BUILD_ID", appConfig.getBuildID());
	            params.put("USER_ID", appConfig.getUser());
	            params.put("Display name", appConfig.getAppName());
	            params.put("Revision", appConfig.getVersion());
	            
	            Crittercism.setMetadata(params);
	        }
		} catch (Exception ex) {
			// Failures while building metadata, such as a JSONException from put, go to the
			// ErrorHandler instead of aborting creation.
			ErrorHandler.handleException(ex);
		}
	}
		
	
	public final void reportError(Throwable throwable) {
		if (isEnabled() && validSession) {
			String msg = throwable.getMessage();
			// A null message falls back to the simple class name, for example
			// "NullPointerException".
			if(msg == null) {
				msg = throwable.getClass().getSimpleName();
			}
			// The stack trace is converted by ErrorUtils with a limit argument of 255.
			FlurryAgent.onError(msg, ErrorUtils.stackTraceToString(throwable, 255), throwable.getClass().getSimpleName());
		}
	}
	
	public void recordAppSession() {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        int appID = appConfig.getAppID();
        // Same positive-id rule as the Crittercism metadata; the same five fields are logged as a
        // SESSION event.
        if(appID > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("APP_ID", String.valueOf(appID));
            params.put("BUILD_ID", appConfig.getBuildID());
            params.put("USER_ID", appConfig.getUser());
            params.put("Display name", appConfig.getAppName());
            params.put("Revision", appConfig.getVersion());
            
            FlurryAgent.logEvent("SESSION", params);
        }
	}
	
    @Override
    public void onStart(Context context) throws Exception {
    	super.onStart(context);
        if(isEnabled()) {
    	    LogSystem.getLogger().info("Flurry start session");
            // A new session started within 10000 ms (10 s) of ending the previous one continues
            // that Flurry session.
            FlurryAgent.setContinueSessionMillis(10000);
        
            FlurryAgent.onStartSession(context, getFlurryId());
            recordAppSession();
            // Set only after the start calls return, so if onStartSession throws, validSession
            // stays false.
            this.validSession = true;
        }        
    }

    @Override
    public void onStop(Context context) throws Exception {
        super.onStop(context);
        // Requiring validSession prevents ending a session that was never started or ending the
        // same one twice.
        if (isEnabled() && this.validSession) {
            LogSystem.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(context);
            this.validSession = false;
        }
    }
    
	
	private final String getFlurryId() {
		if (this.flurryId == null) {
			this.flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
		}
		return this.flurryId;
	}
	
	private final boolean isEnabled() {		
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		// With config missing, for example after ConfigSystem is destroyed, analytics counts as
		// disabled.
		return sysConfig != null ? sysConfig.getBooleanProperty("flurry.enabled", true) : false;
	}

}
