/*
 * Coordinates getting feed data onto the screen and into the database. loadFeed and loadAlbum put
 * up the loader view and ask the feed store for the URL with a FeedLoadCallBack. loadFeed keeps
 * its callback in currentCallback so that a later call can cancel it. updateFeed and
 * updateFeedAsync both run getAndMerge, which fetches the feed through the provider, stores the
 * Feed if its URL is new, merges the entries with FeedEntryMerger and reloads the feed's live
 * entries. The query helpers read Feed, Entity and FeedEntity through ORMLite DAOs from the ORM
 * system's helper.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.callback.FeedLoadCallBack;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.components.FeedEntity;
import com.cyvotia.app762845.feed.provider.FeedProviderResult;
import com.cyvotia.app762845.orm.IEntity;
import com.cyvotia.app762845.provider.SimpleUrlProvidable;
import com.cyvotia.app762845.section.SectionAdapter;
import com.cyvotia.app762845.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages the pulling of data for feeds.
 * 
 */
public final class FeedManager {
    /**
     * Single shared instance, so currentCallback is one slot for the whole app rather than one per
     * activity.
     */
    private static final FeedManager instance = new FeedManager();
    private FeedLoadCallBack currentCallback = null;
    
    public static final FeedManager getInstance() {
    	return instance;
    }
    
