package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

/**
 * Stand-in for the Baidu map SDK: draws a transit plan's route.
 */
public class TransitOverlay extends RouteOverlay {

	public TransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	/**
	 * Only route 0 is drawn here, as one straight line, unlike the Baidu SDK, which draws every
	 * route and line of the plan.
	 */
	public void setData(MKTransitRoutePlan plan) {
		setData(plan.getRoute(0));
	}
}
