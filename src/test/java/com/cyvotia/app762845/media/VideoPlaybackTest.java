/*
 * Opens the video screen through an entry's playvideo link and follows it with ShadowVideoView.
 * The intent that the entry screen starts is captured and used to build VideoViewActivityNew. The
 * test then checks the loading dialog, the video URI, the start after preparation, the play/pause
 * toggle, the seek bar in both directions, the error dialog and the back button, in that order.
 * Preparation and errors are fired by calling the shadow's stored listeners directly. Progress is
 * awaited with TestSupport.idleUntil because the screen's watcher updates the bar over time.
 */
package com.cyvotia.app762845.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.VideoViewActivityNew;
import com.cyvotia.app762845.activity.WebViewActivity;
import com.cyvotia.app762845.activity.WebViewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video screen, opened from an entry's video button, with ShadowVideoView as the device's
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// Resets the shared SystemManager so the next test creates its systems afresh.
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void videoButtonOpensPlayerThatStartsOnceBuffered() throws Exception {
		WebViewActivity screen = WebViewActivityTest.openEntry(e -> e.getPlayableVideoUrl() != null);
		WebView web = screen.findViewById(R.id.feed_entry_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playvideo://this-does-not-matter");
		// The entry screen only starts the player; the captured intent carries the video URL into
		// the activity built next.
		Intent open = shadowOf(screen).getNextStartedActivity();
		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class, open).setup();
		VideoViewActivityNew player = controller.get();

		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The loading dialog is up before preparation and must be gone once playback starts.
		assertEquals("Loading...", shadowOf(loading).getMessage().toString());
		VideoView video = player.findViewById(R.id.video_surface);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("http://localhost:8765/media/harbour.mp4", shadow.getVideoURIString());

		// prepared: the watcher's first buffer report passes the threshold (none configured)
		shadow.setDuration(120000);
		// The duration is set before onPrepared because the percentages checked below, both seek
		// and progress, are measured against these 120000 ms.
		shadow.getOnPreparedListener().onPrepared(null);
		// Waits up to 5 s for the watcher to start playback after preparation.
		assertTrue(TestSupport.idleUntil(() -> shadow.getCurrentVideoState() == ShadowVideoView.START, 5000));
		assertFalse(loading.isShowing());

		// Each click on the same button toggles the state: the first pauses and the second starts
		// again.
		player.findViewById(R.id.btn_video_play).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		player.findViewById(R.id.btn_video_play).performClick();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// dragging the seek bar to 30% seeks there; the watcher moves the bar with the position
		SeekBar seek = player.findViewById(R.id.video_progress);
		// SeekBar has no getter for its listener, so the private field is read. Calling start,
		// setProgress and stop in that order mimics a user's drag.
		SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(seek, "mOnSeekBarChangeListener");
		drag.onStartTrackingTouch(seek);
		seek.setProgress(30);
		drag.onStopTrackingTouch(seek);
		// 30 % of 120000 ms is 36000 ms.
		assertEquals(36000, video.getCurrentPosition());
		video.seekTo(60000);
		// 60000 of 120000 ms is half, so the watcher should move the bar to 50 within 5 s.
		assertTrue(TestSupport.idleUntil(() -> seek.getProgress() == 50, 5000));

		// Fires the player's error callback; the screen must answer with an alert holding its
		// video error text.
		shadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals(player.getString(R.string.video_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		player.findViewById(R.id.btn_video_back).performClick();
		assertTrue(player.isFinishing());
		// Takes the finishing activity through pause, stop and destroy so its lifecycle ends
		// before teardown.
		controller.pause().stop().destroy();
	}
}
