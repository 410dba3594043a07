package com.cyvotia.app762845.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager {

	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	
	private OrmLiteSqliteOpenHelper helper = null;

	private SingletonOpenHelperManager() {

	}
	
	public static final SingletonOpenHelperManager getInstance() {
		return instance;
	}
	
	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Synchronized like release, so no caller gets a helper that a release is dropping or that is
	 * half built; the first caller's context builds the helper and later contexts are ignored
	 * until release.
	 */
	public synchronized OrmLiteSqliteOpenHelper getHelper(Context context) {
		if (this.helper == null) {
			if (this.factory == null) {
				// Falls back to the class-name factory when none was set before the first
				// helper request.
				this.setFactory(new ClassNameProvidedOpenHelperFactory());
			}
			this.helper = this.factory.getHelper(context);
		}

		return this.helper;
	}
	
	/**
	 * Closes and drops the helper so the next getHelper call builds a new one, with the same lock
	 * as creation.
	 */
	public void release() {
		synchronized (this) {
			if (this.helper != null) {
				try {
					this.helper.close();
				} catch (NullPointerException e) {
					// ignored so that releasing never fails with a runtime exception
				}
				// release our helper here, we recreate it later if we need to
				this.helper = null;
			}
		}
	}
	
}