    public final FeedLoadCallBack loadFeed(BaseActivity activity, String url, String sectionName, boolean record) {
    	LogSystem.getLogger().info("Loading feed [" + url + "]");

        ((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
        View v = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        // The refresh control is hidden and the progress indicator shown while loading.
        v.setVisibility(View.GONE);
        
    	// Starting a new feed load cancels the previous callback and the store's last request, so
    	// at most one loadFeed result is pending. loadAlbum takes no part in this.
    	if (currentCallback != null) {
    		currentCallback.cancel();
    		SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();        				
    	}
    	
    	SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        currentCallback = new FeedLoadCallBack(activity, url, sectionName, R.id.feedview, R.id.slider, 10001, 10006, record);

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);
        return currentCallback;
    }

    public final void loadAlbum(BaseActivity activity, String url, String sectionName, boolean record) {
    	LogSystem.getLogger().info("Loading album [" + url + "]");
        ((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        // Unlike loadFeed, the callback is not kept, so an album load cannot be cancelled here and
        // does not cancel a pending feed load.
        FeedLoadCallBack callback = new FeedLoadCallBack(activity, url, sectionName, R.id.albumview, R.id.slider, 10003, 10006, record);
        
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
    }
    
    /**
     * Returns the first Feed whose url matches, or null when none is stored.
     */
    public final Feed loadFeedByUrl(String url) throws SQLException {
    	Dao<Feed, String> feedDao = getFeedDao();
        QueryBuilder<Feed, String> queryBuilder = feedDao.queryBuilder();
		queryBuilder.where().eq("url", url);
		PreparedQuery<Feed> preparedQuery = queryBuilder.prepare();
		return feedDao.queryForFirst(preparedQuery);
    }
 
    public final Entity loadEntryByUrl(String url) throws SQLException {
    	Dao<Entity, String> entryDao = getFeedEntryDao();
        QueryBuilder<Entity, String> queryBuilder = entryDao.queryBuilder();
		queryBuilder.where().eq("url", url);
		PreparedQuery<Entity> preparedQuery = queryBuilder.prepare();
		return entryDao.queryForFirst(preparedQuery);
    }
    
	public final Dao<Feed, String> getFeedDao() throws SQLException {
    	OrmLiteSqliteOpenHelper h = SystemManager.getInstance().getORMSystem().getHelper();
		return h.getDao(Feed.class);
	}
	
	public final Dao<Entity, String> getFeedEntryDao() throws SQLException {
    	OrmLiteSqliteOpenHelper h = SystemManager.getInstance().getORMSystem().getHelper();
		return h.getDao(Entity.class);
	}
	
	/**
	 * Selects entries whose url appears among the entity_id values linked to this feed and whose
	 * status is not STATUS_DELETED, so soft-deleted entries are left out.
	 */
	public final List<Entity> loadByFeed(Feed feed) throws SQLException {
    	OrmLiteSqliteOpenHelper h = SystemManager.getInstance().getORMSystem().getHelper();
		Dao<Entity, String> dao = h.getDao(Entity.class);
		Dao<FeedEntity, Integer> fedao = h.getDao(FeedEntity.class);
		
		// get all active entities where they link to a feed.		
		QueryBuilder<FeedEntity, Integer> feqb = fedao.queryBuilder();
		feqb.selectColumns("entity_id");
		feqb.where().eq("feed_id", feed.getId());
		
		QueryBuilder<Entity, String> eqb = dao.queryBuilder();
		eqb.where().in("url", feqb).and().ne("status", IEntity.STATUS_DELETED);
		
		// order by pubdate unless no pub date then order by the time we created the item.
		eqb.orderBy("pubdate", false);
		// dateCreated only breaks ties between equal pubdates. In SQLite, null pubdates sort after
		// all others under descending order, so undated entries come last, oldest-created first.
		eqb.orderBy("dateCreated", true);
		
		PreparedQuery<Entity> pq = eqb.prepare();
		return dao.query(pq);
	}
	
	/**
	 * Keys the feed's live entries by URL in a sorted map. If two entries shared a URL, the later
	 * one in query order would win.
	 */
	public final Map<String, Entity> loadAsMap(Feed feed) throws SQLException {
		List<Entity> entries = loadByFeed(feed);
		Map<String, Entity> m = null;
		
		if (entries != null) {
			m = new TreeMap<String, Entity>();
			for (Entity e : entries) {
				m.put(e.getUrl(), e);
			}
		}
		
		return m;
	}
	
    public final void updateFeedAsync(Context context, String url, ICallback<Feed> callback) {
    	FeedUpdateTask task = new FeedUpdateTask(context, callback);
    	// The URL becomes params[0] of FeedUpdateTask.doInBackground.
    	task.execute(new String[] {url});
    }
    
    /**
     * Runs the fetch and merge on the calling thread. The callback gets onCompleteImmediate or
     * onError, but, unlike the async path, no onCompleteUI.
     */
    public final FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) {
		return getAndMerge(context, url, callback);
	}

    public final void loadSections(BaseActivity activity, AdapterView.OnItemClickListener listener) {
    	ListView sectionList = (ListView) activity.findViewById(R.id.section_list);
    	SectionAdapter adapter = new SectionAdapter(activity);
    	sectionList.setAdapter(adapter);
    	sectionList.setOnItemClickListener(listener);    
    }
    
    
    /**
     * Always returns a non-null result whose data is the stored feed, or null. If the provider
     * call never returned, for example because the first lookup threw, a fresh result with
     * RESULT_FAIL_NOT_FOUND is returned instead.
     */
    private final FeedProviderResult getAndMerge(Context context, String url, ICallback<Feed> callback) {
		FeedProviderResult presult = null;
		Feed feed = null;
		
		try {
			feed = loadFeedByUrl(url);
			SimpleUrlProvidable ref = new SimpleUrlProvidable(url);
			presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, ref, callback);
			final int number = presult.getResult();
			
			// Only the bits under Result.MASK decide success, so any other bits in the code are
			// ignored here.
			if ((number & Result.MASK) == Result.SUCCESS) {
				if (callback != null) {
					callback.onMessage("Saving...");
				}
				
				Feed rssfeed = presult.getData();
				
				if (rssfeed != null) {
					// A feed not yet in the database is stored as parsed. For a known feed the
					// stored row is kept, so new entries are linked to its existing id.
					if (feed == null) {
						feed = rssfeed;
						OrmLiteSqliteOpenHelper h = SystemManager.getInstance().getORMSystem().getHelper();
						Dao<Feed, String> feedDao = h.getDao(Feed.class);
						feedDao.create(feed);
					}
					
					List<Entity> items = rssfeed.getEntries();
					/*
					 * Merge data into db.
					 */
					FeedEntryMerger merger = new FeedEntryMerger(context, feed);
					merger.merge(items, callback);
				}
				
				// Runs even when the provider returned no feed data, as long as the feed was
				// already stored: its live entries are reloaded and its lastUpdated is stamped.
				if (feed != null) {
					feed.setEntries(loadByFeed(feed));
																
					feed.setLastUpdated(new Date());
					getFeedDao().update(feed);
				}
				
				if (callback != null) {
					callback.onCompleteImmediate(feed, number);
				}
			} else {
				if (callback != null) {
					callback.onError(new Exception("Feed download failed with result [" + Result.decode(number) + "]"), presult.getResult());
				} 
			}
		} catch (SQLException ex) {
			// After an SQL failure the returned result keeps whatever code the provider gave,
			// while the callback is told RESULT_FAIL_INTERNAL_ERROR.
			ErrorHandler.handleException(ex);
			if (callback != null) {
				callback.onError(ex, Result.RESULT_FAIL_INTERNAL_ERROR);
			} 
		}
		
		if (presult != null) {
			presult.setData(feed);
		} else {
			presult = new FeedProviderResult();
			presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
		}
		
		return presult;
    }
    
    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed> {    	
    	private FeedProviderResult presult;
    	private Context context;
    	private ICallback<Feed> callback;
    	
    	public FeedUpdateTask(Context context, ICallback<Feed> callback) {
    		super();
    		this.callback = callback;
    		this.context = context;
    	}
    	
    	@Override
    	protected Feed doInBackground(String... params) {
    		// Runs off the UI thread. The result is kept in a field so that onPostExecute, which
    		// runs on the UI thread, can pass on its code.
    		presult = getAndMerge(context, params[0], callback);
    		return presult.getData();
    	}
    	
    	@Override
    	protected void onPostExecute(Feed result) {
    		if (callback != null) {
    			callback.onCompleteUI(result, presult.getResult());
    		}
    	}
    }
}
