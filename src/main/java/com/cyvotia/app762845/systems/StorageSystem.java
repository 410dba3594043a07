/*
 * Picks a storage manager by platform level: API 8 or later gets ExternalStorageManagerAPI8, older
 * levels the basic manager. The choice is kept across repeated creates, and getManager returns
 * null before create or after destroy.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app762845.storage.ExternalStorageManager;
import com.cyvotia.app762845.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app762845.storage.IStorageManager;

public class StorageSystem extends BaseSystem {
	private IStorageManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if(manager == null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				manager = new ExternalStorageManagerAPI8();
			} else {
				manager = new ExternalStorageManager();
			}
		}

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		manager = null;
	}

	public IStorageManager getManager() {
		return manager;
	}
}
