/*
 * Shows a small 30x30 dp text popup just above a view. The current popup is kept in a static
 * field, so each showPop call first dismisses the previous one and only one popup is tracked at a
 * time.
 */
package cn.welravia.external.photo.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.external.photo.activity.R;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

public class PopTool {

	public static PopupWindow popUpWin;

	public static void showPop(Context context, View loactionView,
			int textColor, String text) {
		int location[] = new int[2];
		loactionView.getLocationInWindow(location);
		dismissPop();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.photo_pop_addone_layout, null);
		TextView textView = (TextView) (layout.findViewById(R.id.text));
		if (!StringUtil.isEmpty(text)) { // 设置头部元素显示
			textView.setText(text);
		}
		// textColor must be a colour resource id, not a colour value, because it is resolved
		// through getColor.
		textView.setTextColor(context.getResources().getColor(textColor));
		popUpWin = new PopupWindow(layout, CommonUtils.convertDipToPx(context,
				30), CommonUtils.convertDipToPx(context, 30));
		// x is the anchor's left edge plus half its width minus 10 dp, and y is its top minus its
		// height minus 10 dp. For an anchor at (100, 500), width 60 and height 40 at density 2,
		// this gives (110, 440).
		popUpWin.showAtLocation(loactionView, Gravity.NO_GRAVITY, location[0]
				+ (loactionView.getWidth() / 2 - CommonUtils.convertDipToPx(
						context, 10)), location[1] - loactionView.getHeight()
				- CommonUtils.convertDipToPx(context, 10));

	}

	public static void dismissPop() {

		// Any exception from dismiss still clears the field, so the next showPop starts with no
		// tracked popup.
		try {
			if (popUpWin != null) {
				popUpWin.dismiss();
				popUpWin = null;
			}
		} catch (Exception e) {
			popUpWin = null;
		}
	}

}
