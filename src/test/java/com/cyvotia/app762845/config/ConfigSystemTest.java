/*
 * Covers three sources of settings: AssetJSONConfigLoader reading the bundled config.json,
 * ConfigSystem startup that ends with the live copy fetched from the backend and kept in the cache
 * dir, and SystemConfig lookups with their defaults. Each test starts with the backend running and
 * the config system destroyed, and ends by destroying it again, so one test's loaded config cannot
 * carry into the next.
 */
package com.cyvotia.app762845.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.systems.ConfigSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The config the app starts with: the bundled one, replaced by the live copy from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSystemTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Starts the backend that the live copy is fetched from.
		TestSupport.backend();
		// the application's own start already created it, maybe before the backend ran
		SystemManager.getInstance().getConfigSystem().onDestroy(context);
	}

	@After
	public void tearDown() throws Exception {
		SystemManager.getInstance().getConfigSystem().onDestroy(context);
	}

	@Test
	public void bundledConfigListsSectionsInOrderWithHome() throws Exception {
		AppConfig config = new AssetJSONConfigLoader("config.json").loadConfig(context);

		List<String> sections = new ArrayList<String>();
		// Sections are a map keyed by URL, as the lookup below shows, yet iterate in file order;
		// joining name and type into one string checks order and type with a single list.
		for (Section section : config.getSections().values()) {
			sections.add(section.getSectionName() + ":" + section.getSectionType());
		}
		assertEquals(Arrays.asList("News:rss", "Tech:rss", "Photos:album", "Contact:message", "About:html"), sections);
		assertEquals("http://localhost:8765/feeds/news.xml", config.getHomeSection().getUrl());
		assertEquals("Photos", config.getSections().get("http://localhost:8765/feeds/album.xml").getSectionName());
		// The header color is parsed to an int for views and also kept as its #RRGGBB text for
		// HTML.
		assertEquals(Color.parseColor("#1F4E79"), config.getTheme().getHeaderBGColor());
		assertEquals("#1F4E79", config.getTheme().getDescriptionTitleColorHTMLRGB());
		assertEquals("1.0", config.getVersion());
	}

	@Test
	public void startupReplacesBundledConfigWithLiveCopy() throws Exception {
		ConfigSystem configSystem = SystemManager.getInstance().getConfigSystem();
		// onCreate finishes loading before it returns, since the config is read right after with
		// no waiting.
		configSystem.onCreate(context);

		AppConfig config = configSystem.getAppConfig();
		// The live version rather than the bundled 1.0 shows the download replaced the bundled
		// config.
		assertEquals("1.1-live", config.getVersion());
		assertEquals("News", config.getHomeSection().getSectionName());
		assertEquals(5, config.getSections().size());
		// The downloaded copy is kept in the cache dir under a name holding the build id 1001.
		assertTrue(new File(context.getCacheDir(), "live_1001_config.json").exists());
	}

	@Test
	public void systemSettingsFallBackToCodeDefaults() {
		SystemConfig sysConfig = SystemConfig.getInstance();
		// init is called before any lookup.
		sysConfig.init(context);

		assertEquals(60L, sysConfig.getLongProperty("config.max.life", -1L));
		// absent key
		assertNull(sysConfig.getProperty("no.such.key"));
		assertEquals(7, sysConfig.getIntProperty("no.such.key", 7));
		assertEquals(0.5F, sysConfig.getFloatProperty("no.such.key", 0.5F), 0F);
		// present but not a number or boolean
		assertEquals(7L, sysConfig.getLongProperty("flurry.id", 7L));
		// The boolean getter also falls back to the given default, true, for a value that is no
		// boolean.
		assertTrue(sysConfig.getBooleanProperty("flurry.id", true));
	}
}
