/*
 * Looks up the entry in the feed store from the two intent extras, and closes the screen when it
 * is absent. Otherwise it builds the layout with the action bar and binds the audio client to the
 * player bar. It then routes the web view's link clicks to four handlers and loads the formatted
 * entry HTML. The entry and the audio client are shared by the handlers, the menu and onDestroy,
 * and the client stays bound until the screen is destroyed.
 */
package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.feed.FeedFormatter;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.media.audio.AudioServiceClient;
import com.cyvotia.app762845.socialize.SocializeUtils;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.DialogUtils;
import com.cyvotia.app762845.web.WebUtils;
import com.cyvotia.app762845.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app762845.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Entry screen: shows one feed entry ("url" is the feed, "entry_url" the entry) as formatted by
 * FeedFormatter; its buttons play the audio in the audio player bar, open the video or the map,
 * and any other link opens in whatever app takes it.
 */
public class WebViewActivity extends BaseActivity {

	private Entity entry;
	private AudioServiceClient audioClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(url, entryUrl);
		if (entry == null) {
			LogSystem.getLogger().warn("No entry " + entryUrl + " in " + url);
			// Returning before setContentView leaves audioClient null, which is why onDestroy
			// checks it.
			finish();
			return;
		}

		SocializeUtils socialize = new SocializeUtils();
		setContentView(socialize.insertActionBar(this, R.layout.feed_web_view, url, entryUrl, getIntent().getExtras().getString("caption")));

		View bar = findViewById(R.id.audio_player);
		audioClient = new AudioServiceClient();
		audioClient.init(this, bar, null, bar.findViewById(R.id.audiobar_close), bar.findViewById(R.id.audiobar_play), null);

		WebView webView = (WebView) findViewById(R.id.feed_entry_webview);
		// The handlers are passed by position. The three media handlers ignore the clicked link
		// and use the entry's own audio URL, video URL or coordinates. Only the last handler opens
		// the clicked link itself.
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					audioClient.play(entry.getPlayableAudioUrl());
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					Intent intent = new Intent(WebViewActivity.this, VideoViewActivityNew.class);
					intent.putExtra("url", entry.getPlayableVideoUrl());
					startActivity(intent);
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
					intent.putExtra("lat", entry.getGeoPointLat());
					intent.putExtra("long", entry.getGeoPointLong());
					intent.putExtra("caption", entry.getTitle());
					startActivity(intent);
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					goToLink(link);
				}
			}));
		// The entry link is the base URL, so relative links and images in the formatted HTML
		// resolve against the entry's page.
		webView.loadDataWithBaseURL(entry.getLink(), new FeedFormatter().format(this, entry), "text/html", "utf-8", null);
	}

	/**
	 * Opens the link in whatever app takes it, or says that none can.
	 */
	private void goToLink(String link) {
		if (!new WebUtils().goToLink(this, link)) {
			DialogUtils.errorDialog(this, getText(R.string.url_link_error_message));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.entry_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share and link items are handled here; any other item goes to the superclass,
		// whose answer is returned.
		boolean consumed = true;

		switch (item.getItemId()) {
			case R.id.mnu_share:
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
				// The share text is the share_content string formatted with the entry title first
				// and its link second.
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getLink()));
				startActivity(Intent.createChooser(share, getText(R.string.share_title)));
				break;
			case R.id.mnu_link:
				goToLink(entry.getLink());
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	@Override
	protected void onDestroy() {
		// Unbinding stops the audio, unless something else keeps the service running.
		if (audioClient != null) {
			audioClient.unbind();
		}
		super.onDestroy();
	}
}
