package com.cyvotia.app762845.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.feed.FeedAdapter;
import com.cyvotia.app762845.util.HashUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The html section: its bundled page inside the wrapper with the section slider, and a section
 * chosen there shown on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGapSectionTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void htmlSectionShowsPageAndSliderChoiceReturnsToMain() throws Exception {
		TestSupport.backend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sections = main.findViewById(R.id.section_list);
		// The position follows the order of the sections in the config. Position and id are both
		// 4.
		sections.performItemClick(null, 4, 4); // About, the html section

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhoneGapTabActivity.class.getName(), started.intent.getComponent().getClassName());
		PhoneGapTabActivity wrapper = Robolectric.buildActivity(PhoneGapTabActivity.class, started.intent).setup().get();

		// Bundled pages live under the MD5 hash of the section name. Opening the asset fails with
		// an IOException if it is absent, so a missing page fails the test here.
		String page = "www/" + HashUtils.getMd5Hash("About") + "/index.html";
		context.getAssets().open(page).close();
		// The host keeps the tab's intent but runs no embedded activities (LocalActivityManager),
		// so the page activity that PhoneGapActivityGroup starts with that intent's extras is
		// started here.
		Intent tab = shadowOf(shadowOf(wrapper.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
		// setClass keeps the tab intent's extras but points the intent at the page activity.
		tab.setClass(context, PhoneGapActivity.class);
		PhoneGapActivity content = Robolectric.buildActivity(PhoneGapActivity.class, tab).setup().get();
		// The page's WebView is the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());

		// the wrapper's slider: Tech goes back to the main screen
		ListView slider = wrapper.findViewById(R.id.section_list);
		// The slider lists all 5 sections.
		assertEquals(5, slider.getAdapter().getCount());
		slider.performItemClick(null, 1, 1);
		assertTrue(wrapper.isFinishing());
		assertEquals(1, shadowOf(wrapper).getResultCode());

		// Robolectric does not deliver results on its own, so the wrapper's result code is handed
		// to main as the reply to its request.
		shadowOf(main).receiveResult(started.intent, shadowOf(wrapper).getResultCode(), null);
		ListView list = main.findViewById(R.id.feedview);
		// The feed loads in the background, so the check polls for up to 30 s until the adapter
		// holds the Tech feed's items.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() instanceof FeedAdapter && list.getAdapter().getCount() > 0
				&& "http://localhost:8765/feeds/tech.xml".equals(((FeedAdapter) list.getAdapter()).getUrl()), 30000));
		// Choosing a section on the slider also records it as the latest history entry.
		assertEquals("Tech", SystemManager.getInstance().getHistorySystem().getLast().section);
	}
}
