/*
 * Starts and stops a location request through the shared LBSLocationClient; the result goes to the
 * given callback.
 */
package cn.welravia.external.photo.location;

import android.content.Context;

import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;

/**
 * 拍拍拍定位：通过百度定位取一次位置，在UI线程交给回调（失败时为null）
 */
public class LocationBo {

	private LBSLocationClient mClient;

	public void getLocation(Context context, ILbsCallBack callBack) {
		// The client is kept so stopLocation can reach it later.
		mClient = LBSLocationClient.getInstance(context);
		mClient.startLocationService(callBack);
	}

	/** 停止定位 */
	public void stopLocation() {
		// Calling stop before any request does nothing.
		if (mClient != null) {
			mClient.stopLocationService();
		}
	}
}
