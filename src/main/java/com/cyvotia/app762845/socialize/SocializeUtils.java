/*
 * Sets up the Socialize library from this app's config and forwards activity lifecycle calls to
 * it. init acts only when the app config enables Socialize; it writes the consumer key, secret and
 * optional Facebook app id to a private socialize.properties file and puts the same credentials
 * and CyvoTiaEntityLoader into the pre-init Socialize config. Each lifecycle wrapper calls init
 * before the matching Socialize call, so any of them may come first. insertActionBar wraps a
 * layout in a Socialize action bar for one feed entry and falls back to the plain layout.
 */
package com.cyvotia.app762845.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	static boolean initialized = false;
	
	public static void init(Activity context) {
		if(!initialized) {
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			// A null app config or disabled Socialize leaves both the properties file and the
			// Socialize config untouched.
			if(appConfig != null && appConfig.isSocializeEnabled()) {
				
				File propsFile = context.getFileStreamPath("socialize.properties");
				
				// The properties file is written only when it does not already exist; the Socialize
				// config below is set up on every launch.
				if(!propsFile.exists()) {
					Properties props = new Properties();
					props.put("socialize.consumer.key", appConfig.getSocializeConsumerKey());
					props.put("socialize.consumer.secret", appConfig.getSocializeConsumerSecret());
					
					// The Facebook id goes into the file only when non-empty, but setFacebookAppId
					// below receives it even when empty.
					if(!StringUtils.isEmpty(appConfig.getFacebookAppId())) {
						props.put("facebook.app.id", appConfig.getFacebookAppId());
					}
					
					FileOutputStream out = null;
					try {
						out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
						props.store(out, null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				String consumerKey = appConfig.getSocializeConsumerKey();
				String consumerSecret = appConfig.getSocializeConsumerSecret();
				String fbAppId = appConfig.getFacebookAppId();

				SocializeConfig config = ConfigUtils.getPreInitConfig();
				// Makes Socialize use CyvoTiaEntityLoader to open entities from this app's
				// feeds.
				config.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
				config.setSocializeCredentials(consumerKey, consumerSecret);
				config.setFacebookAppId(fbAppId);
			}
		}
		
	}

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}
	
	public static void onPause(Activity context) {
		init(context);
		Socialize.onPause(context);		
	}

	public static void onResume(Activity context) {
		init(context);
		Socialize.onResume(context);	
	}

	public static void onDestroy(Activity context) {
		init(context);
		Socialize.onDestroy(context);			
	}

	public View insertActionBar(Activity parent, int layoutResId, String feedUrl, String entryId, String entryName) {
		try {
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			if(appConfig.isSocializeEnabled()) {
				// Entry id is the entity key and the feed url its metadata, which
				// CyvoTiaEntityLoader reads back.
				Entity entity = Entity.newInstance(entryId, entryName);
				entity.setMetaData(feedUrl);
				
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(parent, layoutResId, entity, options, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent view, so the layout's root is returned unattached.
		return inflater.inflate(layoutResId, null);
	}
	
}
