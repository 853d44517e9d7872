/*
 * Wraps one shared Baidu LocationClient built on the application context. startLocationService
 * stores the callback and starts the client; every fix the registered listener receives goes to
 * whichever callback is current, and stopLocationService clears it before stopping the client.
 */
package cn.welravia.wisdom.lbs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位服务（全应用共用一个定位客户端）
 */
public class LBSLocationClient {

	private static LBSLocationClient instance;

	private LocationClient mLocationClient;
	private ILbsCallBack mCallBack;

	private LBSLocationClient(Context context) {
		// Using the application context keeps the singleton from holding on to an Activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (mCallBack != null) {
					// Only one callback is held at a time; a second start replaces the first
					// caller's callback.
					mCallBack.call(location);
				}
			}
		});
	}

	public static synchronized LBSLocationClient getInstance(Context context) {
		if (instance == null) {
			// The context is used only on the first call; later calls return the same instance.
			instance = new LBSLocationClient(context);
		}
		return instance;
	}

	/**
	 * 开始定位，结果交给回调
	 */
	public void startLocationService(ILbsCallBack callBack) {
		mCallBack = callBack;
		mLocationClient.start();
	}

	/**
	 * 最近一次的定位结果，没有时为null
	 */
	public BDLocation getLastLocation() {
		return mLocationClient.getLastKnownLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocationService() {
		mCallBack = null;
		mLocationClient.stop();
	}
}
