package com.cyvotia.app762845.util;

import com.cyvotia.app762845.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
	/**
	 * One shared digest, and MessageDigest is not thread-safe, so concurrent calls can corrupt
	 * results.
	 */
	static MessageDigest md = null;
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * Returns an MD5 hash for any arbitrarily given string.
	 * If this fails, it will just return the input string.
	 * @param input The string to hash
	 * @return The MD5 hash for the input
	 */
	public static String getMd5Hash(String input) {
		String result = input;
		try {
			if (md == null) {
				md = MessageDigest.getInstance("MD5");
			}
			// Uses the platform default charset, so non-ASCII input can hash differently across
			// devices.
			byte[] arr = md.digest(input.getBytes());
			result = new BigInteger(1, arr).toString(16);
			// Left-pads with zeros to 32 hex digits, since BigInteger drops leading zeros.
			while (result.length() < 32)
				result = "0" + result;
		} catch (NoSuchAlgorithmException ignore) {
			ErrorHandler.handleException(ignore);
		}
		return result;
	}

}
