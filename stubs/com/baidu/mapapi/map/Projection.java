package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK: a linear projection, the map's centre in the middle of the view
 * and 360 degrees over 256·2^zoom pixels on both axes.
 */
public class Projection {

	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	/**
	 * One scale serves both axes here, unlike the Baidu SDK's Mercator map, where a pixel covers
	 * fewer degrees of latitude away from the equator.
	 */
	private double microDegreesPerPixel() {
		return 360e6 / (256 * Math.pow(2, map.zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = microDegreesPerPixel();
		return new GeoPoint((int) (map.center.getLatitudeE6() + (map.getHeight() / 2 - y) * scale),
				(int) (map.center.getLongitudeE6() + (x - map.getWidth() / 2) * scale));
	}

	public Point toPixels(GeoPoint point, Point out) {
		double scale = microDegreesPerPixel();
		out = out == null ? new Point() : out;
		out.set((int) Math.round(map.getWidth() / 2 + (point.getLongitudeE6() - map.center.getLongitudeE6()) / scale),
				(int) Math.round(map.getHeight() / 2 - (point.getLatitudeE6() - map.center.getLatitudeE6()) / scale));
		return out;
	}
}
