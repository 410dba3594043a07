/*
 * Shows one album image full screen beneath a social action bar. onCreate reads the "url",
 * "feed_url" and "caption" extras, builds an AlbumLoadMessageHandler over the flipper, image and
 * caption views, and asks the image cache for the url with an ImageLoadCallback bound to this
 * activity. Messages that reach BaseActivity's handler with code 10002 are passed to that
 * AlbumLoadMessageHandler, which is disposed in onDestroy.
 */
package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.album.callback.ImageLoadCallback;
import com.cyvotia.app762845.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app762845.socialize.SocializeUtils;
import com.cyvotia.app762845.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity {
	
	private AlbumLoadMessageHandler handler;
	private ImageLoadCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//make full screen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// getExtras() returns null for an intent that carries no extras, so starting this activity
		// without them throws here.
		String url = getIntent().getExtras().getString("url");
		String feed_url = getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");
		
		SocializeUtils socialize = new SocializeUtils();
		setContentView(socialize.insertActionBar(this, R.layout.album_image_view, feed_url, url, caption));

		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView)findViewById(R.id.album_image);
		TextView captionView = (TextView)findViewById(R.id.album_caption);
		flipper.setDisplayedChild(0);
		
		//dispose of any previous handler
		if(handler != null) {
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		// Created before the cache request because handleThreadMessage dereferences handler, so it
		// must exist before any load message can arrive.
		handler = new AlbumLoadMessageHandler(flipper, imageView, captionView, url, caption);
		callback = new ImageLoadCallback(this);
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}

	/**
	 * Messages with any other code are ignored.
	 */
	@Override
	protected void handleThreadMessage(Message msg) {
		// image loaded message
		if (msg.what == 10002)
			handler.handleMessage(this, msg);
	}
	
	@Override
	protected void onDestroy() {
		if(handler != null) {
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    //if we are the task root, go back to the main activity instead of leaving the app
		    if(isTaskRoot()) {
		        Intent i = new Intent(this, MainActivity.class);
		        startActivity(i);
		        this.finish();
		        consumed = true;
		    }
		}

		return consumed ? true : super.onKeyDown(keyCode, event);
	}
	
}
