package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: the result of a driving search, holding one plan.
 */
public class MKDrivingRouteResult {

	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	/**
	 * Any index gives the one plan in this stub, unlike the Baidu SDK, which returns the plan at
	 * that index.
	 */
	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
