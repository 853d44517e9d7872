/*
 * Returns the distance in meters between two points, which Location.distanceBetween writes into
 * the single slot of the results array.
 */
package cn.welravia.wifi.tools;

import android.location.Location;

public class MapViewTools {

	public static double getDistance(Double startLatitude,
			Double startLongitude, Double endLatitude, Double endLongitude) {
		float[] results = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude,
				endLongitude, results);
		return results[0];
	}
}
