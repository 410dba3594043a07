/*
 * Resolves the app cache directory under Android/data/<package>/cache on external storage. It
 * falls back to the inherited internal cache directory when storage is unavailable or the
 * directory cannot be created, and caches the result in path for later calls.
 */
package com.cyvotia.app762845.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {	
	/**
	 * Shared with subclasses; once set, it is returned unchanged by every later call.
	 */
	protected File path = null;
	
	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + 
								context.getPackageName() + "/cache/");
				if (!path.exists() && !path.mkdirs()) {
					LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		
		return path;
	}	
}
