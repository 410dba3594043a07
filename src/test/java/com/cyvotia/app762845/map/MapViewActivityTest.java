/*
 * Walks from the main screen's feed list to an entry with coordinates, opens its page, follows the
 * map button's showmap link and checks the map screen, centred on the entry with one marker. It
 * then selects the find address menu item twice, with DeviceGeocoder first answering one address
 * and then none. DeviceGeocoder is installed as the Robolectric shadow of Geocoder through the
 * class's Config annotation, and its static list is what every geocoder instance returns.
 */
package com.cyvotia.app762845.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.activity.MapViewActivity;
import com.cyvotia.app762845.activity.WebViewActivity;
import com.cyvotia.app762845.feed.components.Entity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The entry screen's map button and the map screen's "find address".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.DeviceGeocoder.class)
public class MapViewActivityTest {
	/**
	 * The device's geocoder. Robolectric's ShadowGeocoder is final and is fed per instance, which
	 * the test cannot reach inside the activity, so this one answers with the addresses set here.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so every geocoder instance shares it and it keeps its value across tests in the
		 * same run.
		 */
		static List<Address> found = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return found;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Systems started during the test are destroyed afterwards.
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void mapButtonShowsEntryAndFindsAddress() throws Exception {
		TestSupport.backend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.feedview);
		// The feed loads in the background; up to 30000 ms are allowed for the list to get
		// entries.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000));
		int pos = 0;
		// Moves to the first entry with a latitude, since the map screen needs coordinates.
		while (((Entity) list.getAdapter().getItem(pos)).getGeoPointLat() == null) {
			pos++;
		}
		Entity entry = (Entity) list.getAdapter().getItem(pos);
		// The click starts the entry page; its intent is taken from the shadow and the page built
		// from it.
		list.performItemClick(null, pos, pos);
		Intent open = shadowOf(main).getNextStartedActivity();
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();

		// the entry page's map button
		WebView page = screen.findViewById(R.id.feed_entry_webview);
		// The map button is a link with the showmap scheme, and loading it starts the map screen
		// instead of a page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showmap://this-does-not-matter");
		Intent mapIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), mapIntent.getComponent().getClassName());
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, mapIntent).setup().get();

		MapView mapView = map.findViewById(R.id.feed_map_view);
		// Coordinates are strings in degrees while the map holds microdegrees, so 59.9 times 1E6,
		// cast to int, gives 59900000.
		assertEquals((int) (Double.parseDouble(entry.getGeoPointLat()) * 1E6), mapView.getMapCenter().getLatitudeE6());
		assertEquals((int) (Double.parseDouble(entry.getGeoPointLong()) * 1E6), mapView.getMapCenter().getLongitudeE6());
		// A single overlay holding a single item, titled like the entry.
		assertEquals(1, mapView.getOverlays().size());
		MapOverlay overlay = (MapOverlay) mapView.getOverlays().get(0);
		assertEquals(1, overlay.size());
		OverlayItem item = overlay.getItem(0);
		assertEquals(entry.getTitle(), item.getTitle());

		// find address: the geocoder's answer opens as a geo: link
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "Akershusstranda 1");
		address.setLocality("Oslo");
		DeviceGeocoder.found = Collections.singletonList(address);
		// The item is handled, returning true, and the address opens as a geo: query of the
		// address line and locality joined by a space.
		assertTrue(map.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_find_address)));
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Akershusstranda 1 Oslo", geo.getData().toString());

		// no address found: nothing opens
		DeviceGeocoder.found = Collections.emptyList();
		assertTrue(map.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_find_address)));
		// With an empty answer the item is still handled but no activity starts.
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
