/*
 * Hosts the photo section as a TabHost with latest, hot, special-topic and my tabs, each running
 * its own child activity, plus a photograph button that opens a camera-or-album picker. Custom
 * bottom LinearLayouts act as the tab buttons: a click switches the TabHost by tag, swaps pressed
 * backgrounds and records the clicked id in currentId. A double tap near the bottom of the screen
 * asks the current child to refresh, and switching to the hot or special-topic tab calls its
 * onCityChange, in both cases only if the child implements OnChildActivityClick. A picked or
 * captured photo's path is stored in shared preferences under k_share_photo before
 * SharePhotoActivity starts.
 */
package cn.welravia.external.photo.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.tools.PhotoAlertDialog;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.tools.PopTool;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

public class PhotoMainActivity extends TabActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener {

	private static final String TAB_TAG_LATEST = "tab_tag_latest";
	private static final String TAB_TAG_HOT = "tab_tag_hot";
	private static final String TAB_TAG_SPECIALTOPIC = "tab_tag_specialtopic";
	private static final String TAB_TAG_MY = "tab_tag_my";

	private Context mContext;
	private Activity mActivity;

	private LinearLayout mLatestLayout; // 最新
	private LinearLayout mHotLayout; // 热门
	private LinearLayout mPhotoLayout; // 拍照
	private LinearLayout mSpecialTopicLayout; // 专题
	private LinearLayout mMyLayout; // 我的

	private LinearLayout mCurrentTab; // 当前Tab_Button
	/**
	 * Screen height in pixels, set at the end of onCreate; the double-tap handler compares tap
	 * positions against it.
	 */
	private int scrrentHeight = 0;

	private TabHost mTabHost;
	private Intent mLatestIntent;
	private Intent mHotIntent;
	private Intent mSpecialTopicIntent;
	private Intent mMyIntent;

	private String title;
	/**手势检测*/
	private GestureDetector gestureDector;

	/**当前点击ID*/
	private static int currentId = 0;
	/**
	 * 定义了一个内部类接口，主要在TabHost切换Activity后，刷新数据时使用。
	 */
	public interface OnChildActivityClick {
		/**
		 * Called on a double tap in the bottom strip while one of the four tabs is recorded as
		 * current.
		 */
		void onChildRefresh();

		/**
		 * Called when the user switches to the hot or special-topic tab.
		 */
		void onCityChange();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//手势检测初始化
		gestureDector = new GestureDetector(this,new OnGestureDector());
		setContentView(R.layout.photo_main);
		mActivity = this;
		mContext = getApplicationContext();
		// Order matters: initConfig reads the title that prepareIntent puts into the latest-tab
		// Intent, and setupIntent needs the Intents built by prepareIntent.
		initComponents();
		initConfig();
		prepareIntent();
		setupIntent();
		scrrentHeight = AppHelper.getScreenHeight(mContext);
	}
	
