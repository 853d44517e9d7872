/*
 * Reads device and app details: screen size in pixels from display metrics, version code and name
 * from this package's PackageInfo, and OS release and brand from Build.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 应用及设备信息
 */
public class AppHelper {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// If the package info cannot be read, the version code is 0 and the name is "".
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** 操作系统类型 */
	public static String getOSTypeNew() {
		return "android";
	}

	public static String getOSRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for basic package info only; failures are logged and return null, which
			// the callers turn into their fallbacks.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
			return null;
		}
	}
}
