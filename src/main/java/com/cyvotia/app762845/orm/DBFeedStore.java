/*
 * Serves feeds and entries from the local database through FeedManager, either synchronously or in
 * a background task. The synchronous getters return null when loading fails, after passing the
 * error to ErrorHandler. The asynchronous getFeed keeps at most one task, cancelling the previous
 * one first. That task tries the database and, if the feed is missing and a network is available,
 * asks FeedManager to fetch it, reporting on the background thread and then on the UI thread.
 */
package com.cyvotia.app762845.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.FeedManager;
import com.cyvotia.app762845.feed.IFeedStore;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.provider.FeedProviderResult;
import com.cyvotia.app762845.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {
	
/**
 * The last task started by getFeed; cancelLast and waitForGet act on it, and only cancelLast
 * clears it.
 */
private LoadDBFeedTask task;
	
	private Context mContext;

	public DBFeedStore(Context context) {
		mContext = context;
	}

	@Override
	public Feed getFeed(String feedUrl) {
		Feed feed = null;
		try {
			feed = loadFeedFromDB(feedUrl, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return feed;
	}
	
	@Override
	public Feed getFeedShallow(String feedUrl) {
		Feed feed = null;
		try {
			feed = loadFeedFromDB(feedUrl, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return feed;
	}
	
	@Override
	public Entity getFeedEntry(String feedUrl, String url) {
		Entity entity = null;
		try {
			entity = FeedManager.getInstance().loadEntryByUrl(url);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return entity;
	}

	@Override
	public void getFeed(String feedUrl, final ICallback<Feed> callback) {
		if (task != null) {
			this.cancelLast();
		}
		task = new LoadDBFeedTask(mContext, callback);
		task.execute(feedUrl);
	}
	
	/**
	 * A shallow load returns the feed without its entries; entries are loaded and attached only
	 * for a found feed on a non-shallow load.
	 */
	private final Feed loadFeedFromDB(String feedUrl, boolean shallow) throws Exception {
		Feed feed = FeedManager.getInstance().loadFeedByUrl(feedUrl);
		
		if (feed != null && !shallow) {
			List<Entity> entities = FeedManager.getInstance().loadByFeed(feed);
			feed.setEntries(entities);
		}
		
		return feed;
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

		private Exception error;

		private ICallback<Feed> callback;
		private Feed feed;
		
		private Context mContext;
		
		public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
			this.callback = callback;
			this.mContext = context;
		}

		@Override
		protected Integer doInBackground(String... params) {
			
			// Stays not-found unless the database has the feed or the network update returns a
			// result whose code replaces it.
			int status = Result.RESULT_FAIL_NOT_FOUND;
			
			try {
				feed = loadFeedFromDB(params[0], false);
				
				FeedProviderResult result = null;
				
				if (feed != null) {
					status = Result.SUCCESS;
				} else {
					if (ConnectionUtils.isNetworkAvailable(mContext)) {
						ICallback<Feed> updateCallback = null;
						// The wrapper forwards progress text to the caller but drops completion
						// events, so the caller is told of completion once, by the code below.
						if (this.callback != null) {
							// Forwards progress messages and records errors; completion is reported below
							updateCallback = new ICallback<Feed>() {
								
								@Override
								public void onCompleteUI(Feed object, Integer status) {
								}
								
								@Override
								public void onCompleteImmediate(Feed object, Integer result) {
								}

								@Override
								public void onMessage(String message) {
									callback.onMessage(message);
								}

								@Override
								public void onError(Exception e, Integer status) {
									error = e;
								}
							};
						}
						
						result = FeedManager.getInstance().updateFeed(mContext, params[0], updateCallback);
						
						if (result != null) {
							status = result.getResult();
						}
					} else {
						status = Result.RESULT_FAIL_NO_CONNECTION;
					}
				}

				if (callback != null) {
					if (feed != null) {
						callback.onCompleteImmediate(feed, Result.SUCCESS);
					} else if (result != null) {
						
						// When the update result holds no feed and no error was recorded, the
						// caller gets the result code; with an error recorded, reporting is left
						// to onPostExecute.
						feed = result.getData();
						
						if (feed != null) {
							callback.onCompleteImmediate(feed, Result.SUCCESS);
						} else if (error == null) {
							callback.onCompleteImmediate(null, result.getResult());
						}
					} else {
						callback.onCompleteImmediate(null, status);
					}
				}
			} catch (Exception e) {
				// Any exception ends the work with the status reached so far; onError reports it
				// only if that status is not a success.
				error = e;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer status) {
			// Only the bits selected by Result.MASK are compared, so a status with other bits set
			// still counts as success.
			if ((status & Result.MASK) == Result.SUCCESS) {
				if (callback != null) {
					if (feed != null) {
						callback.onCompleteUI(feed, Result.SUCCESS);
					} else {
						callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else if (error != null && callback != null) {
				callback.onError(error, status);
			}
		}
		
	}

	@Override
	public void cancelLast() {
		if (this.task != null) {
			this.task.cancel(true);
			this.task = null;
		}
	}
	
	/**
	 * Blocks the calling thread until the current task ends, but only if it is already running; a
	 * pending or finished task is not waited for, and failures are only printed.
	 */
	public final void waitForGet() {
		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
