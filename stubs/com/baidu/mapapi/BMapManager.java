package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (a renderer that cannot be had): the map engine's manager. It
 * checks only that a key is given: an empty key is refused with the permission error 300, and the
 * map runs on.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (key == null || key.length() == 0) {
			if (listener != null) {
				listener.onGetPermissionState(300);
			}
			return false;
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	/**
	 * This stub releases nothing here, whereas the Baidu SDK frees the map engine.
	 */
	public void destroy() {
	}
}
