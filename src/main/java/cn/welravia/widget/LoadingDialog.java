/*
 * Caches one dialog per activity in a static weak map: getDialog returns the live dialog for that
 * activity or builds a new one, and show and dismiss start and stop the icon's rotation. Because
 * the same instance comes back each time, a message set earlier stays until it is changed again.
 */
package cn.welravia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载对话框，同一界面取到的是同一个对话框
 */
public class LoadingDialog extends Dialog {

	/**
	 * Values are weak references because the dialog holds the activity as its context; a strong
	 * value would keep the weak key reachable, and the entry would never be dropped.
	 */
	private static Map<Activity, WeakReference<LoadingDialog>> dialogs = new WeakHashMap<Activity, WeakReference<LoadingDialog>>();

	private ImageView mImage;
	private TextView mText;

	/**
	 * Private, so every instance goes through getDialog and the cache.
	 */
	private LoadingDialog(Activity activity) {
		super(activity, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		mImage = (ImageView) findViewById(R.id.loading_img);
		mText = (TextView) findViewById(R.id.loading_text);
		mText.setText(R.string.common_loading);
	}

	/** 取该界面的加载对话框 */
	public static LoadingDialog getDialog(Activity activity) {
		WeakReference<LoadingDialog> ref = dialogs.get(activity);
		LoadingDialog dialog = ref == null ? null : ref.get();
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			dialogs.put(activity, new WeakReference<LoadingDialog>(dialog));
		}
		return dialog;
	}

	public LoadingDialog setMessage(String message) {
		mText.setText(message);
		return this;
	}

	@Override
	public void show() {
		super.show();
		// The animation is loaded again on every show, and dismiss clears it, so each showing
		// starts the rotation from the beginning.
		mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_dialog_anim));
	}

	@Override
	public void dismiss() {
		mImage.clearAnimation();
		super.dismiss();
	}
}
