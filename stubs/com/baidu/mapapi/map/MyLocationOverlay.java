package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK: the device's location marker; a tap on it goes to dispatchTap.
 */
public class MyLocationOverlay extends Overlay {

	private Drawable marker;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** The stand-in has no compass to show. */
	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return true;
	}

	private GeoPoint point() {
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	@Override
	boolean tap(MapView map, GeoPoint pt, int x, int y) {
		return marker != null && data != null && markerBounds(map, marker, point()).contains(x, y) && dispatchTap();
	}

	@Override
	void draw(Canvas canvas, MapView map) {
		if (marker != null && data != null) {
			drawMarker(canvas, map, marker, point());
		}
	}
}
