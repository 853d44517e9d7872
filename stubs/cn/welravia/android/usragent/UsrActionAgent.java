package cn.welravia.android.usragent;

import android.content.Context;

import cn.welravia.wisdom.tools.Log;

/**
 * Stand-in for the user-action analytics agent (an outside analytics service that cannot be had):
 * it only notes the end of the app in the log.
 */
public class UsrActionAgent {

	public static void onAppEnd(Context context) {
		Log.i("app end: " + context.getPackageName());
	}
}
