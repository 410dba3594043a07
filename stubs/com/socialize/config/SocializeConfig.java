package com.socialize.config;

import java.util.Properties;

/**
 * Stand-in for Socialize's com.socialize.config.SocializeConfig: a property set.
 */
public class SocializeConfig {
	private final Properties props = new Properties();

	public void setProperty(String key, String value) {
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
