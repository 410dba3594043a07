/*
 * Robolectric tests of WebViewActivity, opened either by tapping a home-list entry in MainActivity
 * or through FeedLaunchActivity. One helper reads the HTML last loaded into the activity's
 * WebView. Another passes a link through the WebViewClient and returns whatever activity it
 * started, so the tests can check which screen each link scheme opens and with which extras. The
 * entry under test is fetched from the feed store by the entry_url extra, so the page is compared
 * with stored values.
 */
package com.cyvotia.app762845.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.util.DateUtils;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The entry screen, reached from the feed list and from FeedLaunchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Feed address under which the entry screens look up their entries.
	 */
	private static final String NEWS = "http://localhost:8765/feeds/news.xml";

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// openEntry and the launch tests both start activities that use the shared systems, so
		// these are torn down after every test.
		SystemManager.getInstance().onDestroy(context);
	}

	/**
	 * Opens the home feed list and taps the first entry that matches.
	 */
	public static WebViewActivity openEntry(Predicate<Entity> which) throws Exception {
		// Makes sure the backend is up, since the calling test may not have started it.
		TestSupport.backend();
		// MainActivity is built directly, with no intent from the splash screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.feedview);
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000));
		int pos = 0;
		// Steps forward until an entry matches, so some loaded entry has to meet the predicate.
		while (!which.test((Entity) list.getAdapter().getItem(pos))) {
			pos++;
		}
		// The click passes a null view; the intent it starts is then used to build the entry
		// screen.
		list.performItemClick(null, pos, pos);
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String page(Activity screen) {
		WebView web = screen.findViewById(R.id.feed_entry_webview);
		// The page is loaded with loadDataWithBaseURL, so its data holds the full HTML.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static Intent click(Activity screen, String link) {
		WebView web = screen.findViewById(R.id.feed_entry_webview);
		// shouldOverrideUrlLoading has to return true, meaning that the activity handles the link
		// itself rather than the WebView loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		// Null when the activity started nothing, as for a link that no installed app takes.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void tappedEntryShowsItAndItsLinksLeadWhereNamed() throws Exception {
		// Picks an entry that has a playable video.
		WebViewActivity screen = openEntry(e -> e.getPlayableVideoUrl() != null);
		Entity entry = SystemManager.getInstance().getFeedSystem().getFeedStore()
				.getFeedEntry(NEWS, screen.getIntent().getStringExtra("entry_url"));
		String html = page(screen);
		// Title and author appear HTML-escaped in the page.
		assertTrue(html.contains(TextUtils.htmlEncode(entry.getTitle())));
		assertTrue(html.contains(TextUtils.htmlEncode(entry.getAuthorName())));
		// The date is written with the app's entry formatter.
		assertTrue(html.contains(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate())));
		assertTrue(html.contains("Tall ships"));
		// a web address in the content becomes a link, and the content keeps its markup
		assertTrue(html.contains("<b>opening parade</b>"));
		assertTrue(html.contains("href=\"http://www.example.com/harbour\""));
		assertTrue(html.contains("href=\"http://localhost:8765/news/other\""));
		assertTrue(html.contains("playvideo://"));
		assertTrue(html.contains("showmap://"));
		assertFalse(html.contains("playaudio://"));

		// The text after the scheme is ignored; the video address comes from the entry.
		Intent video = click(screen, "playvideo://this-does-not-matter");
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals("http://localhost:8765/media/harbour.mp4", video.getStringExtra("url"));

		// The map intent carries the entry's latitude, longitude and title as extras.
		Intent map = click(screen, "showmap://this-does-not-matter");
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(entry.getGeoPointLat(), map.getStringExtra("lat"));
		assertEquals(entry.getGeoPointLong(), map.getStringExtra("long"));
		assertEquals(entry.getTitle(), map.getStringExtra("caption"));

		// a plain link: no app takes it, then a browser does
		String link = "http://localhost:8765/news/other";
		// With no activity for the link, nothing starts and an error alert shows.
		assertNull(click(screen, link));
		assertEquals(screen.getString(R.string.url_link_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		// Registers a browser activity for http views in Robolectric's package manager, so the
		// same link now resolves.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
		Intent view = click(screen, link);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());

		// menu: the entry's link, and sharing its title and link
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_link)));
		// The link menu item opens the entry's link.
		assertEquals(entry.getLink(), shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_share)));
		// Share starts a chooser, and the actual share intent travels in its EXTRA_INTENT extra.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(entry.getTitle() + " " + entry.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void entryWithoutMediaHasNoButtons() throws Exception {
		// Picks an entry with no audio, no video and no map point.
		String html = page(openEntry(e -> e.getPlayableAudioUrl() == null && e.getPlayableVideoUrl() == null
				&& e.getGeoPointLat() == null));
		assertFalse(html.contains("playaudio://") || html.contains("playvideo://") || html.contains("showmap://"));
	}

	private static Intent launchFromOutside(Intent launch) {
		// FeedLaunchActivity has to start one activity and finish itself.
		FeedLaunchActivity launcher = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 30000));
		assertTrue(launcher.isFinishing());
		return next[0];
	}

	@Test
	public void feedLaunchOpensEntryOnceFeedIsLoaded() throws Exception {
		TestSupport.backend();
		String entryUrl = "http://localhost:8765/news/market-square";
		// The url extra names the feed and the id extra names the entry within it.
		Intent launch = new Intent(context, FeedLaunchActivity.class).putExtra("url", NEWS).putExtra("id", entryUrl);
		// first the feed is downloaded, then it is read from the database
		launchFromOutside(launch);
		// The second launch, with the same intent, is the one whose result is checked.
		Intent next = launchFromOutside(launch);
		// The entry is passed on as the entry_url extra.
		assertEquals(entryUrl, next.getStringExtra("entry_url"));
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertTrue(page(screen).contains("Saturday market moves to the old square"));

		// an entry the feed does not hold closes the screen
		next.putExtra("entry_url", "http://localhost:8765/news/none");
		// An entry_url the feed does not hold makes the screen finish during setup.
		assertTrue(Robolectric.buildActivity(WebViewActivity.class, next).setup().get().isFinishing());
	}
}
