/*
 * Drives one manual start-up run. The class hook starts the local backend before any activity
 * exists. The test waits for the splash screen's next intent and builds the main screen from it,
 * then waits for the feed list to fill. It then reads the app config through SystemManager and
 * prints the title, sections and entries, and renders the decor view to a PNG. Every wait goes
 * through TestSupport.idleUntil, which pumps the main looper between checks and gives up after its
 * timeout.
 */
package com.cyvotia.app762845;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.activity.SplashActivity;
import com.cyvotia.app762845.config.Section;
import com.cyvotia.app762845.feed.components.Entity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the backend stand-in, before the application fetches
 * its live config from it, then the launcher activity, followed to the main screen. Prints what
 * the screen shows and writes a screenshot to target/screenshot.png. Run by name only (see README); it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * Runs once before the test, so the backend is already listening when the application asks it
	 * for config; a later start in the same JVM returns at once.
	 */
	@BeforeClass
	public static void startBackend() throws Exception {
		TestSupport.backend();
	}

	@AfterClass
	public static void stopBackend() {
		// Stops the backend only if this copy started it; a copy bound by another sandbox keeps
		// running.
		TestSupport.stopBackend();
	}

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the lambda keep the intent it finds, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
		// idleUntil returns false on timeout instead of throwing, so the missing intent has to be
		// checked here.
		if (next[0] == null) {
			throw new AssertionError("the splash screen never moved on");
		}
		// Building from the splash screen's intent passes on whatever extras it carries.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		ListView list = main.findViewById(R.id.feedview);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000);
		// let thumbnails fill in
		TestSupport.idleUntil(() -> false, 2000);

		System.out.println("App: " + ((TextView) main.findViewById(R.id.titletext)).getText());
		System.out.println("Config version: " + SystemManager.getInstance().getConfigSystem().getAppConfig().getVersion());
		System.out.println("Sections:");
		for (Section section : SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values()) {
			System.out.println("  " + section.getSectionName() + " (" + section.getSectionType() + ")");
		}
		System.out.println("Entries:");
		ListAdapter adapter = list.getAdapter();
		// The adapter check stops the loop from failing when the 30 second wait ran out before the
		// list had an adapter.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Entity entry = (Entity) adapter.getItem(i);
			System.out.println("  " + entry.getTitle() + " | " + entry.getAuthorName() + " | " + entry.getSummary());
		}

		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
		// of zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshot.png");
		// Creates the target folder when it is missing; the result is not checked.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
