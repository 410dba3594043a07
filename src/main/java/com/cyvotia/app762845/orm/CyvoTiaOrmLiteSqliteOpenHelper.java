/*
 * Creates and upgrades the app's SQLite database through OrmLite by running two named SQL scripts
 * with SqlLiteRunner. On first creation the create script runs and then the update script, so a
 * new database ends up in the same state as an upgraded one. Each later version increase runs only
 * the update script, whatever the old version was. Script failures are passed to ErrorHandler and
 * not rethrown, so the database still opens when a script fails.
 */
package com.cyvotia.app762845.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app762845.error.DBException;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.sql.SqlLiteRunner;
import com.cyvotia.app762845.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	
	/**
	 * Kept because SqlLiteRunner needs a Context when it executes, long after the constructor has
	 * returned.
	 */
	private Context context;
	private String databaseName;
    
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + this.databaseName);
		SqlLiteRunner sqlRunner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);

		try {
			sqlRunner.execute(context);
		} catch(DBException ex) {
			ErrorHandler.handleException(ex);
		}

		// Runs the update script right after creation, as an upgrade from version 0 to 1.
		onUpgrade(db, connectionSource, 0, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		if (newVersion > oldVersion) {
			SqlLiteRunner sqlRunner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);

			try {
				sqlRunner.execute(context);
			} catch(DBException ex) {
				ErrorHandler.handleException(ex);
			}
		}
	}
    
    
}
