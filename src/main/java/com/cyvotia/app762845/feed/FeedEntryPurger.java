package com.cyvotia.app762845.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.FeedEntity;
import com.cyvotia.app762845.orm.IEntity;
import com.cyvotia.app762845.orm.SingletonOpenHelperManager;
import com.cyvotia.app762845.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Purges old entries from the feed entity table. This will actually delete the rows!
 *
 */
public final class FeedEntryPurger {
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager tx;

	public FeedEntryPurger(Context context) throws SQLException {
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		tx = new TransactionManager(helper.getConnectionSource());
	}

	/**
	 * Purges entries marked as deleted (STATUS_DELETED) that lie beyond the given
	 * position in the table.
	 * 
	 * @param maxNumber
	 *            number of records to keep.
	 * @return number of purged entries
	 * @throws SQLException
	 */
	public final int purge(int maxNumber) throws SQLException {
		Cursor cursor = null;
		
		// hackjob: can't delete across joins but we can get ids and delete those so..
		final Set<String> fentries; 
		
		try {
			final String query = "SELECT E.url FROM Entity E where E.status=?";
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery(query, new String[] {String.valueOf(IEntity.STATUS_DELETED)});

			// Fewer deleted rows than maxNumber means nothing lies past the kept range.
			if (cursor.getCount() >= maxNumber) {
				// move the cursor to the correct position..
				int i = 0;
				while (i < maxNumber && cursor.moveToNext()) {
					i++;
				}

				// if we have deleted elements after this position - get them and delete.
				// we now disregard date modified and date created - just position in table.
				if (cursor.moveToNext()) {
					fentries = new HashSet<String>();
					do {
						fentries.add(cursor.getString(0));
					}
					while (cursor.moveToNext());
				} else {
					fentries = null;
				}
				
				cursor.close();
				// Nulled so the finally block does not close the cursor again.
				cursor = null;
			} else {
				fentries = null;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		if (fentries != null && fentries.size() > 0) {
			return tx.callInTransaction(new Callable<Integer>() {
				public Integer call() throws Exception {
					int i = 0;
					for (String id : fentries) {
						LogSystem.getLogger().info("FeedEntryPurger purging entry " + id);

						// purge by ID here rather than relation/status
						feedEntityDao.delete((PreparedDelete<FeedEntity>) feedEntityDao.deleteBuilder().where().eq("entity_id", id).prepare());
						// Only deleted Entity rows are counted, not link rows.
						i += entityDao.delete((PreparedDelete<Entity>) entityDao.deleteBuilder().where().eq("url", id).prepare());				
					}
					return i;
				}
			});
		} else {
			return 0;
		}
	}
}
