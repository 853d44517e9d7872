/*
 * Small UI and device helpers: toasts, dip-to-pixel conversion, showing and hiding the soft
 * keyboard, checking connectivity, flagging an EditText with an error and a shake, and checking
 * mobile number format.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 通用工具
 */
public class CommonUtils {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int convertDipToPx(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel instead of truncating. Example: 3 dip at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, EditText editText) {
		// Focus comes first because the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isNetConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network counts as offline, and the network must be fully
		// connected, not just connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showErrorByEditText(EditText editText, int resId, Animation shake) {
		showErrorByEditText(editText, editText.getContext().getString(resId), shake);
	}

	/** 在输入框上提示错误并抖动 */
	public static void showErrorByEditText(EditText editText, String error, Animation shake) {
		// Focus is taken first so the error popup appears on this field.
		editText.requestFocus();
		editText.setError(error);
		// A null animation just skips the shake.
		if (shake != null) {
			editText.startAnimation(shake);
		}
	}

	/** 手机号：1开头的11位号码 */
	public static boolean isMobileNoValid(String mobile) {
		// Matches exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		// Example: "13800000000" passes; "12800000000" or a 10-digit number fails; null is false.
		return mobile != null && mobile.matches("^1[34578]\\d{9}$");
	}
}
