package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK: moves and zooms its map view (at once: nothing is animated).
 */
public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(float zoom) {
		map.zoom = zoom;
		map.refresh();
	}

	/** Whether taps reach the overlays. */
	public void enableClick(boolean enable) {
		map.clickEnabled = enable;
	}
}
