/*
 * Defers list refreshes. While the adapter allows reloading, it redraws at once; otherwise it
 * marks a reload as pending for the adapter to act on later.
 */
package com.cyvotia.app762845.feed.handler;

import android.os.Message;

import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.feed.AbstractFeedAdapter;
import com.cyvotia.app762845.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

	private AbstractFeedAdapter<?> adapter;

	public FeedListRefreshHandler(AbstractFeedAdapter<?> feedListAdapter) {
		this.adapter = feedListAdapter;
	}

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		if (adapter.isCanReload()) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.markReloadPending();
		}

	}
}
