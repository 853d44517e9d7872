/*
 * Loads two string lists from bundled XML resources with a pull parser: one of city names and one
 * of phone type names. Each method walks the parse events, starts a fresh value when a record tag
 * opens, takes the text of a named child tag, and appends the value when the record tag closes.
 * The results live in static lists that are cleared and refilled on each call, so every caller
 * gets the same list object and a later call changes it. Parse and IO errors are logged, and the
 * list is returned as filled up to that point.
 */
package cn.welravia.wifi.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.welravia.wifi.R;
import cn.welravia.wisdom.tools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiXmlParser {
	
	/**
	 * One shared instance, returned by every call to cityNameParser.
	 */
	private static List<String> wifiCityName = new ArrayList<String>();
	private static List<String> wifiPhoneTypeName = new ArrayList<String>();

	/**
	 * 读取城市列表数据
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> cityNameParser(Context context) {
		try (XmlResourceParser xmlPullParser = context.getResources().getXml(R.xml.wifi_city_name)) {
			int eventType = xmlPullParser.getEventType();
			// Cleared before filling, so calling twice does not add each city twice.
			wifiCityName.clear();
			String cityName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("city".equals(xmlPullParser.getName())) {
						// A city record with no city_name child is added as an empty string, not
						// null.
						cityName = new String();
					}
					if ("city_name".equals(xmlPullParser.getName())) {
						// nextText leaves the parser on the matching end tag, so the next() below
						// moves past it.
						cityName = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("city".equals(xmlPullParser.getName())) {
						// Example: <city><city_name>X</city_name></city> adds "X" and resets for
						// the next record.
						wifiCityName.add(cityName);
						cityName = null;
					}
					break;

				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(e.getMessage(), e);
		} catch (IOException e) {
			Log.e(e.getMessage(), e);
		}
		return wifiCityName;
	}

	/**
	 * 读取手机品牌数据列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> pohoTypeNameParser(Context context) {
		try (XmlResourceParser xmlPullParser = context.getResources().getXml(R.xml.wifi_phone_type)) {
			int eventType = xmlPullParser.getEventType();
			// Same reset as for cities, so a repeated call replaces rather than appends.
			wifiPhoneTypeName.clear();
			String phoneTypeName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("type".equals(xmlPullParser.getName())) {
						phoneTypeName = new String();
					}
					if ("name".equals(xmlPullParser.getName())) {
						phoneTypeName = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("type".equals(xmlPullParser.getName())) {
						// Example: <type><name>Y</name></type> adds "Y".
						wifiPhoneTypeName.add(phoneTypeName);
						phoneTypeName = null;
					}
					break;

				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(e.getMessage(), e);
		} catch (IOException e) {
			Log.e(e.getMessage(), e);
		}
		return wifiPhoneTypeName;
	}

}
