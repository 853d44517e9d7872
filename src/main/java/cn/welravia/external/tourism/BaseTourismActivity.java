/*
 * Base activity for the tourism screens that looks up resources by name in the app's package, sets
 * up an optional return button found by the id name btn_return, and manages a loading bar and a
 * loading dialog. onCreate stores Resources and the package name in static fields before it sets
 * up the return button, so getIdentifier and everything built on it depend on onCreate having run.
 * The dialog is dismissed on finish and on destroy, and isExitsHomePage checks recent tasks for
 * the home page activity.
 */
package cn.welravia.external.tourism;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public abstract class BaseTourismActivity extends BaseActivity {

	/** 资源包名 */
	protected static String pkgName;

	protected static Resources resource;
	private boolean mReturnEnable = true;
	protected View mReturn;// 返回按钮
	protected LoadingDialog mProgress;// 加载框
	protected LoadingBar mLoadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are static, so every instance shares the values from the most recently
		// created activity.
		resource = getResources();
		pkgName = getPackageName();
		super.onCreate(savedInstanceState);
		// mReturnEnable is read only here, so it must be set before this runs if it is to change
		// the button.
		setReturnBtnEnable();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	/**
	 * 获取id
	 */
	@Override
	protected int getIdentifier(String name, String type) {
		// Returns 0 when the package has no resource with that name and type.
		return resource.getIdentifier(name, type, pkgName);
	}

	/**
	 * 不可点击
	 * 
	 * @param enable
	 */
	public void setReturnBtnEnable(boolean enable) {
		// Only false is stored, so the flag can be cleared but never set back to true.
		if (!enable) {
			mReturnEnable = enable;
		}
	}

	/** 返回键的点击监听 */
	private class OnReturnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * 设置返回键
	 */
	private void setReturnBtnEnable() {
		mReturn = findViewById(getIdentifier(
				"btn_return", IdentifierType.ID));

		if (mReturn != null) {
			// A disabled button is hidden but keeps its space; an enabled one goes back when
			// pressed and, if it is a TextView, shows the k_return_title extra when that extra is
			// not empty.
			if (!mReturnEnable) {
				mReturn.setVisibility(View.INVISIBLE);
			} else {
				mReturn.setVisibility(View.VISIBLE);
				mReturn.setOnClickListener(new OnReturnClickListener());

				if (mReturn instanceof TextView) {
					String returnTitle = getReturnTitle();
					if (!StringUtil.isEmpty(returnTitle)) {
						((TextView) mReturn).setText(returnTitle);
					}
				}
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 获取返回界面名称
	 * </p>
	 * 
	 * @return
	 * 
	 */
	private String getReturnTitle() {
		String ret = getIntent().getStringExtra("k_return_title");
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * 显示进度条
	 */
	public void showProgressBar() {
		// The bar is looked up on first use and then kept; if the layout has no loading_bar it
		// stays null and the call does nothing.
		if (mLoadingBar == null) {
			this.mLoadingBar = (LoadingBar) findViewById(getIdentifier(
					"loading_bar", IdentifierType.ID));
		}

		if (this.mLoadingBar != null) {
			this.mLoadingBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar() {
		if (mLoadingBar == null) {
			this.mLoadingBar = (LoadingBar) findViewById(getIdentifier(
					"loading_bar", IdentifierType.ID));
		}

		if (this.mLoadingBar != null) {
			this.mLoadingBar.setVisibility(View.GONE);
		}
	}

	public void showProgressDialog() {
		showProgressDialog("");
	}

	/**
	 * 取进度对话框 .
	 */
	public void showProgressDialog(String message) {
		// An empty or null message falls back to the common_loading string.
		mProgress = LoadingDialog.getDialog(this.mActivity);
		if (StringUtil.isEmpty(message)) {
			message = getString(getIdentifier("common_loading",
					IdentifierType.STRING));
		}
		mProgress.setMessage(message);
		mProgress.show();
	}

	/**
	 * 取消进度对话框 .
	 */
	public void dismissProgressDialog() {
		// The isShowing check lets both finish and onDestroy call this without dismissing twice.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	public static class IdentifierType {
		/** 资源ID */
		public static final String ID = "id";
		/** 布局 */
		public static final String LAYOUT = "layout";
		/** 颜色 */
		public static final String COLOR = "color";
		/** 字符串 */
		public static final String STRING = "string";
		/** 图像 */
		public static final String DRAWABLE = "drawable";
		/** 类型 */
		public static final String TYPE = "type";
	}

	@Override
	public void finish() {
		super.finish();
		this.dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.dismissProgressDialog();
	}



	/**
	 * <p>
	 * 判断当前程序是否在首页显示
	 * </p>
	 * 
	 * @return
	 * 
	 */

	public boolean isExitsHomePage() {
		String homePageActivityName = "cn.welravia.wisdom.city.home.HomePageActivity";
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			// Only the two most recent tasks are checked, by the class of each task's base
			// activity; a SecurityException is logged and the method returns false.
			List<RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(2);
			for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				ComponentName componentName = runningTaskInfo.baseActivity;
				String activeName = componentName.getClassName();
				if (homePageActivityName.equals(activeName)) {
					return true;
				}
			}
		} catch (SecurityException e) {
			Log.e(e.getMessage(), e);
		}
		return false;
	}

}
