/*
 * Wraps Activity.overridePendingTransition with the two slide pairs, so each must be called right
 * after startActivity or finish to take effect.
 */
package cn.welravia.animation;

import android.app.Activity;

import cn.welravia.wisdom.city.R;

/**
 * 界面切换动画
 */
public class ActivityAnimation {

	/** 从首页进入：新界面从右边推入 */
	public static void HomePendingTransitionIn(Activity activity) {
		// The first resource animates the incoming screen and the second the outgoing one.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 返回：界面向右边推出 */
	public static void PendingTransitionOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
