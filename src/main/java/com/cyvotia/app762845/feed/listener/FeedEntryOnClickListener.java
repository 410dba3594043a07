/*
 * Opens the web view screen when a feed list row is tapped. It passes the adapter's feed URL, plus
 * the tapped entry's own URL and title as intent extras.
 */
package com.cyvotia.app762845.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app762845.activity.WebViewActivity;
import com.cyvotia.app762845.feed.FeedAdapter;
import com.cyvotia.app762845.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {

    private Context context;
    
    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Assumes the list's adapter is a FeedAdapter; any other adapter makes this cast throw
        // ClassCastException.
        FeedAdapter adapter = (FeedAdapter) parent.getAdapter();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());

        // Get the entry and see if they have a URL for it
        Entity feedEntry = adapter.getFeed().get(position);
        // When no entry exists at this position, only "url" is sent, with no entry_url or caption.
        if (feedEntry != null) {
            intent.putExtra("entry_url", feedEntry.getUrl());
            intent.putExtra("caption", feedEntry.getTitle());
        }

        context.startActivity(intent);
    }

}
