package com.cyvotia.app762845.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.net.URLDownloader;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the live loader downloads, and what it falls back to. The bundled config has version
 * "1.0", the backend's live copy "1.1-live".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJSONConfigLoaderTest {
	private static final String HOST = "http://localhost:8765";
	/**
	 * Milliseconds in an hour, used to age the kept file.
	 */
	private static final long HOURS = 3600000L;

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The live copy kept for build 1001; other builds use live_<build>_config.json.
	 */
	private final File kept = new File(context.getCacheDir(), "live_1001_config.json");

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	/**
	 * A new loader for each load, so nothing carries over between loads except the kept file; the
	 * max life is in minutes.
	 */
	private AppConfig load(String host, String buildId, long maxLifeMinutes) throws Exception {
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildId);
		loader.init(context);
		loader.setDownloader(new URLDownloader(context));
		loader.setMaxLifeMinutes(maxLifeMinutes);
		return loader.loadConfig(context);
	}

	@Test
	public void failedDownloadFallsBackToKeptCopyThenBundledConfig() throws Exception {
		// no kept copy and a build the backend does not know (404): the bundled config
		assertEquals("1.0", load(HOST, "9999", 60).getVersion());
		assertFalse(new File(context.getCacheDir(), "live_9999_config.json").exists());

		// a stale kept copy and a failing download: the kept copy
		assertEquals("1.1-live", load(HOST, "1001", 60).getVersion());
		// Two hours is past the 60 minute max life, so a download is tried; it fails under
		// "/missing" and the kept copy is used.
		kept.setLastModified(System.currentTimeMillis() - 2 * HOURS);
		assertEquals("1.1-live", load(HOST + "/missing", "1001", 60).getVersion());
	}

	@Test
	public void freshKeptCopyIsUsedWithoutDownloading() throws Exception {
		String bundled;
		try (InputStream is = context.getAssets().open("config.json")) {
			bundled = new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The bundled config with its version changed to "kept", so a load that returns "kept"
		// must have read this file.
		Files.write(kept.toPath(), bundled.replace("\"1.0\"", "\"kept\"").getBytes(StandardCharsets.UTF_8));

		assertEquals("kept", load(HOST, "1001", 60).getVersion());
		// a max life of zero or less skips the age check
		kept.setLastModified(System.currentTimeMillis() - 3 * HOURS);
		assertEquals("kept", load(HOST, "1001", -1).getVersion());
		// older than the max life: downloaded again and kept
		assertEquals("1.1-live", load(HOST, "1001", 60).getVersion());
		assertEquals("1.1-live", load(HOST + "/missing", "1001", -1).getVersion());
	}
}
