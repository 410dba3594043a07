package com.cyvotia.app762845.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map overlay of the items it is given, each drawn with the same marker, centred on its point
 * with the marker's bottom edge on it.
 */
public class MapOverlay extends Overlay {
	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public OverlayItem getItem(int i) {
		return items.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Nothing is drawn in the shadow pass, so each marker is drawn once per frame.
		if (shadow) {
			return;
		}
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// One Point is reused for every item; toPixels fills it in each time.
		Point p = new Point();
		for (OverlayItem item : items) {
			mapView.toPixels(item.getPoint(), p);
			// Example: a 20x30 marker at point (100, 200) gets bounds (90, 170, 110, 200), with
			// its bottom centre on the point.
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
