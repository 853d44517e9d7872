package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

/**
 * Stand-in for the Baidu map SDK's route search (a route server that cannot be had): each search
 * answers through the listener, on the main thread, with a plain route from the start node to the
 * end node, or with no result (error 4) when a node has no point. It needs init with a map manager
 * first.
 */
public class MKSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = manager == null ? null : listener;
		return this.listener != null;
	}

	/**
	 * The cities are ignored in this stub, unlike the Baidu SDK, which sends them with the search.
	 */
	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(start, end, 0);
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(start, end, 1);
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(start, end, 2);
	}

	/** The plain route has one form whatever the policy. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	private int search(MKPlanNode start, MKPlanNode end, final int kind) {
		final MKSearchListener to = listener;
		if (to == null) {
			return -1;
		}
		final MKTransitRoutePlan plan = start == null || end == null || start.pt == null || end.pt == null ? null
				: new MKTransitRoutePlan(new MKRoute(start.pt, end.pt));
		final int error = plan == null ? 4 : 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (kind == 0) {
					to.onGetWalkingRouteResult(plan == null ? null : new MKWalkingRouteResult(plan), error);
				} else if (kind == 1) {
					to.onGetTransitRouteResult(plan == null ? null : new MKTransitRouteResult(plan), error);
				} else {
					to.onGetDrivingRouteResult(plan == null ? null : new MKDrivingRouteResult(plan), error);
				}
			}
		});
		return 0;
	}
}
