/*
 * Starts the main screen and the app's services the way the app does and checks what they do. The
 * cases cover the debug ad banner, the analytics session and the handled errors tied to it, and
 * the push service's need for both the key and the secret in the config. They also cover session
 * records reaching the backend, the retry of a record that could not be sent, and the connection
 * state after airplane mode. Backend calls are read from analytics.log, counting only lines added
 * after a remembered length. launch keeps the activity controller in a field so that tests can
 * drive its later lifecycle.
 */
package com.cyvotia.app762845.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.urbanairship.SafePushService;
import com.flurry.android.FlurryAgent;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The services around the main screen (ads, analytics, push, session tracking, connectivity),
 * each started the way the app starts them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Prefixes of the two backend requests counted in analytics.log: the new-user record and each
	 * session record.
	 */
	private static final String DOWNLOAD = "GET /analytics/log_application_new_user?";
	private static final String OPEN = "GET /analytics/log_application_session?";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This file grows across tests, so each count starts from a length taken before the test's own
	 * calls.
	 */
	private final File log = new File(TestSupport.storeDir(), "analytics.log");
	/**
	 * Set by every launch and used to pause, stop or destroy that screen later.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void mainScreenShowsTheDebugBanner() {
		MainActivity main = launch();
		LinearLayout marker = main.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		ImageView banner = (ImageView) marker.getChildAt(0);
		// The marker's first child must be the banner image built from R.drawable.banner.
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void analyticsSessionSpansTheMainScreenAndCarriesHandledErrors() {
		launch();
		// The session key comes from the config and is set only while the screen is started; the
		// most recent event is the session opening.
		assertEquals("DEMOFLURRYKEY762845", FlurryAgent.getSessionKey());
		assertTrue(FlurryAgent.getEvents().get(FlurryAgent.getEvents().size() - 1).startsWith("SESSION {"));
		assertEquals("demo-crittercism-app", Crittercism.getAppId());
		assertEquals("762845", Crittercism.getMetadata().optString("APP_ID"));

		// An error handled during the session appears in FlurryAgent's error list.
		ErrorHandler.handleException(new IllegalStateException("during the session"));
		assertTrue(FlurryAgent.getErrors().contains("IllegalStateException: during the session"));

		// Stopping the screen ends the session, so the key is cleared and errors handled later are
		// not reported.
		controller.pause().stop();
		assertNull(FlurryAgent.getSessionKey());
		ErrorHandler.handleException(new IllegalStateException("after the session"));
		assertFalse(FlurryAgent.getErrors().contains("IllegalStateException: after the session"));
	}

	@Test
	public void pushStartsWithTheConfiguredKeyAndSecretOnly() throws Exception {
		// the application took off at start-up with the config's key and secret
		AirshipConfigOptions options = UAirship.shared().getAirshipConfigOptions();
		assertEquals("demo-ua-key", options.productionAppKey);
		assertEquals("demo-ua-secret", options.productionAppSecret);
		assertTrue(PushManager.shared().getPreferences().isPushEnabled());
		// With both the key and the secret present, the service runs PushService until it is
		// destroyed.
		ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertTrue(PushService.isRunning());
		service.destroy();
		assertFalse(PushService.isRunning());

		// a fresh kept live config that has the key but lost its secret
		JSONObject config;
		try (InputStream in = context.getAssets().open("config.json")) {
			config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		config.remove("urbanAirshipSecret");
		// Written to the cache directory as the kept live config, which the config system reads
		// when it loads again.
		try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "live_1001_config.json"))) {
			out.write(config.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Dropping the config system's state makes the next service start load the config again
		// from that file.
		SystemManager.getInstance().getConfigSystem().onDestroy(context);
		// This start sees the key but no secret and must not start PushService.
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
		assertEquals("demo-ua-key", SystemManager.getInstance().getConfigSystem().getAppConfig().getUrbanAirshipKey());
		assertFalse(PushService.isRunning());
	}

	@Test
	public void sessionRecordsReachTheBackendAndAFailedSendIsRetried() throws Exception {
		// Counts start at the current log length, so only this test's requests count.
		long before = log.length();
		launch();
		// each sent record leaves the disk
		assertTrue(TestSupport.idleUntil(() -> count(before, DOWNLOAD) == 1 && count(before, OPEN) == 1
				&& stored("session_open") == null, 10000));
		controller.pause().stop().destroy();

		// a start whose record cannot be sent keeps it on disk
		SystemManager.getInstance().onCreate(context);
		SessionSystem sessions = SystemManager.getInstance().getSessionSystem();
		// A transport that always reports failure keeps the session record from being sent.
		sessions.setTransport((ctx, session) -> false);
		sessions.onStart(context);
		File[] kept = new File[1];
		// The wait ends when the queue is empty and exactly one session_open file exists, which
		// means the unsent record went to disk rather than being dropped; kept holds that file for
		// the later check.
		assertTrue(TestSupport.idleUntil(() -> sessions.getSessionQueueSize() == 0
				&& (kept[0] = stored("session_open")) != null, 10000));
		SystemManager.getInstance().onDestroy(context);

		// the next start sends it along with its own record; the download was sent once only
		launch();
		// Three session requests in total: one from the first launch, then the kept record and
		// this launch's own. The kept file is deleted once it has been sent.
		assertTrue(TestSupport.idleUntil(() -> count(before, OPEN) == 3 && !kept[0].exists(), 10000));
		// A plain 500 ms wait gives any duplicate sends time to reach the log before the counts
		// are checked again.
		TestSupport.idleUntil(() -> false, 500);
		assertEquals(3, count(before, OPEN));
		assertEquals(1, count(before, DOWNLOAD));
	}

	@Test
	public void airplaneModeBroadcastStopsFeedAndImageDownloads() {
		MainActivity main = launch();
		// airplane mode also takes the device's network away
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, SystemManager.getInstance().getConnectionSystem().getConnectionState());

		// Navigating to a feed while offline must switch the flipper to the error view within 20
		// s.
		SystemManager.getInstance().getHistorySystem().go(main, "http://localhost:8765/feeds/tech.xml", "Tech", R.id.feedview);
		View error = main.findViewById(R.id.errorview);
		assertTrue(TestSupport.idleUntil(() -> SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView() == error, 20000));
		assertEquals("No Internet Connection", ((TextView) main.findViewById(R.id.error_text)).getText().toString());

		int[] image = new int[1];
		// Only onCompleteImmediate records its result. image[0] starts at 0, so the wait below
		// ends only when a non-zero result arrives.
		SystemManager.getInstance().getCacheSystem().getImageCache().get("http://localhost:8765/images/robot.png", new ICallback<ImageCacheRef>() {
			public void onCompleteImmediate(ImageCacheRef ref, Integer result) {
				image[0] = result;
			}
			public void onCompleteUI(ImageCacheRef ref, Integer result) {
			}
			public void onError(Exception e, Integer result) {
			}
			public void onMessage(String message) {
			}
		});
		assertTrue(TestSupport.idleUntil(() -> image[0] != 0, 10000));
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, image[0]);
	}

	private MainActivity launch() {
		// setup takes the screen through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/**
	 * Lines the backend logged since the given length that start with the call.
	 */
	private long count(long from, String call) {
		try {
			// Cutting the text at the old length leaves only the lines the backend appended since.
			String added = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) from);
			return added.lines().filter(line -> line.startsWith(call)).count();
		} catch (Exception e) {
			// -1 when the log cannot be read; this matches none of the expected counts, so the
			// waits keep polling.
			return -1;
		}
	}

	private File stored(String prefix) {
		File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith(prefix));
		// Returns null unless exactly one file matches, so a missing or duplicated record both
		// count as not found.
		return files != null && files.length == 1 ? files[0] : null;
	}
}