	/**
	 * 触摸屏幕事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDector.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes through the detector before the children see it, so a double tap is
		// detected even when a child view consumes the touch.
		gestureDector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 手势检测
	 */
	class OnGestureDector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int y = (int)e.getY();
			OnChildActivityClick listener = null;
			if(getCurrentActivity() instanceof OnChildActivityClick){
				listener = (OnChildActivityClick)getCurrentActivity();
			}
			if(listener != null){
				// Only taps in the bottom 90 pixels count, e.g. on a 1920-pixel-high screen y must
				// be above 1830; higher taps are swallowed.
				if(y <= scrrentHeight-90){
					return true;
				}
				// After the photograph button is clicked, currentId holds its id, which matches
				// none of these, so double taps do nothing until a tab is chosen again.
				if(currentId == R.id.photo_latest_layout){
					listener.onChildRefresh();
				}
				if(currentId == R.id.photo_hot_layout){
					listener.onChildRefresh();
				}
				if(currentId == R.id.photo_special_layout){
					listener.onChildRefresh();
				}
				if(currentId == R.id.photo_my_layout){
					listener.onChildRefresh();
				}
			}
			return true;
		}
	}
	
	private void initComponents() {
		mLatestLayout = (LinearLayout) findViewById(R.id.photo_latest_layout);
		mLatestLayout.setOnClickListener(this);

		mSpecialTopicLayout = (LinearLayout) findViewById(R.id.photo_special_layout);
		mSpecialTopicLayout.setOnClickListener(this);

		mHotLayout = (LinearLayout) findViewById(R.id.photo_hot_layout);
		mHotLayout.setOnClickListener(this);

		mMyLayout = (LinearLayout) findViewById(R.id.photo_my_layout);
		mMyLayout.setOnClickListener(this);

		mPhotoLayout = (LinearLayout) findViewById(R.id.photo_photograph_layout);
		mPhotoLayout.setOnClickListener(this);

		// The latest tab starts as the selected button and the recorded id.
		mCurrentTab = mLatestLayout;
		currentId = R.id.photo_latest_layout;
	}

	private void initConfig() {
		// Runs before the tabs and their child activities are created.
		Config.init(mContext);
		title = this.getIntent().getStringExtra("k_special_title");
	}

	private void prepareIntent() {
		mLatestIntent = new Intent(this, LatestPhotoActivity.class);
		// Only the latest tab receives the title passed in by the launching Intent.
		mLatestIntent.putExtra("title", title);
		mHotIntent = new Intent(this, HotPhotoActivity.class);
		mSpecialTopicIntent = new Intent(this, SpecialTopicActivity.class);
		mMyIntent = new Intent(this, MyPhotoActivity.class);
	}

	private void setupIntent() {
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_LATEST, R.string.photo_latest,
				R.drawable.photo_latest, mLatestIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_HOT, R.string.photo_hot,
				R.drawable.photo_hot, mHotIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SPECIALTOPIC,
				R.string.photo_specialtopic, R.drawable.photo_specialtopic, mSpecialTopicIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MY, R.string.photo_my,
				R.drawable.photo_my, mMyIntent));
		mTabHost.setOnTabChangedListener(this);
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 页面点击事件
	 */
	@Override
	public void onClick(View v) {
		tabSpecChange(v);
	}

	/**
	 * currentId is updated for every click, including the photograph button.
	 */
	private void tabSpecChange(View v) {
		int id = v.getId();
		//记录当前ID
		currentId = id;
		if (id == R.id.photo_latest_layout) {
			mTabHost.setCurrentTabByTag(TAB_TAG_LATEST);// 通过名称设置当前显示的选项卡
			// Each tab branch sets its own pressed background, then changeTabBackground resets the
			// previous button to normal.
			mLatestLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			changeTabBackground(mLatestLayout);
		} else if (id == R.id.photo_special_layout) {
			mTabHost.setCurrentTabByTag(TAB_TAG_SPECIALTOPIC);// 通过名称设置当前显示的选项卡
			mSpecialTopicLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			changeTabBackground(mSpecialTopicLayout);
		} else if (id == R.id.photo_hot_layout) {
			mTabHost.setCurrentTabByTag(TAB_TAG_HOT);// 通过名称设置当前显示的选项卡
			mHotLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			changeTabBackground(mHotLayout);
		} else if (id == R.id.photo_my_layout) {
			mTabHost.setCurrentTabByTag(TAB_TAG_MY);// 通过名称设置当前显示的选项卡
			mMyLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			changeTabBackground(mMyLayout);
		} else if (id == R.id.photo_photograph_layout) {
			PhotoAlertDialog.pickPhoto(mActivity, new OnCameraListener(),
					new OnAlbumListener());
		}
	}

	private void notifySharePhotoChange() {
		Intent intentRefresh = new Intent(mActivity, SharePhotoActivity.class);
		intentRefresh.putExtra("k_return_title",
				getString(R.string.photo_share_return));
		startActivity(intentRefresh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album results carry the picked image's Uri in data. Camera results read
		// the fixed PhotoTools.FILE_FULL_PATH and ignore data. Either path is stored under
		// k_share_photo before SharePhotoActivity starts.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoTools.REQUESTCODE_PHOTOALBUM:
				// An album result without data is dropped, and the share screen is not opened.
				if (data != null) {
					Uri uri = data.getData();
					String pathAlbum = PhotoTools.getAlbumPath(uri, mActivity);
					SharedPreferencesUtil.setValue(mContext,
							"k_share_photo", pathAlbum);
					notifySharePhotoChange();
				}
				break;
			case PhotoTools.REQUESTCODE_CAMERA:
				// The camera writes to a fixed path, so the result data is not read.
				String pathCamera = PhotoTools.FILE_FULL_PATH;
				SharedPreferencesUtil.setValue(mContext, "k_share_photo",
						pathCamera);
				notifySharePhotoChange();
				break;
			default:
				break;
			}
		}
	}

	class OnAlbumListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PhotoTools.photoAlbum(mActivity);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}

	}

	class OnCameraListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Launches the camera targeting the share directory, then closes the picker.
			PhotoTools.camera(mActivity, Config.SDCARD_PHOTO_SHARE);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A back press only closes the picker dialog here; the event still reaches the default
		// handling below.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}

		return super.dispatchKeyEvent(event);
	}

	private void changeTabBackground(LinearLayout layout) {
		// Re-clicking the current tab leaves its pressed background in place, because the reset
		// only applies to a different previous button.
		if (mCurrentTab != null) {
			if (mCurrentTab != layout) {
				mCurrentTab.setBackgroundResource(R.drawable.photo_menu_bg_normal);
			}
		}
		mCurrentTab = layout;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any popup so it does not outlive the paused activity.
		PopTool.dismissPop();
	}

	// 按back返回键退出程序
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onTabChanged(String tabId) {
		// getCurrentActivity returns the activity of the tab now shown, since the TabHost reports
		// the change after switching its content.
		OnChildActivityClick listener = null;
		if(getCurrentActivity() instanceof OnChildActivityClick){
			listener = (OnChildActivityClick)getCurrentActivity();
		}
		if(listener != null){
			if (tabId.equals(TAB_TAG_HOT)) {
				listener.onCityChange();
			}
			if (tabId.equals(TAB_TAG_SPECIALTOPIC)) {
				listener.onCityChange();
			}
		}
	}
}
