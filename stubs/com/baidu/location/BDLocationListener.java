package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: receives each fix, or null when none is had.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
