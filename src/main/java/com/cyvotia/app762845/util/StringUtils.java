package com.cyvotia.app762845.util;

public final class StringUtils {

	/**
	 * True for null or "".
	 */
	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, blank, or the text "null" that JSONUtils.getStringValue returns for a JSON
	 * null.
	 */
	public static final boolean isNull(String s) {
		// Only the exact lowercase text matches, so " null " gives true and "NULL" gives false.
		return s == null || s.trim().length() == 0 || s.trim().equals("null");
	}
}
