/*
 * Reads and writes whole JSONObjects as text through streams, and fetches values with defaults for
 * absent keys.
 */
package com.cyvotia.app762845.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {
	
	/**
	 * Read a JSONObject from a stream
	 * @param is The input stream
	 * @return The parsed object.
	 * @throws Exception If anything goes wrong.
	 */
	public static final JSONObject read(InputStream is) throws Exception {
		String jsonString = IOUtils.read(is, "UTF-8");
		return new JSONObject(jsonString);
	}
	
	public static final void write(JSONObject json, OutputStream os) throws Exception {
		String jsonString = json.toString();
		// Encodes with the platform default charset, while read decodes UTF-8.
		os.write(jsonString.getBytes());
		os.flush();
	}
	
	public static String getStringValue(JSONObject obj, String key)
			throws JSONException {
		// isNull is also true for absent keys, so the empty-string default applies exactly when
		// the key is missing. Any present key goes to getString, which may throw JSONException.
		if (!obj.has(key) && obj.isNull(key)) {
			return "";
		} else {
			return obj.getString(key);
		}
	}
	
	public static boolean getBooleanValue(JSONObject obj, String key)
            throws JSONException {
        // Same rule as above: false only when the key is absent.
        if (!obj.has(key) && obj.isNull(key)) {
            return false;
        } else {
            return obj.getBoolean(key);
        }
    }
	
	public static Object getValue(JSONObject obj, String key)
            throws JSONException {
        if (!obj.has(key) && obj.isNull(key)) {
            return null;
        } else {
            return obj.get(key);
        }
    }
}
