package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK: the engine's network and key reports.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	/** 300: the key was refused */
	void onGetPermissionState(int iError);
}
