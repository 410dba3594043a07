package com.cyvotia.app762845.util;

import android.os.Environment;

public final class StorageUtils {
	/**
	 * True only when mounted read-write. A read-only mount counts as unavailable.
	 */
	public static final boolean isExternalStorageAvailable() {
		// Determine when if the external storage is available so we
		// know whether or not to use the cache feature.
		
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		} 
		
		return mExternalStorageWriteable;
	}
}
