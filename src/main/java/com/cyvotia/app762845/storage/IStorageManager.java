package com.cyvotia.app762845.storage;

import android.content.Context;

import java.io.File;

/**
 * Provides access to where we can store files.
 */
public interface IStorageManager {
	/**
	 * Returns the path of where this app should store its stuff
	 */
	public File getAppStoragePath(Context context);
}
