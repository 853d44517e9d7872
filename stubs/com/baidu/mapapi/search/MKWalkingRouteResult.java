package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: the result of a walking search, holding one plan.
 */
public class MKWalkingRouteResult {

	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKRoutePlan plan) {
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
