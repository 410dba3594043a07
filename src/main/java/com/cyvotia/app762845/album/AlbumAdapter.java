/*
 * Feed adapter for an album grid in which each cell is a bare ImageView sized to a thumbnail. The
 * constructor reads the thumbnail size from system config once and scales it to the screen
 * density, and createView then sizes every new cell to it.
 */
package com.cyvotia.app762845.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.album.callback.AlbumLoadCallBack;
import com.cyvotia.app762845.feed.AbstractFeedAdapter;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

    int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
    int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);

    public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
        super(context, callback);
        // With the default of 64 and a density of 1.5, 64 * 1.5 = 96.0 is cast back to int by the
        // compound assignment, so cells are 96x96 pixels and any fraction is truncated.
        float scale = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        thumbWidth *= scale;
        thumbHeight *= scale;
    }

    public View createView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(5, 5, 5, 5);
        return imageView;
    }

    public void initViewHolder(View v, ViewHolder holder) {
    }

    public void updateViewHolder(View v, ViewHolder holder, Entity entry) {
    }

    public ImageView getImageView(View v) {
        // The cast holds only because createView returns the ImageView itself as the whole cell.
        return (ImageView) v;
    }
}
