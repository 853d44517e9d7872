/*
 * Coordinate conversion result whose x and y arrive as Base64 text and are decoded again on every
 * getter call into decimal-degree strings.
 */
package cn.welravia.wifi.entity;

import android.util.Base64;

/**
 * 百度坐标转换结果：x(经度)、y(纬度)以Base64传回，取出时为十进制度数
 */
public class LatToLonFromGoogleToBaiduEntity {
	private String x;
	private String y;

	public String getX() {
		return decode(x);
	}

	public String getY() {
		return decode(y);
	}

	/**
	 * Null passes straight through. The decoded bytes become text in the platform default charset.
	 */
	private static String decode(String value) {
		return value == null ? null : new String(Base64.decode(value, Base64.DEFAULT));
	}
}
