/*
 * Template base for activities. onCreate sets the layout, wires an optional return button and
 * registers a receiver that finishes the activity on ACTION_EXIT_APP. It then calls initComponents
 * and initData in that order, so views exist before data is loaded. onDestroy unregisters the
 * receiver. The static helpers are shared with BaseFragmentActicity.
 */
package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

/**
 * Activity基类：设置布局后依次调用initComponents、initData；返回键显示k_return_title；收到退出广播时关闭
 */
public abstract class BaseActivity extends Activity {

	/** 退出应用的广播 */
	public static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;
	private BroadcastReceiver mExitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext keeps any value a subclass field initializer already gave it; otherwise it
		// becomes this activity.
		if (mContext == null) {
			mContext = this;
		}
		mActivity = this;
		setContentView(getMainContentViewId());
		// The return view is looked up by the name btn_return. A layout without it yields no view,
		// and initReturn then does nothing.
		initReturn(this, findViewById(getIdentifier("btn_return", "id")));
		mExitReceiver = registerExitReceiver(this);
		initComponents();
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	/** 应用的资源类，为null时按包名查找资源 */
	protected abstract Class<?> getResouceClass();

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	/**
	 * 按名称取资源id
	 */
	protected int getIdentifier(String name, String type) {
		return getIdentifier(this, getResouceClass(), name, type);
	}

	public void showProgressBar() {
	}

	public void hideProgressBar() {
	}

	static int getIdentifier(Context context, Class<?> resClass, String name, String type) {
		if (resClass != null) {
			try {
				// Reads the static int field through reflection. For example, resClass R with type
				// "id" and name "btn_return" reads R$id.btn_return. A missing class or field
				// yields 0.
				return Class.forName(resClass.getName() + "$" + type).getField(name).getInt(null);
			} catch (Exception e) {
				return 0;
			}
		}
		// Without a resource class, the lookup goes by name in this package and returns 0 when
		// nothing matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 返回键：点击返回，文字为k_return_title */
	static void initReturn(final Activity activity, View returnView) {
		if (returnView == null) {
			return;
		}
		returnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		// A k_return_title extra replaces the button text only when the view is a TextView and the
		// text is not empty.
		String title = activity.getIntent().getStringExtra("k_return_title");
		if (returnView instanceof TextView && !StringUtil.isEmpty(title)) {
			((TextView) returnView).setText(title);
		}
	}

	static BroadcastReceiver registerExitReceiver(final Activity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.finish();
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(ACTION_EXIT_APP));
		return receiver;
	}
}
