/*
 * Builds one- or two-button dialogs from dialog_basic and tracks them per Activity, so
 * dismissAlert can close the latest one still showing. Activities are weak keys and dialogs weak
 * references, so the tracking never keeps either alive. Button listeners come from the caller,
 * which must call dismissAlert itself.
 */
package cn.welravia.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 确认对话框（layout/dialog_basic）。按钮不自动关闭对话框，由调用方调用dismissAlert；
 * 同一界面的对话框可以叠加显示，dismissAlert关闭最上面的一个
 */
public class AlertBaseHelper {

	/** 每个界面显示过的对话框，按显示顺序 */
	private static Map<Activity, List<WeakReference<Dialog>>> alerts = new WeakHashMap<Activity, List<WeakReference<Dialog>>>();

	/**
	 * 两个按钮的确认框，空的标题和按钮文字用默认值
	 */
	public static void showConfirm(Activity activity, String title, String msg, String okText, String cancelText,
			OnClickListener ok, OnClickListener cancel) {
		Dialog dialog = new Dialog(activity, R.style.dialog_basic);
		dialog.setContentView(R.layout.dialog_basic);
		// An empty or null title shows the default title text.
		setText(dialog, R.id.dialog_title_name, title, activity.getString(R.string.dialog_title_default));
		// An empty message shows blank text.
		setText(dialog, R.id.dialog_content, msg, "");
		setText(dialog, R.id.dialog_btn_sure, okText, activity.getString(R.string.btn_sure));
		dialog.findViewById(R.id.dialog_btn_sure).setOnClickListener(ok);
		View cancelBtn = dialog.findViewById(R.id.dialog_btn_cancle);
		// Without a cancel listener the cancel button is hidden and the dialog can still be closed
		// with back.
		if (cancel == null) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			setText(dialog, R.id.dialog_btn_cancle, cancelText, activity.getString(R.string.btn_cancle));
			cancelBtn.setOnClickListener(cancel);
			// 有取消按钮时只能通过按钮关闭
			dialog.setCancelable(false);
		}
		// The first dialog shown on an Activity creates its list.
		List<WeakReference<Dialog>> shown = alerts.get(activity);
		if (shown == null) {
			shown = new ArrayList<WeakReference<Dialog>>();
			alerts.put(activity, shown);
		}
		// Recording before showing keeps the list in display order, with the newest last.
		shown.add(new WeakReference<Dialog>(dialog));
		dialog.show();
	}

	/** 一个按钮的确认框 */
	public static void showConfirm(Activity activity, String title, String msg, OnClickListener ok) {
		// Empty strings give the default title and OK text; a null cancel gives the one-button
		// form.
		showConfirm(activity, title, msg, "", "", ok, null);
	}

	public static void showConfirm(Activity activity, int title, int msg, int okText, int cancelText,
			OnClickListener ok, OnClickListener cancel) {
		// Resource ids are turned into strings first, so every overload uses the same string
		// rules.
		showConfirm(activity, activity.getString(title), activity.getString(msg), activity.getString(okText),
				activity.getString(cancelText), ok, cancel);
	}

	public static void showConfirm(Activity activity, int title, int msg, OnClickListener ok) {
		// This one-button form turns title and message ids into strings.
		showConfirm(activity, activity.getString(title), activity.getString(msg), ok);
	}

	/** 关闭该界面最上面仍在显示的对话框 */
	public static void dismissAlert(Activity activity) {
		List<WeakReference<Dialog>> shown = alerts.get(activity);
		// Entries are popped from the end; collected or already closed dialogs are dropped until
		// one still showing is closed. With [A showing, B closed by back], B is dropped and A is
		// dismissed.
		while (shown != null && !shown.isEmpty()) {
			Dialog dialog = shown.remove(shown.size() - 1).get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				return;
			}
		}
	}

	/**
	 * Text views are found in the dialog by id; empty text falls back to defText.
	 */
	private static void setText(Dialog dialog, int id, String text, String defText) {
		((TextView) dialog.findViewById(id)).setText(StringUtil.isEmpty(text) ? defText : text);
	}
}
