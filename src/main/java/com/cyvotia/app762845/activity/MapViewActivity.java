/*
 * Shows a full-screen map centered on the point given by the "lat" and "long" string extras, with
 * one marker titled by the "caption" extra. The coordinates are also kept as degrees for the
 * address menu item, which reverse-geocodes them and hands the first address to another app as a
 * geo: query. An activity result with request code GOOGLE_MAP_VIEW finishes this activity.
 */
package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.map.MapOverlay;
import com.cyvotia.app762845.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	public static final int GOOGLE_MAP_VIEW = 9000;
	private double originalLong, originalLat;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				   WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		setContentView(R.layout.feed_map_view);
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
	    mapView.setBuiltInZoomControls(true);

		String longitude = getIntent().getExtras().getString("long");
		String latitude = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");

		// A missing extra or a non-numeric string throws here, before any marker is added.
		originalLong =Double.parseDouble(longitude);
    	originalLat = Double.parseDouble(latitude);
		// GeoPoint takes integer microdegrees: latitude 48.5 becomes 48500000, and intValue
		// truncates toward zero, so any fraction of a microdegree is dropped.
		Double longMicroDegrees = originalLong*1E6;
		Double latMicroDegrees = originalLat*1E6;

    	GeoPoint p = new GeoPoint(
		        latMicroDegrees.intValue(),
		        longMicroDegrees.intValue());

    	List<Overlay> mapOverlays = mapView.getOverlays();
    	Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
    	MapOverlay itemizedoverlay = new MapOverlay(drawable);
    	
    	OverlayItem overlayitem = new OverlayItem(p, caption, caption);
    	mapView.getController().animateTo(p);
    	// Span arguments are in microdegrees, so 10000 by 10000 asks for about 0.01 degree of
    	// latitude and longitude around the point.
    	mapView.getController().zoomToSpan(1000*10,1000*10);

    	itemizedoverlay.addOverlay(overlayitem);
    	mapOverlays.add(itemizedoverlay);
	}

	  protected boolean isRouteDisplayed() {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        android.view.MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.map_context_menu, menu);
	        return true;
	    }

	    public boolean onOptionsItemSelected(MenuItem item) {
	        
	    	boolean consumed = false;
	    	
			switch(item.getItemId()) {
				case R.id.mnu_find_address:
					Geocoder geocoder = new Geocoder(this, Locale.getDefault());
					try {
						// Asks for at most one address; an IOException, such as when the geocoder
						// cannot reach its service, is passed to ErrorHandler and nothing is
						// launched.
						List<Address> addresses = geocoder.getFromLocation(originalLat, originalLong, 1);
						if (addresses.size() > 0) {
							Address addr = addresses.get(0);
							// Zero coordinates with a q parameter let the receiving map app search
							// for the address text instead of showing a fixed point.
							String url =  "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
							Uri geoUri = Uri.parse(url);
							Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
							startActivity(mapCall);
						}
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}

					// The item counts as handled even when no address was found or the lookup
					// failed.
					consumed = true;
					break;
			}
	    	
	    	return consumed;
	    }
	    
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	  super.onActivityResult(requestCode, resultCode, data);
	    	  if (requestCode == GOOGLE_MAP_VIEW) {
	    		  finish();
	    	  } 
	    }
  
}
