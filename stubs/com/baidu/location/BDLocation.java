package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is a device service that cannot be had): the
 * members the app reads. LocationClient builds it from the system properties baidu.location.*.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeNetWorkLocation = 161;

	/**
	 * Every fix in this stub reports the network type 161, whereas the Baidu SDK reports how each
	 * fix was made.
	 */
	int locType = TypeNetWorkLocation;
	double latitude;
	double longitude;
	float radius;
	float derect;
	String city;
	String district;
	String street;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** The address: city, district and street, as far as they are known. */
	public String getAddrStr() {
		StringBuilder addr = new StringBuilder();
		for (String part : new String[] { city, district, street }) {
			if (part != null) {
				addr.append(part);
			}
		}
		return addr.toString();
	}
}
