/*
 * FragmentActivity counterpart of BaseActivity. It reuses BaseActivity's static helpers for the
 * return button, the exit-broadcast receiver and name-based resource lookup, and keeps the same
 * order: set the layout, then initComponents, then initData.
 */
package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类，与BaseActivity相同的模板
 */
public abstract class BaseFragmentActicity extends FragmentActivity {

	protected Context mContext;
	protected Activity mActivity;
	private BroadcastReceiver mExitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike in BaseActivity, mContext is always overwritten with this activity, even if a
		// subclass initializer set it.
		mContext = this;
		mActivity = this;
		setContentView(getMainContentViewId());
		BaseActivity.initReturn(this, findViewById(getIdentifier("btn_return", "id")));
		mExitReceiver = BaseActivity.registerExitReceiver(this);
		initComponents();
		initData();
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate. Every created instance holds exactly one
		// receiver.
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	protected abstract Class<?> getResouceClass();

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	protected int getIdentifier(String name, String type) {
		return BaseActivity.getIdentifier(this, getResouceClass(), name, type);
	}
}
