/*
 * List adapter that shows feed entries, leaving the layout, holder setup, binding and image view
 * to subclasses through four abstract hooks. getView reuses rows through a ViewHolder tag and
 * binds the entry. It then looks in the shared image cache for the entry's thumbnail, and after
 * that for its full image. When neither is usable it asks the cache to load the URLs
 * asynchronously with the callback, and records each URL in a set so later binds do not request it
 * again until reset clears the set. The reload flags are synchronized for use across threads.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.ui.ViewHolder;
import com.cyvotia.app762845.util.StringUtils;
import com.cyvotia.app762845.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
	private List<Entity> entries;
	private Feed feed;
	private String url;
	private boolean canReload = true;
	private boolean pendingReload = false;
	/**
	 * URLs already handed to the image cache for loading; a TreeSet, so each URL is stored once.
	 */
	private Set<String> requests = null;
	
	private LayoutInflater inflater;
	private C callback;
	protected Context context;

	public AbstractFeedAdapter(Context context, C callback) {
		inflater = LayoutInflater.from(context);
		this.callback = callback;
		requests = new TreeSet<String>();
		this.context = context;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int i) {
		return entries == null ? null : entries.get(i);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when entries change.
		return position;
	}
	
	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if (requests != null) {
			requests.clear();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
	
		Entity entry = entries.get(position);
	
		if (view == null) {
			view = createView(inflater);
			
			holder = new ViewHolder();
			initViewHolder(view, holder);
				
			holder.imageView = getImageView(view);
			// Starts hidden; it is shown below only when a usable image is found.
			holder.imageView.setVisibility(View.GONE);
			view.setTag(holder);		
		} else {
			holder = (ViewHolder) view.getTag();
		}
	
		holder.entry = entry;
				
		// Binding errors are reported and swallowed so the image lookup still runs for this row.
		try {
			updateViewHolder(view, holder, entry);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		// See if we have images for this
		String thumbUrl = entry.getThumbnailUrl();
		String imageUrl = entry.getImageUrl();
		
		ImageCacheRef thumb = null;
		if (!StringUtils.isNull(thumbUrl)) {
			LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
			thumb = getImageForList(thumbUrl);
		}
	
		// The full image is tried only when the thumbnail is missing or unusable.
		if (thumb == null && !StringUtils.isNull(imageUrl)) {
			LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
			thumb = getImageForList(imageUrl);
		} 
		
		// Cleared on every bind so a recycled row never keeps the previous entry's picture.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);		
				
		if (thumb != null) {			
			holder.imageView.setImageDrawable(thumb.getThumbnail());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// With no usable image, both URLs may be requested at once; the set stops repeated
			// binds from requesting them again.
			if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
				LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
				
				requests.add(thumbUrl);
				
				SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
			}
			
			if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
				LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
				
				requests.add(imageUrl);
				
				SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
			}
		}
	
		return view;
	}

	protected ImageCacheRef getImageForList(String url) {
		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		
		boolean okToDisplay = true;
		// A recycled bitmap cannot be drawn, so its URL is dropped from the set to allow a fresh
		// request.
		if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
			thumb = null;
			requests.remove(url);
			okToDisplay = false;
		}
		if (okToDisplay && thumb != null) {
			Vector2D vector = thumb.getOriginalDimensions();
			// The sum of width and height, not their product: 40x50 gives 90 and is rejected,
			// while 60x50 gives 110 and passes. A rejected URL stays in the requests set, so it is
			// not fetched again.
			int area = vector.x + vector.y;
			okToDisplay = area >= 100;
			if (!okToDisplay) {
				LogSystem.getLogger().debug("image is too small [" + area + "], ");
				thumb = null;
			}
		}
		
		return thumb;
	}
	
	public final synchronized boolean isCanReload() {
		return canReload;
	}
	
	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}
	
	public synchronized void markReloadPending(){
		pendingReload = true;
	}
	
	public synchronized void clearReloadPending(){
		pendingReload = false;
	}
	
	/**
	 * Synchronized like the setters, so a read here sees a write made on another thread.
	 */
	public synchronized boolean isPendingReload(){
		return pendingReload;
	}
	
	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}	
	
	public abstract View createView(LayoutInflater inflater);
	public abstract void initViewHolder(View view, ViewHolder holder);
	public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);
	public abstract ImageView getImageView(View view);
}
