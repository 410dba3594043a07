/*
 * Persists one feed's parsed entries through ORMLite by overriding EntityMerger's hooks. Two raw
 * queries report which entry URLs are already linked to the feed, or already stored at all. The
 * batch create, update and delete methods each run inside one transaction on the shared helper's
 * connection. Creating an entry also inserts a FeedEntity row that ties it to the feed given to
 * the constructor, while deleting only marks the entry STATUS_DELETED and leaves its rows in
 * place. Failures go to ErrorHandler and show up as null collections or a zero count rather than
 * as exceptions.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.components.FeedEntity;
import com.cyvotia.app762845.orm.EntityMerger;
import com.cyvotia.app762845.orm.IEntity;
import com.cyvotia.app762845.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** 
 * Feed entry merger
 *
 */
public class FeedEntryMerger extends EntityMerger<Entity, String> {
	/**
	 * Passed to queryRaw when the SQL has no ? placeholders, so no argument values are bound.
	 */
	private static final String[] EMPTY_ARGS = new String[0];
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager tx;
	private Feed feed;
	
	/**
	 * Both DAOs and the TransactionManager come from the same singleton helper, so the
	 * transactional batches below run on the connection the DAOs use. Throws if a DAO cannot be
	 * created.
	 */
	public FeedEntryMerger(Context context, Feed feed) throws SQLException {
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		this.feed = feed;
		this.tx = new TransactionManager(helper.getConnectionSource());
	}
	
	/**
	 * Returns the URLs of entries linked to this feed through FeedEntity, as a sorted TreeSet. An
	 * entry shared with another feed is found here only through this feed's link. Returns null if
	 * the query fails, and an empty set if the feed has no entries.
	 */
	@Override
	public Collection<String> getAllIdentifiers() {
		GenericRawResults<String[]> result = null;
		Set<String> lst = null;
		
		try {
			// The query returns just the ones on this feed.. if we have same record on multiple feeds, eh, meh.
			String query = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
			result = entityDao.queryRaw(query, String.valueOf(feed.getId()));
			lst = new TreeSet<String>();
			for (String row[] : result.getResults()) {
				lst.add(row[0]);
			}
		} catch (SQLException ex) {
			ErrorHandler.handleException(ex);
		} finally {
			// Closing the raw results releases the underlying cursor even when reading the rows
			// threw.
			if (result != null) {
				try {
					result.close();
				} catch (SQLException ex) {
					ErrorHandler.handleException(ex);
				}
			}
		}
		
		return lst;
	}
	
	/**
	 * Returns which of the given entries' URLs already exist in Entity, regardless of feed. For
	 * example, given URLs a, b and c with only b stored, the result is {b}. Returns null for a
	 * null or empty collection, or when the query fails.
	 */
	@Override
	public Collection<String> getMatchingIdentifiers(Collection<Entity> collection) {
		GenericRawResults<String[]> result = null;
		Set<String> lst = null;
		
		if (collection != null && collection.size() > 0) {
			try {
				StringBuilder query = new StringBuilder();
				query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				int i = 0;
				
				for (Entity e : collection) {
					// Commas go only between values, giving IN ('a','b','c').
					if (i > 0) {
						query.append(",");
					}
					
					// quotes are doubled so the url stays inside the SQL literal
					query.append("'");
					query.append(String.valueOf(e.getUrl()).replace("'", "''"));
					query.append("'");
										
					i++;
				}
				
				query.append(")");
				
				result = entityDao.queryRaw(query.toString(), EMPTY_ARGS);
				lst = new TreeSet<String>();
				for (String row[] : result.getResults()) {
					lst.add(row[0]);
				}
			} catch (SQLException ex) {
				ErrorHandler.handleException(ex);
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {
						ErrorHandler.handleException(ex);
					}
				}
			}
		}
		
		return lst;
	}
	
	/**
	 * Stamps and updates each entry in one transaction and returns how many updates touched
	 * exactly one row. If any update throws, ORMLite rolls the transaction back and the method
	 * returns 0.
	 */
	@Override
	public int update(final Collection<Entity> collection) {
		int count = 0;
		
		if (collection != null) {
			try {
				count = tx.callInTransaction(new Callable<Integer>() {
					public Integer call() throws Exception {
						int i = 0;
						Calendar currentDate = Calendar.getInstance();
						
						for (Entity e : collection) {
							// The clock is advanced before each entry, so successive entries get
							// distinct, increasing times. With three entries and a start of
							// 12:00:00 they get 12:00:01, 12:00:02 and 12:00:03, which keeps the
							// collection's order in their timestamps.
							currentDate.add(Calendar.SECOND, 1);
							e.setDateModified(currentDate.getTime());
							boolean result = entityDao.update(e) == 1;
							
							i+=result ? 1 : 0;
						}
						
						return i;
					}
				});							
			} catch (SQLException ex) {
				ErrorHandler.handleException(ex);
			}
		}
		
		return count;
	}
	
	/**
	 * Inserts each entry and its FeedEntity link to this feed in one transaction. An entry is
	 * counted only if both inserts affected one row. An exception from either insert rolls back
	 * the whole batch and yields 0.
	 */
	@Override
	public int create(final Collection<Entity> collection) {
		int count = 0;
		
		if (collection != null) {
			try {
				count = tx.callInTransaction(new Callable<Integer>() {
					public Integer call() throws Exception {
						int i = 0;
						Calendar currentDate = Calendar.getInstance();
						
						for (Entity e : collection) {
							// Same one-second stepping as in update, applied here to the creation
							// date.
							currentDate.add(Calendar.SECOND, 1);
							e.setDateCreated(currentDate.getTime());
							boolean result = entityDao.create(e) == 1;
							
							FeedEntity fe = new FeedEntity();
							fe.setFeed(feed);
							fe.setEntity(e);
							result &= feedEntityDao.create(fe) == 1;
							i+=result ? 1 : 0;
						}
							
						return i;						
					}
				});
			} catch (SQLException ex) {
				ErrorHandler.handleException(ex);
			}
		}
		
		return count;
	}
	
	/**
	 * Soft-deletes the entries with the given URLs in one transaction: they get STATUS_DELETED and
	 * a fresh modification date, but stay in the table and keep their feed links. URLs with no
	 * stored entry are skipped and not counted.
	 */
	@Override
	public int delete(final Collection<String> idCollection) {
		int count = 0;
	
		if (idCollection != null) {
			try {
				count = tx.callInTransaction(new Callable<Integer>() {
					public Integer call() throws Exception {
						int i = 0;
	
						for (String id : idCollection) {
							boolean result = false;
							Entity e = entityDao.queryForId(id);
							if (e != null) {
								e.setStatus(IEntity.STATUS_DELETED);
								e.setDateModified(new Date());
								result = entityDao.update(e) == 1;
							}
							i+=result ? 1 : 0;
						}
						
						return i;
					}
				});		
			} catch (SQLException ex) {
				ErrorHandler.handleException(ex);
			}
		}
		
		return count;
	}
	
	/**
	 * Single-entry form of the soft delete, run outside a transaction. Returns false when the URL
	 * is unknown, the update does not touch one row, or the lookup throws.
	 */
	@Override
	public boolean delete(String id) {
		try {
			Entity e = entityDao.queryForId(id);
			if (e != null) {
				e.setStatus(IEntity.STATUS_DELETED);
				e.setDateModified(new Date());
				return entityDao.update(e) == 1 ;
			}
		} catch (SQLException ex) {
			ErrorHandler.handleException(ex);
		}
		
		return false;
	}
}
