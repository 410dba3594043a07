package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's com.google.android.maps.MapView. No map tiles are
 * rendered: the view keeps the centre, span and overlays it is given and draws a plain
 * background with the overlays on it.
 */
public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int latSpanE6 = 180000000;
	int lonSpanE6 = 360000000;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The stand-in draws no zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Screen position of a point in the current centre and span (Projection.toPixels in the real
	 * API).
	 */
	public Point toPixels(GeoPoint p, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) (getWidth() / 2 + (long) (p.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / lonSpanE6);
		out.y = (int) (getHeight() / 2 - (long) (p.getLatitudeE6() - center.getLatitudeE6()) * getHeight() / latSpanE6);
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
