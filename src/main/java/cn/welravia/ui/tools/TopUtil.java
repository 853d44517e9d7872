/*
 * Static helpers that look up a top-bar view in the given activity by id, set its text, image or
 * click listener, and make it visible. A missing id is skipped without error, so a screen whose
 * layout lacks one of these views can still call them.
 */
package cn.welravia.ui.tools;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 顶部栏（layout/top）工具类
 */
public class TopUtil {

	/** 设置标题 */
	public static void updateTitle(Activity activity, int viewId, String title) {
		setText(activity, viewId, title);
	}

	public static void updateTitle(Activity activity, int viewId, int strRes) {
		// Resolves the string through the activity, so strRes must be a valid string resource id
		// or getString throws.
		setText(activity, viewId, activity.getString(strRes));
	}

	/** 设置左边返回按钮文字 */
	public static void updateLeftTitle(Activity activity, int viewId, int strRes) {
		setText(activity, viewId, activity.getString(strRes));
	}

	/** 设置右边文字按钮 */
	public static void updateRightTitle(Activity activity, int viewId, int strRes) {
		setText(activity, viewId, activity.getString(strRes));
	}

	/** 设置右边图片按钮 */
	public static void updateRight(Activity activity, int viewId, int drawableRes) {
		updateRight((ImageView) activity.findViewById(viewId), drawableRes);
	}

	/**
	 * Does nothing for a null view, which the Activity overload relies on when the id is not in
	 * the layout.
	 */
	public static void updateRight(ImageView view, int drawableRes) {
		if (view != null) {
			view.setImageResource(drawableRes);
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void setOnclickListener(Activity activity, int viewId, View.OnClickListener listener) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * The id must name a TextView or a subclass, or the cast throws; setting the text also shows a
	 * label that was hidden.
	 */
	private static void setText(Activity activity, int viewId, String text) {
		TextView view = (TextView) activity.findViewById(viewId);
		if (view != null) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
