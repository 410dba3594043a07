/*
 * Opens the app's ORMLite database helper when started explicitly, since isAutoInit is false, with
 * database name and version read from the system config, and then starts a background purge task.
 * Test mode replaces the configured name with a random Base64 one, so each create gets its own
 * database, and it skips the purger. setTestMode must therefore be called before create to have
 * any effect. Destroy cancels the purger, releases the shared helper and always clears the DAO
 * cache.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.feed.FeedEntityPurgerTask;
import com.cyvotia.app762845.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app762845.orm.SingletonOpenHelperManager;
import com.cyvotia.app762845.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {
	private OrmLiteSqliteOpenHelper helper;
	private FeedEntityPurgerTask purger = null;
	private String dbName;
	private int dbVersion;
	private boolean testMode = false;
	
	@Override
	public boolean isAutoInit() {
		return false;
	}

	

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Falls back to version 1 when db.version is absent.
		dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
		if(testMode)
			dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		else
			dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");


		// The anonymous factory reads the dbName and dbVersion fields at the time getHelper runs,
		// so both are set first.
		OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}

		};	       

		// The factory is installed on the singleton manager before its getHelper is called on the
		// next line.
		SingletonOpenHelperManager.getInstance().setFactory(factory);
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);

		if(helper != null && !testMode) {
			// A create that runs again cancels the previous purge before starting a new one.
			if(purger != null)
				purger.cancel(true);

			purger = new FeedEntityPurgerTask();
			purger.execute(context);
		}

		// Create reports success only when a helper was obtained.
		return helper != null;
	}

		
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		try {
			if(purger != null) {
				purger.cancel(true);
				purger = null;
			}
			SingletonOpenHelperManager.getInstance().release();
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		} finally {
			DaoManager.clearCache();
		}

		super.doOnDestroy(context);
	}



	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
	
	
}
