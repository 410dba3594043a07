package com.cyvotia.app762845.config;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app762845.util.JSONUtils;

import java.io.InputStream;

/**
 * Loads the app config bundled in the assets folder.
 */
public class AssetJSONConfigLoader {
	protected final String fileName;

	public AssetJSONConfigLoader(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Parses assets/fileName; throws when it is missing or broken, as the app cannot run
	 * without it.
	 */
	public AppConfig loadConfig(Context context) throws Exception {
		// The asset stream is closed even when parsing throws.
		try (InputStream is = context.getAssets().open(fileName)) {
			return read(context, is);
		}
	}

	protected final AppConfig read(Context context, InputStream is) throws Exception {
		// The device id comes from the device on every load, never from the config file.
		String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new AppConfig(JSONUtils.read(is), deviceID);
	}
}
