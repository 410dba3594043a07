/*
 * Switches screens by setting the main ViewFlipper to the child that holds a given view id, with
 * fade in and fade out animations. Create succeeds only when it is given an Activity whose layout
 * has the flipper. The Activity is kept so that a later call can look the flipper up again if it
 * was missing. getViewForType maps section type strings to view ids and defaults to FEED.
 */
package com.cyvotia.app762845.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app762845.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {
	/**
	 * These two are negative constants, not resource ids, unlike the four below.
	 */
	public final static int PHONEGAP = -100;
	public final static int MESSAGE_POSTAGE = -101;
	public final static int FEED = R.id.feedview;
	public final static int ALBUM = R.id.albumview;
	public final static int LOADING = R.id.loaderview;
	public final static int FEED_ERROR = R.id.errorview;
	private static final Map<String, Integer> sectionMap;
	
	static {
		sectionMap = new TreeMap<String, Integer>();
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}
	
	private Activity context;
	private ViewFlipper flipper;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean b = false;
		if(context instanceof Activity) {
			b = true;
			this.context = (Activity) context;
			flipper = (ViewFlipper)this.context.findViewById(R.id.main_content_flipper);
			if(flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
		}
		
		// False when the context is not an Activity or the flipper was not found.
		b = b && (flipper != null);
		return b;
	}
	
	public final View showView(int id) {
		return showView(id, (Object[])null);
	}
	
	public final View showView(int id, Object... params) {
		assertFlipper();
		final View v = getView(id);
		// The params array becomes the view's tag; a null array leaves the old tag in place, and an
		// id not found under the flipper has no view to tag.
		if(params != null && v != null) v.setTag(params);
		
		// indexOfChild looks only at direct children, while getView searches all descendants, so a
		// nested or missing view gives -1 here.
		int idx = flipper.indexOfChild(v);
		LogSystem.getLogger().info("Showing view " + id + " at index " + idx);
		flipper.setDisplayedChild(idx);
		return v;
	}
	
	public final View getView(int id) {
		assertFlipper();
		return flipper.findViewById(id);
	}
	
	public final int getViewForType(String type) {
		// A null or unknown type stays FEED; for example "html" gives PHONEGAP (-100) and "video"
		// gives FEED.
		int view = FEED;
		
		if((type != null) && sectionMap.containsKey(type)) {
			view = sectionMap.get(type);
		}
		
		return view;
	}
	
	public final ViewFlipper getFlipper() {
		return flipper;
	}
	
	private final void assertFlipper() {
		//Just in case it didn't get started correctly.
		if(flipper == null && context != null) {
			flipper = (ViewFlipper)context.findViewById(R.id.main_content_flipper);
		}
	}
}
