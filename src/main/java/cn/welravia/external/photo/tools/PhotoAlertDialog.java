/*
 * Shows a bottom dialog that offers camera and album choices, and tracks at most one open dialog
 * per activity in a static map. pickPhoto first closes any dialog already tracked for the same
 * activity, then builds a new dialog, registers it, wires the two buttons and shows it. Callers
 * can close it early with dismissAlertDialog, using the same activity.
 */
package cn.welravia.external.photo.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.welravia.external.photo.activity.R;

import java.util.HashMap;

/**
 * @description:提示对话框，底部显示，常用于提交图片
 */
public class PhotoAlertDialog {

	/**
	 * Keyed by activity.toString(), so each activity instance has at most one tracked dialog. An
	 * entry is removed when its dialog is dismissed or cancelled.
	 */
	private static HashMap<String, Dialog> dialogs = new HashMap<String, Dialog>();

	/**
	 * Builds the dialog with the photo_alert_dialog style and layout but neither shows nor tracks
	 * it; pickPhoto does both.
	 */
	public static Dialog createDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.photo_alert_dialog);
		dialog.setContentView(R.layout.photo_alert_dialog);
		return dialog;
	}

	/**
	 * 选择照片菜单
	 * 
	 * @param activity
	 * @param onCameraListener
	 *            拍照按钮响应事件
	 * @param onAlbumListener
	 *            相册按钮响应事件
	 * @return 显示的对话框
	 */
	public static Dialog pickPhoto(Activity activity,
			OnClickListener onCameraListener, OnClickListener onAlbumListener) {
		// Closing the earlier dialog first means a second pickPhoto call on the same activity
		// never leaves two menus on screen.
		dismissAlertDialog(activity);
		Dialog dialog = createDialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The listener only has the dialog, not the activity key, so it removes the entry
				// by value through the map's values view.
				dialogs.values().remove(dialog);
			}
		});
		// Registered before show, so dismissAlertDialog can reach this dialog while it is visible.
		dialogs.put(activity.toString(), dialog);

		LinearLayout camera = (LinearLayout) dialog
				.findViewById(R.id.photo_alert_camera);
		LinearLayout album = (LinearLayout) dialog
				.findViewById(R.id.photo_alert_album);

		camera.setOnClickListener(onCameraListener);
		album.setOnClickListener(onAlbumListener);

		dialog.show();
		return dialog;
	}
	
	public static void dismissAlertDialog(Activity activity) {
		Dialog dialog = dialogs.get(activity.toString());
		// A tracked dialog that is no longer showing is skipped here. Its entry stays until the
		// next put for that activity overwrites it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialogs.remove(activity.toString());
		}
	}

}
