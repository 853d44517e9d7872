package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: the result of a transit search, holding one plan.
 */
public class MKTransitRouteResult {

	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	/**
	 * Any index gives the one plan in this stub, unlike the Baidu SDK, which returns the plan at
	 * that index.
	 */
	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
