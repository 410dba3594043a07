package com.cyvotia.app762845.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.UiExtra;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.feed.FeedManager;
import com.cyvotia.app762845.history.History;
import com.cyvotia.app762845.history.HistoryLocation;
import com.cyvotia.app762845.messagepostage.MessagePostageActivity;
import com.cyvotia.app762845.phonegap.PhoneGapTabActivity;

/**
 * Records navigation history and dispatches each location to its target. go records a location,
 * except message postage and PhoneGap views, and then opens an activity, loads a feed or album, or
 * shows a view. goToPrevious pops and navigates without recording. sneakPrevious navigates to the
 * previous entry without removing it. popPrevious removes it without navigating. last holds the
 * most recently recorded or revisited location.
 */
public class HistorySystem extends BaseSystem {
	/**
	 * Request code of the PhoneGap wrapper; it answers with the position of the section chosen
	 * in its slider.
	 */
	public static final int PHONEGAP_REQUEST = 100;
	private History history;
	private HistoryLocation last;
	
	public HistorySystem() {
		
	}

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Back-navigation methods check this for null and return false before creation.
		this.history = new History();
		return true;
	}
	
	/**
	 * Returns true only when a previous location exists; it navigates with record false, so going
	 * back does not push a new entry.
	 */
	public boolean goToPrevious(BaseActivity source) {
		boolean ret = false;
		if (this.history != null) {
			HistoryLocation fromHistory = this.history.previous(); 
			if (fromHistory!= null) {
				this.last = fromHistory;
				go(source, fromHistory.url, fromHistory.section, fromHistory.view, false);
				ret = true;
			}			
		}
		return ret;
	}
	
	/**
	 * Removes the previous entry and updates last, but shows nothing.
	 */
	public boolean popPrevious() {
		if (this.history != null) {
			HistoryLocation fromHistory = this.history.previous(); 
			if (fromHistory!= null) {
				this.last = fromHistory;
				return true;
			}			
		}
		return false;
	}

    /**
     * Pops only when the previous entry's url matches; for example, previous "a" with url "a"
     * pops, while url "b" returns false and leaves history unchanged.
     */
    public boolean popPrevious(String url) {
        if (this.history != null) {
            HistoryLocation fromHistory = this.history.peekPrevious();
            if (fromHistory != null && fromHistory.url.equals(url)) {
                return popPrevious();
            }
        }
        return false;
    }

	public boolean sneakPrevious(BaseActivity source) {
		boolean ret = false;
		if (this.history != null) {
			// Peeking leaves history unchanged, so repeated calls go to the same location.
			HistoryLocation fromHistory = this.history.peekPrevious(); 
			if (fromHistory!= null) {
				this.last = fromHistory;
				go(source, fromHistory.url, fromHistory.section, fromHistory.view, false);
				ret = true;
			}			
		}
		return ret;
	}
		
	public final void go(BaseActivity source, HistoryLocation loc) {
		go(source, loc.url, loc.section, loc.view);
	}
	
	/**
	 * Uses record false, so refreshing the current location does not add a duplicate entry.
	 */
	public final void reload(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, false);
	}
	
	public final void go(BaseActivity source, String url, String section, int view) {		
		go(source, url, section, view, true);
	}
	
	private final void go(BaseActivity source, String url, String section, int view, boolean record) { 		
		// the message postage and PhoneGap views are not recorded
		if (record && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {			
			// last changes here only when the location is recorded; unrecorded navigation from go
			// leaves it as it was.
			last = this.history.add(url, section, view);			
		}
		
		// if the view is given, then show that
		switch (view) {			
			case ViewSystem.PHONEGAP: {
				Intent i = new Intent(source, PhoneGapTabActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle data = new Bundle();
				// Only the section reaches the PhoneGap activity; the url is not passed.
				data.putString("section", section);
				i.putExtras(data);
				source.startActivityForResult(i, PHONEGAP_REQUEST);
				break;
			}	
			case ViewSystem.MESSAGE_POSTAGE: {
				Intent intentToPass = new Intent(source, MessagePostageActivity.class);
				intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intentToPass.putExtra(UiExtra.URL, url);
				source.startActivity(intentToPass);
				break;
			}
			case R.id.albumview: {
				// handle album view
				FeedManager.getInstance().loadAlbum(source, url, section, record);
				break;
			}		
			case R.id.feedview: {
				// handle xml view - either by page view or by embedded in textview
				FeedManager.getInstance().loadFeed(source, url, section, record);								
				break;
			}				
			default: {
				// otherwise, it is a standard view that can also record URL history
				SystemManager.getInstance().getViewSystem().showView(view);
				break;
			}		
		}
	}
	
	public final HistoryLocation getLast() {
		return this.last;
	}
}
