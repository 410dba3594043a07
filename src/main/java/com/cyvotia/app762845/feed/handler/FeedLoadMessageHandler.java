/*
 * Binds a freshly loaded feed to its list. It reads the url and view ids from the message and
 * restores the refresh control. It then fetches the feed from the feed store by url, attaches a
 * new scroll listener and hands the entries to the adapter. The viewId given at construction
 * decides whether a view switch follows, and any negative value leaves the current view in place.
 */
package com.cyvotia.app762845.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.feed.AbstractFeedAdapter;
import com.cyvotia.app762845.feed.FeedListScrollListener;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.message.IMessageHandler;
import com.cyvotia.app762845.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

	private AbstractFeedAdapter<?> feedAdapter;
	private FeedListScrollListener listener;
	private int viewId;

	public FeedLoadMessageHandler(Context context,
			AbstractFeedAdapter<?> feedAdapter, int viewId) {
		this.feedAdapter = feedAdapter;
		this.viewId = viewId;
	}

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		Bundle data = message.getData();

		String url = data.getString("url");
		int listViewId = data.getInt("view");
		int sectionViewId = data.getInt("section_view");

		LogSystem.getLogger().info("Feed [" + url + "] loaded");

		// The list and section ids come from the message, not from the constructor's viewId. The
		// list view must be an AbsListView, and the section view must exist, since both are used
		// without null checks.
		AbsListView view = (AbsListView) activity.findViewById(listViewId);

		View sectionView = activity.findViewById(sectionViewId);
		View imgRefresh = sectionView.findViewById(R.id.slider_refresh);

		// Unlike the error handlers, these lookups are confined to the section view and tolerate
		// the controls being absent.
		if (imgRefresh != null){
			imgRefresh.setVisibility(View.VISIBLE);
		}

		View sliderProgress = sectionView.findViewById(R.id.slider_progress);
		if (sliderProgress != null){
			sliderProgress.setVisibility(View.GONE);
		}

		Feed feed = SystemManager.getInstance().getFeedSystem()
				.getFeedStore().getFeed(url);

		// Each loaded message builds a new listener that replaces the previous one on the list.
		listener = new FeedListScrollListener(feedAdapter);
		view.setOnScrollListener(listener);

		if (feed != null) {
			feedAdapter.setFeed(feed);
			feedAdapter.setUrl(url);

			List<Entity> entries = feed.getEntries();
			// An empty or null entry list is only logged. It is still passed to the adapter below.
			if( entries == null || entries.size() == 0){
				LogSystem.getLogger().warn("No entries for feed ["+url+"]");
			}
			feedAdapter.setEntries(entries);
			// The adapter is reset after its feed, url and entries are set and before the redraw,
			// and it is attached to the list only after that.
			feedAdapter.reset();

			feedAdapter.notifyDataSetChanged();
			view.setAdapter(feedAdapter);

			if( viewId >= 0 ){
				SystemManager.getInstance().getViewSystem().showView(viewId);
			}
		} else {

			LogSystem.getLogger().error("No reference for feed [" + url + "]");
			if( viewId >= 0 ){
				SystemManager.getInstance().getViewSystem()
						.showView(R.id.errorview);
			}
		}
	}
}
