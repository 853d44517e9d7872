/*
 * Stores whether push messages are received as a boolean in the app's shared preferences,
 * defaulting to true when never set.
 */
package cn.welravia.wisdom.push;

import android.content.Context;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 推送设置
 */
public class PushUtil {

	private static final String K_PUSH_ENABLED = "k_push_enabled";

	/** 是否接收推送消息，默认接收 */
	public static boolean getPushEnabled(Context context) {
		return SharedPreferencesUtil.getBoolean(context, K_PUSH_ENABLED, true);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		SharedPreferencesUtil.setBoolean(context, K_PUSH_ENABLED, enabled);
	}
}
