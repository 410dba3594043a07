/*
 * Checks that a refresh requested while the list scrolls is held back until scrolling stops. A
 * data-set observer on the adapter counts change notifications; the scroll listener and the
 * refresh handler share that adapter, which keeps the pending-reload flag between them.
 */
package com.cyvotia.app762845.feed;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Message;
import android.widget.ListView;

import com.cyvotia.app762845.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app762845.image.callback.ThumbnailLoadCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedListScrollListenerTest {

	@Test
	public void refreshWhileScrollingWaitsUntilTheListStops() {
		Context ctx = RuntimeEnvironment.getApplication();
		FeedAdapter adapter = new FeedAdapter(ctx, new ThumbnailLoadCallBack(ctx));
		// An array so the observer can increment the count.
		final int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		FeedListScrollListener listener = new FeedListScrollListener(adapter);
		FeedListRefreshHandler refresh = new FeedListRefreshHandler(adapter);
		ListView list = new ListView(ctx);

		listener.onScrollStateChanged(list, SCROLL_STATE_TOUCH_SCROLL);
		// A refresh during touch scrolling only marks a reload pending, and a switch to fling
		// still sends no notification.
		refresh.handleMessage(null, new Message());
		listener.onScrollStateChanged(list, SCROLL_STATE_FLING);
		assertEquals(0, changes[0]);

		// Going idle performs the one pending reload and clears the flag.
		listener.onScrollStateChanged(list, SCROLL_STATE_IDLE);
		assertEquals(1, changes[0]);
		assertFalse(adapter.isPendingReload());

		// nothing pending: stopping again does not reload; a refresh while idle reloads at once
		listener.onScrollStateChanged(list, SCROLL_STATE_IDLE);
		refresh.handleMessage(null, new Message());
		assertEquals(2, changes[0]);
	}
}
