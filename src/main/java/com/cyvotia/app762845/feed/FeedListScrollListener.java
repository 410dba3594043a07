package com.cyvotia.app762845.feed;

import android.widget.AbsListView;

/**
 * Stops the adapter from reloading while the list scrolls; when it stops, reloading is allowed
 * again and a reload marked pending meanwhile is done.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Reloading is allowed again before the pending reload runs.
			adapter.setCanReload(true);
			if (adapter.isPendingReload()) {
				// The mark is cleared before notifying, so one pending reload is done only once.
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		} else {
			// Both touch scrolling and flinging hold reloads back.
			adapter.setCanReload(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
