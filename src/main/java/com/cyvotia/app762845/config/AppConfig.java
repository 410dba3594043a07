package com.cyvotia.app762845.config;

import android.graphics.Color;

import com.cyvotia.app762845.util.JSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings as read from a config.json: identity, host, login, ads, social and push
 * keys, theme and sections. Absent optional values read as null, false or 0.
 */
public class AppConfig {
	private final String appName;
	private final int appID;
	private final String buildID;
	private final String version;
	private final String user;
	private final String deviceID;
	private final String cyvotiaHost;
	private final String splashUrl;
	private final boolean login;
	private final String loginUrl;
	private final boolean allowUntrustedSslCertificates;
	/**
	 * Keyed by section URL and iterated in config order; the slider indexes it by position.
	 */
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	private Section homeSection;
	private final Theme theme = new Theme();
	private final String adType;
	private final String adTag;
	private final String adUponDisplayType;
	private final boolean socializeEnabled;
	private final String socializeConsumerKey;
	private final String socializeConsumerSecret;
	private final String facebookAppId;
	private final String urbanAirshipKey;
	private final String urbanAirshipSecret;

	/**
	 * Throws when the config has no sections array or a section lacks its url, name or type,
	 * since the app cannot start without them.
	 */
	AppConfig(JSONObject json, String deviceID) throws JSONException {
		this.deviceID = deviceID;
		this.appName = getString(json, "appName");
		// optInt reads 0 when appId is absent or not a number.
		this.appID = json.optInt("appId");
		this.buildID = getString(json, "buildId");
		this.version = getString(json, "version");
		this.user = getString(json, "user");
		this.cyvotiaHost = getString(json, "host");
		this.splashUrl = getString(json, "splashUrl");
		this.login = JSONUtils.getBooleanValue(json, "login");
		this.loginUrl = getString(json, "loginUrl");
		this.allowUntrustedSslCertificates = JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates");
		this.adType = getString(json, "adType");
		this.adTag = getString(json, "adTag");
		this.adUponDisplayType = getString(json, "adUponDisplayType");
		this.socializeEnabled = JSONUtils.getBooleanValue(json, "socializeEnabled");
		this.socializeConsumerKey = getString(json, "socializeConsumerKey");
		this.socializeConsumerSecret = getString(json, "socializeConsumerSecret");
		this.facebookAppId = getString(json, "facebookAppId");
		this.urbanAirshipKey = getString(json, "urbanAirshipKey");
		this.urbanAirshipSecret = getString(json, "urbanAirshipSecret");

		// getJSONArray throws when "sections" is absent. An empty array leaves the home section
		// null.
		JSONArray list = json.getJSONArray("sections");
		for (int i = 0; i < list.length(); i++) {
			Section section = new Section(list.getJSONObject(i));
			// A repeated url replaces the earlier section but keeps the earlier one's position in
			// the order.
			sections.put(section.getUrl(), section);
			// The section flagged home wins; without a flag the first section is home.
			if (homeSection == null || JSONUtils.getBooleanValue(list.getJSONObject(i), "home")) {
				// With several sections flagged home, the last one flagged wins.
				homeSection = section;
			}
		}

		JSONObject colors = json.optJSONObject("theme");
		if (colors != null) {
			// Each absent color keeps the Theme's own default. A value Color.parseColor rejects
			// throws IllegalArgumentException out of the constructor.
			theme.setHeaderBGColor(getColor(colors, "headerBGColor", theme.getHeaderBGColor()));
			theme.setSectionHeaderBGColor(getColor(colors, "sectionHeaderBGColor", theme.getSectionHeaderBGColor()));
			theme.setHeaderTitleColor(getColor(colors, "headerTitleColor", theme.getHeaderTitleColor()));
			theme.setDescriptionColor(getColor(colors, "descriptionColor", theme.getDescriptionColor()));
			theme.setDescriptionTitleColor(getColor(colors, "descriptionTitleColor", theme.getDescriptionTitleColor()));
			if (getString(colors, "descriptionTitleColor") != null) {
				// The raw string is kept as written, for use in HTML.
				theme.setDescriptionTitleColorHTMLRGB(getString(colors, "descriptionTitleColor"));
			}
			// hasHeader reads false when absent.
			theme.setHasHeader(JSONUtils.getBooleanValue(colors, "hasHeader"));
			theme.setHeaderImageUrl(getString(colors, "headerImageUrl"));
		}
	}

	/**
	 * Null for an absent key or an explicit JSON null.
	 */
	static String getString(JSONObject json, String key) throws JSONException {
		Object value = JSONUtils.getValue(json, key);
		// JSONObject.NULL would otherwise turn into the string "null". Numbers and booleans come
		// back in their string form.
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/**
	 * Colors are written as "#RRGGBB" or "#AARRGGBB"; an absent key keeps the theme's value.
	 */
	private static int getColor(JSONObject json, String key, int fallback) throws JSONException {
		String value = getString(json, key);
		return value == null ? fallback : Color.parseColor(value);
	}

	public final String getAppName() {
		return appName;
	}

	public final int getAppID() {
		return appID;
	}

	public final String getBuildID() {
		return buildID;
	}

	public final String getVersion() {
		return version;
	}

	public final String getUser() {
		return user;
	}

	/**
	 * The device's Android id, taken from the device when the config was loaded.
	 */
	public final String getDeviceID() {
		return deviceID;
	}

	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}

	/**
	 * Null turns the splash screen off.
	 */
	public final String getSplashUrl() {
		return splashUrl;
	}

	public final boolean getLogin() {
		return login;
	}

	public final String getLoginUrl() {
		return loginUrl;
	}

	public final boolean getAllowUntrustedSslCertificates() {
		return allowUntrustedSslCertificates;
	}

	public final Map<String, Section> getSections() {
		return sections;
	}

	public final Section getHomeSection() {
		return homeSection;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final String getAdType() {
		return adType;
	}

	public final String getAdTag() {
		return adTag;
	}

	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}

	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public final String getFacebookAppId() {
		return facebookAppId;
	}

	public final String getUrbanAirshipKey() {
		return urbanAirshipKey;
	}

	public final String getUrbanAirshipSecret() {
		return urbanAirshipSecret;
	}
}
