/*
 * Plain holder for one feed row: its views, its entry and its URL, where url starts empty rather
 * than null.
 */
package com.cyvotia.app762845.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app762845.feed.components.Entity;

public final class ViewHolder {
	public TextView title;
	public TextView pubDate;
	public TextView summary;
	public TextView authorName;
	public ImageView imageView;
	public String url = "";
	public Entity entry;
	public ViewGroup row;
	public ImageView movieIcon;
	public ImageView geoIcon;
	public ImageView audioIcon;
}
