package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social share SDK: which platforms the user has authorised, kept in the
 * app's preferences once doOauthVerify completes.
 */
public class UMInfoAgent {

	private static final String PREFS = "umeng_socialize_oauth";

	public static boolean isOauthed(Context context, SHARE_MEDIA media) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(media.name(), false);
	}

	static void setOauthed(Context context, SHARE_MEDIA media) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(media.name(), true).commit();
	}
}
