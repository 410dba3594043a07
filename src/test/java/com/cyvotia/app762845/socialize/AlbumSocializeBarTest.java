/*
 * Checks the album screen when the config enables Socialize. The content root must start with the
 * Socialize bar, tagged with ActionBarUtils.BAR_TAG and showing the caption, followed by the album
 * layout, which goes on to show the image and caption. A second case covers a launch after the
 * properties file already exists, where the entity loader must still be registered in the pre-init
 * config. Each test prepares the backend and creates the SystemManager systems first, and destroys
 * them afterwards.
 */
package com.cyvotia.app762845.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.AlbumImageActivity;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Socialize enabled in the config: the album screen sits under the Socialize bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocializeBarTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// Creates the systems up front so the config can be checked before any activity starts.
		SystemManager.getInstance().onCreate(context);
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void albumImageShowsUnderTheBar() {
		assertTrue(SystemManager.getInstance().getConfigSystem().getAppConfig().isSocializeEnabled());
		// forest supplies the image URL, its feed URL and the caption.
		AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, forest()).setup().get();

		// The single child under the content frame wraps both the bar and the album layout.
		ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		TextView bar = (TextView) root.getChildAt(0);
		assertEquals(ActionBarUtils.BAR_TAG, bar.getTag());
		assertEquals("Forest path", bar.getText());
		// the album layout comes next, under the bar
		ViewFlipper flipper = (ViewFlipper) root.getChildAt(1).findViewById(R.id.album_content_flipper);
		// Waits up to 20 s for the flipper to move from its first child to its second.
		assertTrue(TestSupport.idleUntil(() -> flipper.getDisplayedChild() == 1, 20000));
		assertEquals("Forest path", ((TextView) album.findViewById(R.id.album_caption)).getText().toString());
	}

	@Test
	public void aLaterLaunchStillRegistersTheEntityLoader() throws Exception {
		// an earlier launch wrote the properties file
		new FileOutputStream(context.getFileStreamPath("socialize.properties")).close();
		// Clearing the property first shows that this launch set it, not a value left over from
		// before.
		ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
		Robolectric.buildActivity(AlbumImageActivity.class, forest()).setup();
		assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));
	}

	/**
	 * The extras use the plain keys url, feed_url and caption.
	 */
	private Intent forest() {
		return new Intent(context, AlbumImageActivity.class)
				.putExtra("url", "http://localhost:8765/images/forest.png")
				.putExtra("feed_url", "http://localhost:8765/feeds/album.xml")
				.putExtra("caption", "Forest path");
	}
}
