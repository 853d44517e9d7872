package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: one plan of a transit search.
 */
public class MKTransitRoutePlan extends MKRoutePlan {

	MKTransitRoutePlan(MKRoute route) {
		super(route);
	}
}
