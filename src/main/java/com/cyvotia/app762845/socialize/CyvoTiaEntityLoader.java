/*
 * Lets Socialize open entities that belong to this app's feeds: canLoad accepts an entity only
 * when its metadata names a stored feed holding an entry keyed by the entity's key, and loadEntity
 * shows that entry in WebViewActivity.
 */
package com.cyvotia.app762845.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.WebViewActivity;
import com.cyvotia.app762845.feed.IFeedStore;
import com.cyvotia.app762845.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {
	
	@Override
	public boolean canLoad(final Context context, final Entity entity) {
		
		boolean canLoad = false;
		
		if(!StringUtils.isEmpty(entity.getMetaData())) {
			IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
			Feed feed = feedStore.getFeedShallow(entity.getMetaData());
			
			if(feed != null) {
				// Both lookups must succeed; empty metadata, an unknown feed or a missing entry
				// all leave canLoad false.
				canLoad = (feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null);
			}
		}
		
		return canLoad;
	}
	
	@Override
	public void loadEntity(final Activity context, final Entity entity) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		context.startActivity(intent);
	}
}
