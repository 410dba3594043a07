/*
 * Concrete feed adapter that inflates the feed_entry row and fills it from an Entity.
 * initViewHolder looks up each child view once and sets the theme colours. updateViewHolder runs
 * on every bind: it sets the text, applies the theme colours again, and shows or hides the video,
 * audio and location icons and the author and date. Every holder field is null-checked, so a row
 * layout may leave out any of these views.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app762845.ui.ViewHolder;
import com.cyvotia.app762845.util.DateUtils;
import com.cyvotia.app762845.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack>{
	public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
		super(context, callback);		
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public void initViewHolder(View view, ViewHolder holder) {		
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);		
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView) view.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);		
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
		
		if (holder.summary != null) {
			holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().
					getAppConfig().getTheme().getDescriptionColor());
		}

		if (holder.title != null) {
			holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().
					getAppConfig().getTheme().getDescriptionTitleColor());
		}
		
		if (holder.pubDate != null) {
			// The date colour is a fixed resource rather than a theme value.
			holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String movieUrl = entry.getPlayableVideoUrl();
		// Only the latitude is checked; a non-null value is enough to show the location icon.
		String geoPoint = entry.getGeoPointLat();
		
		// The theme is read again on each bind, so title and summary colours follow any change to
		// it, even in recycled rows.
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		if (holder.movieIcon != null) {
			// Each icon is set visible or gone on every bind, since a recycled row may still show
			// the previous entry's icon.
			if (!StringUtils.isNull(movieUrl)) {
				holder.movieIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(ImageView.GONE);
			}
		}
		
		if (holder.audioIcon != null) {
			if (!StringUtils.isNull(audioUrl)) {
				holder.audioIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(ImageView.GONE);
			}
		}
		
		if (holder.geoIcon != null) {
			if (!StringUtils.isNull(geoPoint)) {
				holder.geoIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.geoIcon.setVisibility(ImageView.GONE);
			}
		}		
		
		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
		}

		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
		}
		
		if (holder.authorName != null){
			// Author text uses the description title colour from the theme.
			if (!StringUtils.isNull(entry.getAuthorName())){
				holder.authorName.setVisibility(TextView.VISIBLE);
				holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
				holder.authorName.setText(entry.getAuthorName());
			} else {
				holder.authorName.setVisibility(TextView.GONE);
			}
		}
		
		if (holder.pubDate != null){
			if (entry.getPubdate() != null){
				holder.pubDate.setVisibility(TextView.VISIBLE);
				// Formatted with the shared FEED_ENTRY_FORMATTER; a missing date hides the view
				// instead.
				holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format((entry.getPubdate())));
			}else{
				holder.pubDate.setVisibility(TextView.GONE);
			}
		}	
	}

	@Override
	public ImageView getImageView(View view) {		
		// The base class hides this view when the row is created and shows it only when an image
		// is found.
		return (ImageView) view.findViewById(R.id.entryIcon);		
	}
}
