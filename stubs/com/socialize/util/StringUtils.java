package com.socialize.util;

/**
 * Stand-in for Socialize's com.socialize.util.StringUtils.
 */
public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
