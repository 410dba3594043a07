package com.cyvotia.app762845.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the config's section list. The type is one of the names ViewSystem maps to a view:
 * rss, album, message or html.
 */
public class Section {
	private final String url;
	private final String sectionName;
	private final String sectionType;
	/**
	 * File name under assets/tabbar_images/; null when the section has no icon.
	 */
	private final String iconPath;

	Section(JSONObject json) throws JSONException {
		// A missing url, name or type throws JSONException, which fails the whole AppConfig.
		this.url = json.getString("url");
		this.sectionName = json.getString("name");
		this.sectionType = json.getString("type");
		// An absent icon or a JSON null gives null.
		this.iconPath = AppConfig.getString(json, "icon");
	}

	public final String getUrl() {
		return url;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final String getSectionType() {
		return sectionType;
	}

	public final String getIconPath() {
		return iconPath;
	}
}
