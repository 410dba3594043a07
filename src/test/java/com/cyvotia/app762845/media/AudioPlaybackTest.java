/*
 * Drives an entry screen's audio playback from start to finish. The service is bound so that the
 * screen and the test share one AudioService, and the media URL is registered with
 * ShadowMediaPlayer. The webview's playaudio link then starts playback, and the player bar is
 * followed through playing, progress, pause, resume and close. Last, a source that cannot be
 * opened must end in an error dialog and no bar. The SystemManager singleton keeps state between
 * tests, so tearDown destroys it after each one.
 */
package com.cyvotia.app762845.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.WebViewActivity;
import com.cyvotia.app762845.activity.WebViewActivityTest;
import com.cyvotia.app762845.media.audio.AudioService;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The entry screen's audio button and the audio player bar, with ShadowMediaPlayer as the
 * device's player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// Resets the shared SystemManager so the next test creates its systems afresh.
		SystemManager.getInstance().onDestroy(context);
	}

	private static void play(WebViewActivity screen) {
		WebView web = screen.findViewById(R.id.feed_entry_webview);
		// Only the scheme matters to the screen's client, so the audio URL that plays comes from
		// the opened entry and not from this link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playaudio://this-does-not-matter");
		// 200 ms is longer than the 100 ms preparation delay registered for the source, so
		// playback has started and the bar is updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static boolean shown(View bar, int id) {
		return bar.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void audioButtonPlaysInTheBar() throws Exception {
		AudioService service = Robolectric.setupService(AudioService.class);
		// Makes the screen's bindService for AudioService return this service's binder, so
		// service.isPlaying reflects what the screen started.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, AudioService.class), service.onBind(null));
		String url = "http://localhost:8765/media/interview.mp3";
		// Registers a 20000 ms duration and a 100 ms preparation delay; the chosen entry's audio
		// URL must equal this one for the shadow player to open it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(20000, 100));

		WebViewActivity screen = WebViewActivityTest.openEntry(e -> e.getPlayableAudioUrl() != null);
		View bar = screen.findViewById(R.id.audio_player);
		assertEquals(View.GONE, bar.getVisibility());
		play(screen);
		assertTrue(service.isPlaying());
		assertTrue(shown(bar, R.id.audio_player) && shown(bar, R.id.audiobar_pause));
		assertFalse(shown(bar, R.id.audiobar_spinner) || shown(bar, R.id.audiobar_play));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SeekBar progress = bar.findViewById(R.id.audiobar_progress);
		// 5 s into a 20 s track is a quarter, which the bar should show as 250; the tolerance of
		// 30 absorbs the extra idle time around preparation.
		assertEquals(250, progress.getProgress(), 30);

		bar.findViewById(R.id.audiobar_pause).performClick();
		assertFalse(service.isPlaying());
		assertTrue(shown(bar, R.id.audiobar_play) && !shown(bar, R.id.audiobar_pause));
		bar.findViewById(R.id.audiobar_play).performClick();
		assertTrue(service.isPlaying());
		assertTrue(shown(bar, R.id.audiobar_pause));
		// Close stops playback and hides the whole bar, not only its buttons.
		bar.findViewById(R.id.audiobar_close).performClick();
		assertFalse(service.isPlaying());
		assertEquals(View.GONE, bar.getVisibility());

		// a source the player cannot open
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
		// The exception now registered for the same URL makes this play fail, so the bar stays
		// hidden and an alert shows the error text.
		play(screen);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(screen.getString(R.string.audio_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
