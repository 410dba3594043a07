package com.socialize;

import com.socialize.config.SocializeConfig;

/**
 * Stand-in for Socialize's com.socialize.ConfigUtils: hands out the one config the SDK reads.
 */
public class ConfigUtils {
	private static final SocializeConfig config = new SocializeConfig();

	public static SocializeConfig getPreInitConfig() {
		return config;
	}
}
