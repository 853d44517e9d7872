/*
 * Platform settings: each service address is the home address followed by a serviceType code, and
 * init fills in the broadcast action and the SD-card directories. The URL fields are computed
 * once, when the class loads, so changing a REQUEST_*_SERVICETYPE field later does not change its
 * URL. init must run before any path or broadcast field is read, because they are null until then.
 */
package cn.welravia.wisdom.city.common;

import android.content.Context;

import cn.welravia.config.BaseConfig;
import cn.welravia.wisdom.tools.SdCardTool;

/**
 * 平台配置：接口地址（首页地址加serviceType）、SD卡目录和本地广播
 */
public class Config extends BaseConfig {

	/** 城市菜单 */
	public static String REQUEST_MENU_SERVICETYPE = "1101";
	/** 城市列表 */
	public static String REQUEST_CITY_LIST_SERVICETYPE = "1102";
	/** 登录 */
	public static String REQUEST_LOGIN_SERVICETYPE = "1103";
	/** 帐号关联的车辆（违章查询） */
	public static String REQUEST_WZ_RELEVANCE_SERVICETYPE = "1104";
	/** 版本检测 */
	public static String REQUEST_VERSION_SERVICETYPE = "1105";
	/** 日志上传 */
	public static String REQUEST_LOG_REPORT_SERVICETYPE = "1106";
	/** 包版本信息上送 */
	public static String REQUEST_APK_REPORT_SERVICETYPE = "1107";
	/** 组件使用上报 */
	public static String REQUEST_WIDGET_REPORT_SERVICETYPE = "1108";
	/** 推送设备注册 */
	public static String REQUEST_PUSH_REG_SERVICETYPE = "1109";
	/** 推送设备注销 */
	public static String REQUEST_PUSH_UNREG_SERVICETYPE = "1110";
	/** 推送消息 */
	public static String REQUEST_PUSH_MSG_SERVICETYPE = "1111";
	/** 地市闪屏图片 */
	public static String REQUEST_SPLASH_SERVICETYPE = "1112";
	/** 首页广告 */
	public static String REQUEST_ADVERTISING_SERVICETYPE = "1113";
	/** 天气 */
	public static String REQUEST_WEATHER_SERVICETYPE = "1114";
	/** 注册 */
	public static String REQUEST_REGISTER_SERVICETYPE = "1115";
	/** 首页组件内容 */
	public static String REQUEST_WIDGET_SERVICETYPE = "1116";

	/**
	 * Example: URL_MENU is GET_HOME_URL() directly followed by "serviceType=1101"; no separator is
	 * added between the two parts.
	 */
	public static String URL_MENU = GET_HOME_URL() + "serviceType=" + REQUEST_MENU_SERVICETYPE;
	public static String URL_CITY_LIST = GET_HOME_URL() + "serviceType=" + REQUEST_CITY_LIST_SERVICETYPE;
	public static String URL_LOGIN = GET_HOME_URL() + "serviceType=" + REQUEST_LOGIN_SERVICETYPE;
	public static String URL_WZ_RELEVANCE = GET_HOME_URL() + "serviceType=" + REQUEST_WZ_RELEVANCE_SERVICETYPE;
	public static String URL_VERSION = GET_HOME_URL() + "serviceType=" + REQUEST_VERSION_SERVICETYPE;
	public static String URL_LOG_REPORT = GET_HOME_URL() + "serviceType=" + REQUEST_LOG_REPORT_SERVICETYPE;
	public static String URL_APK_REPORT = GET_HOME_URL() + "serviceType=" + REQUEST_APK_REPORT_SERVICETYPE;
	public static String URL_WIDGET_REPORT = GET_HOME_URL() + "serviceType=" + REQUEST_WIDGET_REPORT_SERVICETYPE;
	public static String URL_PUSH_REG = GET_HOME_URL() + "serviceType=" + REQUEST_PUSH_REG_SERVICETYPE;
	public static String URL_PUSH_UNREG = GET_HOME_URL() + "serviceType=" + REQUEST_PUSH_UNREG_SERVICETYPE;
	public static String URL_PUSH_MSG = GET_HOME_URL() + "serviceType=" + REQUEST_PUSH_MSG_SERVICETYPE;
	public static String URL_SPLASH = GET_HOME_URL() + "serviceType=" + REQUEST_SPLASH_SERVICETYPE;
	public static String URL_ADVERTISING = GET_HOME_URL() + "serviceType=" + REQUEST_ADVERTISING_SERVICETYPE;
	public static String URL_WEATHER = GET_HOME_URL() + "serviceType=" + REQUEST_WEATHER_SERVICETYPE;
	public static String URL_REGISTER = GET_HOME_URL() + "serviceType=" + REQUEST_REGISTER_SERVICETYPE;
	public static String URL_WIDGET = GET_HOME_URL() + "serviceType=" + REQUEST_WIDGET_SERVICETYPE;

	/** 首次启动（还没有选过城市）时载入的城市 */
	public static final String DEFAULT_CITY_CODE = "3501";
	public static final String DEFAULT_CITY_NAME = "福州";

	/** 刷新消息数量的本地广播，同名的boolean参数为true时刷新 */
	public static String REFRESH_MSG_COUNT_ACTION;
	/** 平台SD卡目录 */
	public static String SDCARD_CITY_ROOT;
	/** 图片缓存目录 */
	public static String SDCARD_IMAGE_CACHE;
	/** 地市闪屏图片目录 */
	public static String SDCARD_SPLASH;

	private static boolean success = false;

	/**
	 * 初始化广播名和SD卡目录，使用前调用
	 */
	public static void init(Context context) {
		// Prefixing the package name makes the action string unique to each application package.
		REFRESH_MSG_COUNT_ACTION = context.getPackageName() + ".REFRESH_MSG_COUNT";
		SDCARD_CITY_ROOT = SdCardTool.getSdcardDir() + "/wisdomcity/";
		// Example: with an SD-card directory /mnt/sdcard, this gives
		// /mnt/sdcard/wisdomcity/image/cache/, and the splash directory becomes
		// /mnt/sdcard/wisdomcity/splash/.
		SDCARD_IMAGE_CACHE = SDCARD_CITY_ROOT + "image/cache/";
		SDCARD_SPLASH = SDCARD_CITY_ROOT + "splash/";
		success = true;
	}

	public static boolean isSuccess() {
		return success;
	}

	/** 退出时清除，下次使用前重新初始化 */
	public static void clear() {
		// Only the flag is reset. The paths and the action keep their values until init runs
		// again.
		success = false;
	}
}
