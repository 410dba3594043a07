/*
 * Robolectric tests of the start-up and main screen. Most tests start at the splash screen and
 * follow its intent to MainActivity, then act on the home rows, the section slider, refresh with
 * and without a network, back through sections, or the error page. The launch helper waits until
 * the home list holds four entries led by a known title. The row, title and text helpers read
 * through the list's adapter rather than laid-out children. tearDown calls SystemManager.onDestroy
 * after every test, while the backend keeps running across tests.
 */
package com.cyvotia.app762845.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.feed.FeedManager;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.ui.TransparentLinearLayout;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start-up and main screen jobs, each run from the splash screen against the backend
 * stand-in serving the sample config's feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The home feed's address on the local backend; the history calls use it to show that same
	 * feed again.
	 */
	private static final String NEWS = "http://localhost:8765/feeds/news.xml";
	/**
	 * Title of the first home entry; the tests take it as the sign that the home feed is showing.
	 */
	private static final String HARBOUR = "Harbour festival opens on the waterfront";

	private final Context context = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Called before each test; once the backend is up, the call returns at once.
		TestSupport.backend();
	}

	@After
	public void tearDown() {
		// SystemManager is a shared instance that outlives each test's activities, so it is torn
		// down here.
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void launchListsTheHomeFeed() {
		launch();
		assertEquals("CyvoTia Reader", text(R.id.titletext));
		// With the title shown as text, the title image stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());

		// Rows are built from the adapter without a recycled view, so they can be read without a
		// layout pass.
		View row = row(0);
		assertEquals(HARBOUR, text(row, R.id.entryTitle));
		assertTrue(text(row, R.id.entryDescription).startsWith("Tall ships, music and food stalls"));
		assertEquals("anna.berg@example.com (Anna Berg)", text(row, R.id.authorName));
		assertEquals(View.VISIBLE, row.findViewById(R.id.pubDate).getVisibility());
		// The first entry has a video and a map point but no audio; the second entry has audio.
		assertEquals(View.VISIBLE, row.findViewById(R.id.entryMovieIcon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.entryGeoIcon).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.entryAudioIcon).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.entryAudioIcon).getVisibility());
		// the thumbnail fills in once the image cache has it
		assertTrue(TestSupport.idleUntil(() -> {
			// Each poll builds row 0 anew, so the check sees the image cache as it is at that
			// moment.
			ImageView icon = row(0).findViewById(R.id.entryIcon);
			return icon.getVisibility() == View.VISIBLE && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
		}, 20000));
	}

	@Test
	public void sliderListsSectionsAndShowsTheChosenOne() {
		launch();
		SlidingDrawer drawer = main.findViewById(R.id.slider);
		// The sections menu item opens the sliding drawer, and two seconds of looper time let its
		// animation finish.
		shadowOf(main).clickMenuItem(R.id.mnu_sections);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(drawer.isOpened());

		ListView sections = main.findViewById(R.id.section_list);
		// The config lists five sections, and position 1 is Tech.
		assertEquals(5, sections.getAdapter().getCount());
		View tech = sections.getAdapter().getView(1, null, sections);
		assertEquals("Tech", text(tech, R.id.sectionName));
		assertNotNull(((ImageView) tech.findViewById(R.id.sectionIcon)).getDrawable());

		// Position 2 is an album section; choosing it closes the drawer and switches the flipper
		// to the grid.
		choose(2);
		assertFalse(drawer.isOpened());
		AbsListView album = main.findViewById(R.id.albumview);
		// The album feed holds four entries.
		assertTrue(TestSupport.idleUntil(() -> shown() == album && album.getAdapter() != null
				&& album.getAdapter().getCount() == 4, 20000));
	}

	@Test
	public void refreshReloadsTheFeedUnlessOffline() throws Exception {
		launch();
		// the stored copy goes stale: the next download brings the served title back
		Dao<Entity, String> dao = FeedManager.getInstance().getFeedEntryDao();
		// Stored entries are keyed by their link.
		Entity harbour = dao.queryForId("http://localhost:8765/news/harbour-festival");
		harbour.setTitle("Old title");
		dao.update(harbour);
		// reload shows the stored copy again, so the changed title appears without a download.
		SystemManager.getInstance().getHistorySystem().reload(main, NEWS, "News", R.id.feedview);
		assertTrue(TestSupport.idleUntil(() -> "Old title".equals(title(0)), 20000));

		// Refresh downloads the feed again, which replaces the changed title with the served one.
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertTrue(TestSupport.idleUntil(() -> HARBOUR.equals(title(0)), 20000));
		// The slider's refresh control stays visible after a refresh.
		assertEquals(View.VISIBLE, main.findViewById(R.id.slider_refresh).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next refresh fails its connectivity check.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		// That refresh ends in an alert, and the progress indicator stays hidden.
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, main.findViewById(R.id.slider_progress).getVisibility());
	}

	@Test
	public void backReturnsThroughSectionsThenLeaves() {
		launch();
		// Position 1 is Tech, and its first entry shows that the switch took place.
		choose(1);
		assertTrue(TestSupport.idleUntil(() -> "Low-power chip doubles battery life".equals(title(0)), 20000));

		// The first back returns from the section to the home feed without finishing; the second,
		// with no history left, finishes the activity.
		main.onBackPressed();
		assertTrue(TestSupport.idleUntil(() -> HARBOUR.equals(title(0)), 20000));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void errorPageDescribesTheFailureAndTapGoesBack() {
		launch();
		// go adds a feed the backend does not serve to the history, so the load fails.
		SystemManager.getInstance().getHistorySystem().go(main, "http://localhost:8765/feeds/missing.xml", "Missing", R.id.feedview);
		View error = main.findViewById(R.id.errorview);
		assertTrue(TestSupport.idleUntil(() -> shown() == error, 20000));
		// A feed that is not found gets the not-found message.
		assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), text(R.id.error_text));

		// Tapping the error page goes back to the previous feed.
		error.performClick();
		assertTrue(TestSupport.idleUntil(() -> shown() == main.findViewById(R.id.feedview) && HARBOUR.equals(title(0)), 20000));
	}

	/**
	 * Starts the splash screen, which preloads the home feed, and follows it to the main screen.
	 */
	private void launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash image must already be set once setup returns.
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		Intent[] next = new Intent[1];
		// Waits up to 20 seconds for the splash screen to start its next activity.
		assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The known title first and four entries in all mean that the home feed has loaded.
		assertTrue(TestSupport.idleUntil(() -> HARBOUR.equals(title(0)) && list().getAdapter().getCount() == 4, 20000));
	}

	private void choose(int position) {
		ListView sections = main.findViewById(R.id.section_list);
		// Passes a freshly built row view, with the id argument equal to the position.
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
	}

	private View shown() {
		// The flipper's current child shows which content view is on screen.
		return SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView();
	}

	private ListView list() {
		return main.findViewById(R.id.feedview);
	}

	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private String title(int position) {
		// Returns null until the adapter exists and reaches the position, so polling conditions
		// can call it before the list loads without throwing.
		return list().getAdapter() == null || list().getAdapter().getCount() <= position ? null
				: ((Entity) list().getAdapter().getItem(position)).getTitle();
	}

	private String text(int id) {
		// Searches the whole window, so views outside the content area are found as well.
		return text(main.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void transparentLayoutWithoutABackgroundDraws() {
		// A layout with no background is drawn into a 10 by 10 bitmap; the test passes if drawing
		// throws nothing.
		TransparentLinearLayout layout = new TransparentLinearLayout(context);
		layout.layout(0, 0, 10, 10);
		layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}
}
