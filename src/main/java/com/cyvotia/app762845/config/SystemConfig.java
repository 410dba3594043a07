package com.cyvotia.app762845.config;

import android.content.Context;

import com.cyvotia.app762845.error.ErrorHandler;

import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings read from the bundled assets/system.properties. Every typed getter takes a
 * default that applies when the key is absent or its value does not parse.
 */
public final class SystemConfig {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final SystemConfig instance = new SystemConfig();

	/**
	 * Empty until init runs, so early readers get the code defaults.
	 */
	private Properties properties = new Properties();

	public static SystemConfig getInstance() {
		return instance;
	}

	/**
	 * Reloads the settings; a missing or broken asset leaves every key at its code default.
	 */
	public synchronized void init(Context context) {
		Properties loaded = new Properties();
		try (InputStream is = context.getAssets().open("system.properties")) {
			loaded.load(is);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		this.properties = loaded;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getProperty(String name) {
		String value = properties.getProperty(name);
		// Properties.load keeps trailing spaces in a value. They are trimmed here so that, for
		// example, "10 " still parses.
		return value == null ? null : value.trim();
	}

	public String getProperty(String name, String defaultValue) {
		String value = getProperty(name);
		return value == null ? defaultValue : value;
	}

	public String getStringProperty(String name, String defaultValue) {
		return getProperty(name, defaultValue);
	}

	public int getIntProperty(String name, int defaultValue) {
		try {
			// Integer.parseInt(null) throws NumberFormatException, so an absent key also gives the
			// default.
			return Integer.parseInt(getProperty(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public long getLongProperty(String name, long defaultValue) {
		try {
			// Long.parseLong(null) throws NumberFormatException as well.
			return Long.parseLong(getProperty(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * NullPointerException covers an absent key, since Float.parseFloat(null) throws it.
	 */
	public float getFloatProperty(String name, float defaultValue) {
		try {
			return Float.parseFloat(getProperty(name));
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * Only "true" or "false" (any case) count; anything else gives the default.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		String value = getProperty(name);
		// Boolean.parseBoolean turns anything that is not "true" into false, so only the two words
		// are let through.
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.parseBoolean(value);
		}
		return defaultValue;
	}
}
