package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's com.google.android.maps.MapController: moves the
 * centre and span of its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latSpanE6 = latSpanE6;
		mapView.lonSpanE6 = lonSpanE6;
		mapView.invalidate();
	}
}
