/*
 * Integer outcome codes for cache and load operations, each built from a category bit plus a small
 * offset, so masking with MASK tells success from failure. Two sorted maps back the lookups: one
 * maps failure codes to localized string resources and the other maps codes to plain names for
 * logging. getResultDescription tries the first map and falls back to the second.
 */
package com.cyvotia.app762845.cache;

import android.content.Context;

import com.cyvotia.app762845.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Magic numbers to describe the outcome of an operation
 *
 * Decode with the decode function
 * For logging purposes only.
 */
public final class Result {

    /**
     * Success any objects that represent success should trigger this
     */
    public static final int SUCCESS = 0x01000000;

    /**
     * Default mask
     */
    public static final int MASK = 0x11000000;

    /**
     * Each success code adds an offset to SUCCESS, so masking keeps only the category bit. For
     * example, RESULT_SUCCESS_CACHE is 0x01000010, and 0x01000010 & 0x11000000 = 0x01000000 =
     * SUCCESS.
     */
    public static final int RESULT_SUCCESS = SUCCESS + 0x01;
    public static final int RESULT_SUCCESS_CACHE = SUCCESS + 0x10;
    public static final int RESULT_SUCCESS_FILE = SUCCESS + 0x11;
    public static final int RESULT_NEW = SUCCESS + 0x111111;

    /**
     * No success, but not an error either
     */
    public static final int RESULT_SUCCESS_EXPIRED = 0x00000100;

    /**
     * Mask for trend indicating the object has failed
     */
    public static final int RESULT_FAIL = 0x10000000;

    /**
     * Failure codes add an offset to RESULT_FAIL. RESULT_FAIL_NOT_FOUND is 0x10000001, and
     * 0x10000001 & MASK = 0x10000000, which does not equal SUCCESS.
     */
    public static final int RESULT_FAIL_UNKNOWN = RESULT_FAIL + 0x00100;
    public static final int RESULT_FAIL_NO_PROVIDER = RESULT_FAIL + 0x00101;
    public static final int RESULT_FAIL_INTERNAL_ERROR = RESULT_FAIL + 0x01011;
    public static final int RESULT_FAIL_BAD_FEED = RESULT_FAIL + 0x00111;

    public static final int RESULT_FAIL_NO_CONNECTION = RESULT_FAIL + 0x01110;

    public static final int RESULT_FAIL_NOT_FOUND = RESULT_FAIL + 0x00001;
    public static final int RESULT_FAIL_OUT_OF_MEMORY = RESULT_FAIL + 0x00010;
    public static final int RESULT_FAIL_IO_ERROR = RESULT_FAIL + 0x00011;

    public static final int RESULT_FAIL_TIMEOUT = RESULT_FAIL + 0x01000;
    public static final int RESULT_FAIL_INVALID_URL = RESULT_FAIL + 0x01001;

    public static final int RESULT_FAIL_DATA_TOO_LARGE = RESULT_FAIL + 0x01010;


    /**
     * Maps each failure code to a string resource id; success codes have no entry and so fall back
     * to their plain names.
     */
    private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();

    static {
        resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
        resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
        resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
        resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
        resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
        resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
        resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
        resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
        resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
        resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
        resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
    }

    /**
     * Plain names for logging, keyed by code. RESULT_SUCCESS_EXPIRED has no entry, so decode
     * returns null for it, as it does for any unknown code.
     */
    private static Map<Integer, String> decoded = new TreeMap<Integer, String>();

    static {
        // The bare category values are named too, so decode(RESULT_FAIL) gives FAIL.
        decoded.put(RESULT_FAIL, "FAIL");
        decoded.put(SUCCESS, "SUCCESS");

        decoded.put(RESULT_NEW, "RESULT_NEW");
        decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
        decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
        decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");

        decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
        decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
        decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
        decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
        decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
        decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
        decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
        decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
        decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
        decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
        decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
    }

    public static final String decode(int result) {
        return decoded.get(result);
    }

    /**
     * Prints each name with its decimal code on one line. TreeMap iterates keys in ascending
     * order, so the SUCCESS codes (0x01...) come before the FAIL codes (0x10...).
     */
    public static final void debugPrint() {
        Set<Integer> keys = decoded.keySet();

        for (Integer key : keys) {
            System.out.println(decoded.get(key) + "\t\t" + key);
        }
    }

    /* Utility function to retrieve localized (translated) string */
    public static final String getResultDescription(Context ctx, int result) {
        // Failure codes with a resource return the localized text from ctx. Every other code
        // returns decode(result), so RESULT_SUCCESS_CACHE, for example, returns its name.
        Integer resId = resultDescriptions.get(result);

        if(resId != null) {
            return ctx.getString(resId);

        }

        return decode(result);
    }
}
