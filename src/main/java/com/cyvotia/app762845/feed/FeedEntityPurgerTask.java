/*
 * Background task that trims stored feed entries to the max.entries setting, default 100, using
 * the first Context passed to execute; an SQLException is handed to ErrorHandler and the task
 * returns nothing.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... args) {		
		try {
			FeedEntryPurger purger = new FeedEntryPurger(args[0]);
			
			int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
		
			purger.purge(max);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);			
		}
		
		return null;
	}
}
