/*
 * Holds the wifi module's hotspot query address and the saved search radius. The address is built
 * from the server root once, when the class loads, so later changes to the root do not reach it.
 */
package cn.welravia.wifi.config;

import android.content.Context;

import cn.welravia.config.BaseConfig;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * wifi模块常量
 */
public class Constants {

	/** 一键上网账号是否获取成功(SharedPreferences键) */
	public static final String ISGetChinaNetSUCCESS = "is_get_chinanet_success";

	/** 热点查询地址 */
	public static final String WIFI_URL = BaseConfig.GET_SERVER_ROOT_URL() + "wifi/getAps.action";

	/**
	 * 搜索范围(米)：保存的wifi_distance，未设置时为500
	 */
	public static int getDistance(Context context) {
		String distance = SharedPreferencesUtil.getValue(context, "wifi_distance");
		// A missing or empty value gives 500 and a saved "800" gives 800. A saved value that is
		// not a whole number makes parseInt throw NumberFormatException.
		return StringUtil.isEmpty(distance) ? 500 : Integer.parseInt(distance);
	}
}
