/*
 * Robolectric test of the album section. The splash screen hands over to MainActivity, and once
 * the home feed loads, choosing the third section switches the main flipper to the album grid. A
 * tap on the grid starts AlbumImageActivity, and back from it finishes that activity while the
 * grid stays shown. The showImage helper builds the image activity from an intent and waits for
 * its flipper to show a given child: 1 for the loaded image, 2 for the error.
 */
package com.cyvotia.app762845.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.AlbumImageActivity;
import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.activity.SplashActivity;
import com.cyvotia.app762845.feed.components.Entity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 11 job 1: the "Photos" album section shows the album feed's thumbnails in a grid; a tap
 * opens the full image with its caption, or the error child when the image cannot load; back
 * returns to the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {

	@After
	public void tearDown() {
		// The shared systems are torn down after the test.
		SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
	}

	@Test
	public void albumGridOpensTheFullImageAndBackReturns() throws Exception {
		TestSupport.backend();
		// Starts from the splash screen and follows its intent to the main screen.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		ListView feed = main.findViewById(R.id.feedview);
		assertTrue(TestSupport.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 30000));

		// open "Photos" from the section list
		ListView sections = main.findViewById(R.id.section_list);
		// Position 2 is the Photos section.
		sections.performItemClick(null, 2, 2);
		GridView grid = main.findViewById(R.id.albumview);
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
		// Waits for all four grid children, with the last thumbnail set, so that the grid has laid
		// out and filled its cells.
		assertTrue(TestSupport.idleUntil(() -> flipper.getCurrentView() == grid && grid.getChildCount() == 4
				&& ((ImageView) grid.getChildAt(3)).getDrawable() != null, 30000));
		AlbumAdapter adapter = (AlbumAdapter) grid.getAdapter();
		// Entries are read from the adapter in feed order.
		Entity first = adapter.getEntries().get(0);
		assertEquals("Forest path", first.getTitle());

		// a tap opens the full image with its caption
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The tap starts AlbumImageActivity rather than switching views in place.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());
		// Child 1 of the image flipper is the loaded image.
		AlbumImageActivity album = showImage(open, 1);
		assertNotNull(((ImageView) album.findViewById(R.id.album_image)).getDrawable());
		assertEquals("Forest path", ((TextView) album.findViewById(R.id.album_caption)).getText().toString());

		// back returns to the grid
		shadowOf(album).setIsTaskRoot(false);
		// Back is sent as a down and up pair, because the framework only acts on the up event of a
		// back key it tracked from the down event.
		album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(album.isFinishing());
		// The main screen's flipper still shows the grid.
		assertEquals(grid, flipper.getCurrentView());

		// an image that cannot load shows the error child
		showImage(new Intent(open).putExtra("url", "http://localhost:8765/images/missing.png"), 2);
	}

	private AlbumImageActivity showImage(Intent intent, int child) {
		// setup runs create, start and resume, which begins loading the image.
		ActivityController<AlbumImageActivity> controller = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
		ViewFlipper flipper = controller.get().findViewById(R.id.album_content_flipper);
		// Waits up to 30 seconds; the assert fails if the expected child never shows.
		assertTrue(TestSupport.idleUntil(() -> flipper.getDisplayedChild() == child, 30000));
		return controller.get();
	}
}
