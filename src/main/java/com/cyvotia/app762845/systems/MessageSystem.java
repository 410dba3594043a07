/*
 * Keeps a table from Message.what codes to handlers, filled once on create, and passes each
 * incoming Message to the matching handler. One feed adapter and one album adapter are made on
 * create and shared: each goes to both a load handler and a refresh handler, so loading and
 * refreshing act on the same adapter instance. handleMessage returns false before create or for an
 * unmapped code, which lets the caller fall back to its own handling.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.album.AlbumAdapter;
import com.cyvotia.app762845.album.callback.AlbumLoadCallBack;
import com.cyvotia.app762845.feed.FeedAdapter;
import com.cyvotia.app762845.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app762845.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app762845.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app762845.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app762845.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app762845.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app762845.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
	private Map<Integer, IMessageHandler> handlers;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// A fresh map on each create drops earlier handlers; a put on a key already present
		// replaces its handler.
		this.handlers = new TreeMap<Integer, IMessageHandler>();
		
		ThumbnailLoadCallBack callback = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack albumcb = new AlbumLoadCallBack(context);
		
		// The same adapter instance is given to the 10001 load handler and the 10004 refresh
		// handler below, and likewise album to 10003 and 10005.
		FeedAdapter adapter = new FeedAdapter(context, callback);
		AlbumAdapter album = new AlbumAdapter(context, albumcb);
		
		this.handlers.put(10001, new FeedLoadMessageHandler(context, adapter, ViewSystem.FEED));
		this.handlers.put(10003, new FeedLoadMessageHandler(context, album, ViewSystem.ALBUM));
		this.handlers.put(10004, new FeedListRefreshHandler(adapter));
		this.handlers.put(10005, new FeedListRefreshHandler(album));
		this.handlers.put(10006, new FeedErrorMessageHandler());
		this.handlers.put(10007, new FeedReloadErrorMessageHandler());
		this.handlers.put(10008, new FeedConnectionErrorMessageHandler());
		
		return true;
	}
	
	public final boolean handleMessage(BaseActivity parent, Message msg) {
		if (this.handlers != null) {
			// msg.what is boxed to an Integer key; a code with no entry gives null and falls
			// through to false.
			IMessageHandler handler = this.handlers.get(msg.what);
			if (handler != null) {
				handler.handleMessage(parent, msg);
				return true;
			}
		}
		return false;
	}
}
