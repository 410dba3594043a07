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
		// Kept across repeated creates; only doOnDestroy clears it.
		if(manager == null) {
			// SDK_INT above 7 means API 8 or later.
			if(Build.VERSION.SDK_INT > 7) {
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
