package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: markers at points. A tap on a marker goes to onTap(index) (the
 * top item first); any other tap on the map to onTap(point, mapView).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void addItem(List<OverlayItem> list) {
		items.addAll(list);
	}

	protected boolean onTap(int index) {
		return true;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	@Override
	boolean tap(MapView map, GeoPoint pt, int x, int y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (markerBounds(map, marker, items.get(i).getPoint()).contains(x, y)) {
				onTap(i);
				return true;
			}
		}
		return onTap(pt, map);
	}

	@Override
	void draw(Canvas canvas, MapView map) {
		for (OverlayItem item : items) {
			drawMarker(canvas, map, marker, item.getPoint());
		}
	}
}
