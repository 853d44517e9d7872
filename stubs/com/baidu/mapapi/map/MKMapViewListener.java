package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the map view's events (the stand-in reports the end of a drag).
 */
public interface MKMapViewListener {

	void onMapMoveFinish();
}
