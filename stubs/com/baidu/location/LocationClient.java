package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service that cannot be had). The device's
 * position is given by system properties: baidu.location.latitude and baidu.location.longitude
 * (degrees; both needed for a fix), and optionally baidu.location.city, baidu.location.district,
 * baidu.location.street and baidu.location.radius (metres). Once started, the client hands its
 * listeners that fix on the main thread, or null when none is set, again every scan span.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = getLastKnownLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * This stub ignores the context, whereas the Baidu SDK's client uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** Asks for a fix now; it reaches the listeners if the client is started. */
	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(deliver);
			handler.post(deliver);
		}
	}

	/** The device's current fix, or null when the properties give none. */
	public BDLocation getLastKnownLocation() {
		String lat = System.getProperty("baidu.location.latitude");
		String lng = System.getProperty("baidu.location.longitude");
		if (lat == null || lng == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(lng);
		location.radius = Float.parseFloat(System.getProperty("baidu.location.radius", "0"));
		location.city = System.getProperty("baidu.location.city");
		location.district = System.getProperty("baidu.location.district");
		location.street = System.getProperty("baidu.location.street");
		return location;
	}
}
