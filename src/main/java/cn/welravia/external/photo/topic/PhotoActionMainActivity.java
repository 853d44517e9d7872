/*
 * Hosts four tabs for one topic in a TabActivity, plus a photo button that starts the share flow.
 * onCreate runs setContentView, then initComponents, initConfig, prepareIntent and setupIntent in
 * that order, because the title read from the "k_special_title" extra must be put into the latest
 * tab's intent before the tabs are built. Clicks on the bottom layouts switch tabs and move the
 * pressed background. The photo layout opens a camera-or-album dialog, and the picked path is
 * saved under "k_share_photo" before SharePhotoActivity is started. A double tap near the screen
 * bottom asks the current child activity to reload when it implements OnChildActivityClick.
 */
package cn.welravia.external.photo.topic;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.welravia.external.photo.activity.HotPhotoActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.activity.SharePhotoActivity;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.tools.PhotoAlertDialog;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.tools.PopTool;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * @description 主界面 Activity
 */

@SuppressWarnings({ "deprecation" })
public class PhotoActionMainActivity extends TabActivity implements
		View.OnClickListener {

	// Tags given to newTabSpec in setupIntent and looked up by setCurrentTabByTag in onClick.
	private static final String TAB_TAG_LATEST = "tab_tag_latest";
	private static final String TAB_TAG_HOT = "tab_tag_hot";
	private static final String TAB_TAG_FAV = "tab_tag_fav";
	private static final String TAB_TAG_MY = "tab_tag_my";
	// 调用相册
	private static final int ALBUM_ACTIVITY_CALL_BACK = 1001;
	// 调用相机
	private static final int CAMERA_ACTIVITY_CALL_BACK = 1002;

	private LinearLayout mLatestLayout;
	private LinearLayout mHotLayout;
	private LinearLayout mFavLayout;
	private LinearLayout mMyLayout;
	private LinearLayout mPhotoLayout;

	private TabHost mTabHost;
	// Layout now drawn with the pressed background; changeTabBackground resets it to normal when
	// another layout is chosen.
	private LinearLayout mCurrentTab;
	private ImageView mHotIcon;
	private ImageView mFavIcon;
	private Intent mLatestIntent;
	private Intent mHotIntent;
	private Intent mFavIntent;
	private Intent mMyIntent;

	private Activity mActivity;
	private Context mContext;
	private String title;
	// Id of the last clicked bottom layout, read by onDoubleTap; static, so it is shared by every
	// instance of this class, and initComponents sets it back to the latest layout.
	private static int currentId;
	private GestureDetector gestureDector;
	
	// Screen height in pixels, read at the end of onCreate; onDoubleTap refreshes only for taps
	// whose y is above this height minus 90.
	private int scrrentHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 启动 activity 时不显示标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Fed by both dispatchTouchEvent and onTouchEvent.
		gestureDector=new GestureDetector(this, new OnGestureDector());

		setContentView(R.layout.photo_main);

		// 先设置好mActivity，下面有很多需要依赖它的方法
		mActivity = this;
		mContext = getApplicationContext();

		// 初始化导航栏
		initComponents();
		// 初始化参数
		initConfig();
		// 绑定 intent
		prepareIntent();
		// 设置 intent
		setupIntent();
		scrrentHeight = AppHelper.getScreenHeight(mContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only when no view consumed the event; the detector's result tells the framework
		// whether it was used.
		return gestureDector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the detector before the views get it, so a double tap is seen even
		// over child views that consume touches; the detector's result is ignored so the views
		// still receive every event.
		gestureDector.onTouchEvent(ev);
	    return super.dispatchTouchEvent(ev);
	}

	// -----------------------------private method-----------------------------
	/**
	 * 初始化导航栏
	 * */
	private void initComponents() {
		// 图片
		mHotIcon = (ImageView) this.findViewById(R.id.photo_specialtopic_icon);
		mFavIcon = (ImageView) this.findViewById(R.id.photo_fav_icon);
		mHotIcon.setBackgroundResource(R.drawable.photo_hot_act);
		mFavIcon.setBackgroundResource(R.drawable.photo_fav_act);

		// 布局
		mLatestLayout = (LinearLayout) this
				.findViewById(R.id.photo_latest_layout);
		mLatestLayout.setOnClickListener(this);

		mFavLayout = (LinearLayout) this.findViewById(R.id.photo_special_layout);
		mFavLayout.setOnClickListener(this);

		mHotLayout = (LinearLayout) this.findViewById(R.id.photo_hot_layout);
		mHotLayout.setOnClickListener(this);

		mMyLayout = (LinearLayout) this.findViewById(R.id.photo_my_layout);
		mMyLayout.setOnClickListener(this);

		mPhotoLayout = (LinearLayout) this
				.findViewById(R.id.photo_photograph_layout);
		mPhotoLayout.setOnClickListener(this);

		// Latest starts as current, matching the first tab added in setupIntent, which TabHost
		// shows first.
		mCurrentTab = mLatestLayout;
		currentId = R.id.photo_latest_layout;
	}

	/**
	 * 初始化配置项
	 * */
	private void initConfig() {
		// Runs before any click can reach OnCameraListener, which reads Config.SDCARD_PHOTO_SHARE.
		Config.init(mContext);
		
		// May be null when the extra is absent; it is passed on as is to the latest tab and to
		// SharePhotoActivity.
		title = getIntent().getStringExtra("k_special_title");
	}

	/**
	 * 绑定 intent 各对应的界面
	 * */
	private void prepareIntent() {
		mLatestIntent = new Intent(this, PhotoActionLatestActivity.class);
		// Only the latest tab receives the title, and under the key "title", not
		// "k_special_title".
		mLatestIntent.putExtra("title", title);
		mHotIntent = new Intent(this, HotPhotoActivity.class);
		mFavIntent = new Intent(this, PhotoActionFavActivity.class);
		mMyIntent = new Intent(this, PhotoActionMyActivity.class);
	}

	/**
	 * 设置 intent
	 * */
	private void setupIntent() {
		this.mTabHost = this.getTabHost();

		// Tabs are added in this order, and the TabHost starts each child activity from its
		// intent.
		mTabHost.addTab(buildTabSpec(TAB_TAG_LATEST,
				R.string.photo_latest, R.drawable.photo_latest, mLatestIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_HOT, R.string.photo_hot,
				R.drawable.photo_hot, mHotIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_FAV,
				R.string.photo_my_collect, R.drawable.photo_specialtopic,
				mFavIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_MY, R.string.photo_my,
				R.drawable.photo_my, mMyIntent));

	}

	/**
	 * 得到 intent 里的界面
	 * */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// getDrawable(int) is deprecated, which the class-level SuppressWarnings covers.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View v) {

		// Stored before branching, so a click on the photo layout also changes currentId, after
		// which onDoubleTap matches none of its four ids and refreshes nothing.
		currentId = v.getId();

		if (currentId == R.id.photo_latest_layout) {
			this.mTabHost.setCurrentTabByTag(TAB_TAG_LATEST);
			// 选中背景
			mLatestLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			// 背景处理
			changeTabBackground(mLatestLayout);

		} else if (currentId == R.id.photo_special_layout) {
			// The photo_special_layout view, held in mFavLayout, selects the hot tab, while
			// photo_hot_layout below selects the fav tab.
			this.mTabHost.setCurrentTabByTag(TAB_TAG_HOT);
			// 选中背景
			mFavLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			// 背景处理
			changeTabBackground(mFavLayout);

		} else if (currentId == R.id.photo_hot_layout) {

			this.mTabHost.setCurrentTabByTag(TAB_TAG_FAV);
			// 选中背景
			mHotLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			// 背景处理
			changeTabBackground(mHotLayout);

		} else if (currentId == R.id.photo_my_layout) {

			this.mTabHost.setCurrentTabByTag(TAB_TAG_MY);
			// 选中背景
			mMyLayout.setBackgroundResource(R.drawable.photo_menu_bg_pressed);
			// 背景处理
			changeTabBackground(mMyLayout);
		} else if (currentId == R.id.photo_photograph_layout) {
			// Both listeners close the dialog right after their PhotoTools call.
			PhotoAlertDialog.pickPhoto(mActivity,
					new OnCameraListener(),
					new OnAlbumListener());
		}
	}
	
	// The photo path travels through SharedPreferences, written just before this is called; the
	// intent carries only the return text and the topic title.
	private void notifySharePhotoChange() {
		// 返回转向
		Intent intent = new Intent(mActivity, SharePhotoActivity.class);
		intent.putExtra("k_return_title",
				getString(R.string.photo_share_return));
		intent.putExtra("k_special_title", title);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Canceled results are ignored, so nothing is stored and no screen is opened.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从相册返回 要得到相片真实的路径即可
			case ALBUM_ACTIVITY_CALL_BACK: {
				// Only the album case reads data; the camera case uses the constant path instead.
				Uri uri = data.getData();
				String pathAlbum = PhotoTools.getAlbumPath(uri, mActivity);
				SharedPreferencesUtil.setValue(mContext,
						"k_share_photo", pathAlbum);

				notifySharePhotoChange();
				break;
			}

			// 从照相机返回 要把拍照保存的路径保存在资源中心
			case CAMERA_ACTIVITY_CALL_BACK: {

				// The stored path is the constant PhotoTools.FILE_FULL_PATH, the same after every
				// shot.
				String pathCamera = PhotoTools.FILE_FULL_PATH;
				SharedPreferencesUtil.setValue(mContext,
						"k_share_photo", pathCamera);

				notifySharePhotoChange();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A back key-down also asks PhotoAlertDialog to dismiss its dialog; the event still
			// goes to super, so normal back handling follows.
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 每次切换LAYOUT 都要更换其中的背景
	 * */
	private void changeTabBackground(LinearLayout layout) {
		// The null check covers a missing current tab, and the same-layout check keeps a
		// re-clicked layout pressed.
		if (mCurrentTab != null && mCurrentTab != layout) {
			mCurrentTab.setBackgroundResource(R.drawable.photo_menu_bg_normal);
		}

		mCurrentTab = layout;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Any PopTool popup is dismissed whenever this screen pauses.
		PopTool.dismissPop();
	}

	// ---------------------------------click listeners-----------------------------------------
	class OnAlbumListener implements View.OnClickListener {

		public void onClick(View v) {
			PhotoTools.photoAlbum(mActivity);

			// 关闭弹出框
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}

	class OnCameraListener implements View.OnClickListener {

		public void onClick(View v) {
			PhotoTools.camera(mActivity, Config.SDCARD_PHOTO_SHARE);

			// 关闭弹出框
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}
	
	// 双击屏幕底部区域时刷新当前子页面
	class OnGestureDector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Example with screen height 1280: a double tap at y 1200 passes the test (1200 >
			// 1190), one at y 1100 does not.
			int y = (int) e.getY();
			PhotoMainActivity.OnChildActivityClick listener = null;
			// getCurrentActivity is the child activity of the selected tab; a child that does not
			// implement the interface gets no refresh.
			if (getCurrentActivity() instanceof PhotoMainActivity.OnChildActivityClick) {
				listener = (PhotoMainActivity.OnChildActivityClick) getCurrentActivity();
			}
			if (listener != null && y > scrrentHeight-90) {
				// All four checks make the same call; at most one matches, since currentId holds a
				// single id.
				if (currentId == R.id.photo_latest_layout) {
					listener.onChildRefresh();
				}
				if (currentId == R.id.photo_hot_layout) {
					listener.onChildRefresh();
				}
				if (currentId == R.id.photo_special_layout) {
					listener.onChildRefresh();
				}
				if (currentId == R.id.photo_my_layout) {
					listener.onChildRefresh();
				}
			}
			// Returns true even when nothing was refreshed.
			return true;
		}
	}
	
}
