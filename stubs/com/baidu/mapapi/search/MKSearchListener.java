package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: the results of MKSearch (the stand-in answers the route searches).
 */
public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetPoiDetailSearchResult(int result, int iError);

	void onGetSuggestionResult(MKSuggestionResult result, int type);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int iError);
}
