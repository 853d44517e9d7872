package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK: a layer of the map view, drawn over the ground, that may take a
 * tap.
 */
public abstract class Overlay {

	void draw(Canvas canvas, MapView map) {
	}

	/** @return true when this overlay took the tap at pt (x, y on the view) */
	boolean tap(MapView map, GeoPoint pt, int x, int y) {
		return false;
	}

	/** Where a marker stands: its bottom centre on the point. */
	static Rect markerBounds(MapView map, Drawable marker, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		int w = Math.max(marker.getIntrinsicWidth(), 1), h = Math.max(marker.getIntrinsicHeight(), 1);
		return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
	}

	static void drawMarker(Canvas canvas, MapView map, Drawable marker, GeoPoint point) {
		marker.setBounds(markerBounds(map, marker, point));
		marker.draw(canvas);
	}
}
