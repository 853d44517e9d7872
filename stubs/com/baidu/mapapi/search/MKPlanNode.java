package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK: a route's start or end.
 */
public class MKPlanNode {
	/**
	 * The node is only a point here; the Baidu SDK's node also has a name.
	 */
	public GeoPoint pt;
}
