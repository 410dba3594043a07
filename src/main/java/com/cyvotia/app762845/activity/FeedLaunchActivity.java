/*
 * Shows a loading screen, sets up the SystemManager and its ORM system, then fetches the feed
 * named by the "url" extra. When the feed callback reaches its UI stage, WebViewActivity is
 * started with every extra this activity received and this activity finishes, with animations
 * suppressed at each step. An exception during setup is passed to ErrorHandler and the audio
 * service is told to release.
 */
package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);

			//turn off animation
			getWindow().setWindowAnimations(0);

			//***** Necessary setup code here ***************************************
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			//**********************************************************************

			final FeedLaunchActivity me = this;
			final Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Example: extras with id "42" and no entry_url give the web view entry_url "42"; an
			// entry_url already present is left as copied.
			String entry_url = getIntent().getExtras().getString("id");

			//fall back to the entry id when no entry url was given
			if(getIntent().getExtras().getString("entry_url") == null &&
					entry_url != null) {
				intent.putExtra("entry_url", entry_url);
			}
			String feed_url = getIntent().getExtras().getString("url");

			// The loaded Feed is not used here; the fetch only gates navigation, and on error
			// nothing is started, so the loading screen stays.
			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feed_url, (new ICallback<Feed>(){

				public void onCompleteImmediate(Feed obj, Integer code) {
					
				}

				public void onCompleteUI(Feed obj, Integer code) {
					me.startActivity(intent);  
					me.finish();
					me.overridePendingTransition(0, 0);

				}

				public void onError(Exception e, Integer code) {
					onMessage("Error");
					ErrorHandler.handleException(e);
				}

				public void onMessage(String msg) {}

			}));	

		} catch (Exception e) {
			ErrorHandler.handleException(e);
			try {
				//make sure audio is stopped
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
				client.release();
				client.doUnbindService();
			} catch (Exception e2) {
				ErrorHandler.handleException(e2);
			}
		}
	}
}
