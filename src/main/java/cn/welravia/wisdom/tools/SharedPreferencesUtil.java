/*
 * Reads and writes single values in one private preferences file named wisdom_city; every call
 * looks the file up by name through the given context.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存取
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "wisdom_city";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** @return 保存的值，没有时为"" */
	public static String getValue(Context context, String key) {
		// A missing key gives "" so callers need no null check.
		return prefs(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller until the value is saved; a null value
		// removes the key.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing boolean is false unless a default is passed.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		// A missing long is 0; a key stored with another type makes the read throw
		// ClassCastException.
		return prefs(context).getLong(key, 0L);
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
