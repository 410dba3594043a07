/*
 * Loads configuration at creation. The system config singleton is initialized, and app config is
 * read from the bundled config.json asset. When "config.live.enabled" (default true) is set, a
 * live loader uses the host and build id from that local config to load config.json again, and
 * replaces the local config with the result. Both getters return null before creation and after
 * destroy.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.config.AssetJSONConfigLoader;
import com.cyvotia.app762845.config.LiveJSONConfigLoader;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.net.FallbackDownloader;
import com.cyvotia.app762845.net.HttpClientDownloader;
import com.cyvotia.app762845.net.URLDownloader;

public class ConfigSystem extends BaseSystem {
	private FallbackDownloader downloader;	
	private SystemConfig sysConfig;
	private AppConfig appConfig;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// If an earlier call threw after both were set, a retry returns true without reloading.
		if (this.appConfig == null || this.sysConfig == null) {			
			// setup system config - singleton but we'll init here anyway			
			this.sysConfig = SystemConfig.getInstance();
			this.sysConfig.init(context);
			
			// load up our local config
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
			this.appConfig = localLoader.loadConfig(context);
			
			if (sysConfig.getBooleanProperty("config.live.enabled", true)) {
				// load up the live config			
				final String host = this.appConfig.getCyvotiaHost();
				final String buildId = this.appConfig.getBuildID();
							
				LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildId);
			
				// setup our downloader - live downloads only
				loader.init(context);
				// Live loading gets its own fallback downloader, kept in a field so doOnDestroy
				// can destroy it.
				this.downloader = new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context));
				this.downloader.init(context);
				loader.setDownloader(this.downloader);
				
				// -1 is passed when "config.max.life" is unset.
				loader.setMaxLifeMinutes(this.sysConfig.getLongProperty("config.max.life", -1L));
				// Overwrites the asset-loaded config with whatever the live loader returns.
				this.appConfig = loader.loadConfig(context);
			}
		}
	
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// After this, getSysConfig returns null, which AnalyticsSystem.isEnabled treats as
		// analytics disabled.
		this.sysConfig = null;
		this.appConfig = null;		
		if (this.downloader != null) {
			this.downloader.destroy(context);
		}
	}

	public final AppConfig getAppConfig() {
		return this.appConfig;
	}
	
	public final SystemConfig getSysConfig() {
		return this.sysConfig;
	}
	
}
