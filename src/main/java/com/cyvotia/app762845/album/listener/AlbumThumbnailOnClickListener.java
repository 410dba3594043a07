/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing the entry's feed url, image url and
 * title as the extras feed_url, url and caption.
 */
package com.cyvotia.app762845.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app762845.activity.AlbumImageActivity;
import com.cyvotia.app762845.album.AlbumAdapter;
import com.cyvotia.app762845.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public AlbumThumbnailOnClickListener(Context context) {
        this.context = context;
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The list's adapter must be an AlbumAdapter, and position indexes straight into its
        // entries, so the entries must match the rows on screen.
        AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
        Entity feedEntry = adapter.getEntries().get(position);

        Intent intent = new Intent(context, AlbumImageActivity.class);

        intent.putExtra("feed_url", feedEntry.getUrl());
        intent.putExtra("url", feedEntry.getImageUrl());
        intent.putExtra("caption", feedEntry.getTitle());

        context.startActivity(intent);
    }
}
