package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: one plan of a route search, holding one route.
 */
public class MKRoutePlan {

	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/**
	 * Any index gives the one route in this stub, unlike the Baidu SDK, which returns the route at
	 * that index.
	 */
	public MKRoute getRoute(int index) {
		return route;
	}
}
