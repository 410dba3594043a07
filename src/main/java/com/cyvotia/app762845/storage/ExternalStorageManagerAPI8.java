/*
 * Resolves the cache path the same way as its parent, but asks the Context for its external cache
 * directory. A null result or a failed mkdirs drops to the parent, which may in turn fall back to
 * internal cache.
 */
package com.cyvotia.app762845.storage;

import android.content.Context;

import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {
	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {			
			if (StorageUtils.isExternalStorageAvailable()) {
				path = context.getExternalCacheDir();
				// A directory that already exists is kept without further checks.
				if (path != null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// Cleared first, as the parent returns a path that is already set.
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if (path == null) {
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		
		return path;
	}
}
