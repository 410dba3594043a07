/*
 * Returns the context's internal cache directory, creating it if missing; a creation failure is
 * only logged, and the directory is still returned.
 */
package com.cyvotia.app762845.storage;

import android.content.Context;

import com.cyvotia.app762845.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {	
	@Override
	public File getAppStoragePath(Context context) {
		File path = context.getCacheDir();
		if (!path.exists() && !path.mkdirs()) {
			LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
		}
		return path;
	}
}
