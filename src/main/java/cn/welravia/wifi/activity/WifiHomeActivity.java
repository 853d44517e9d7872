/*
 * Hosts three child activities as tabs, starting each through the LocalActivityManager and placing
 * its decor view in one FrameLayout, with one shown and the rest hidden. onClick sets activityFlag
 * and swaps the visible view, then isWhichSelect repaints each tab's icon, text color and
 * underline from that flag. The map tab starts in initData; the search and connect tabs are
 * created on their first click and reused after that. On first use a guide overlay appears;
 * dismissing it fetches the chinaNet account on a background thread and stores the result in
 * shared preferences through a Handler.
 */
package cn.welravia.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.fastlogincn.login.LoginManager;
import cn.welravia.wifi.R;
import cn.welravia.wifi.base.WifiBaseGroupActivity;
import cn.welravia.wifi.config.Constants;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi主界面
 */
public class WifiHomeActivity extends WifiBaseGroupActivity implements
		View.OnClickListener {
	private Button wifiSetting;// 设置
	private LinearLayout wifiMapLine;// 歪地图Layout
	private LinearLayout wifiSearchLine;// 找歪Layout
	private LinearLayout wifiConnectLine;// 歪连接Layout
	private ImageView wifiMapBtnImage;
	private ImageView wifiSearchBtnImage;
	private ImageView wifiConnectBtnImage;
	private TextView wifiMapText;
	private TextView wifiSearchText;
	private TextView wifiConnectText;
	private ImageView wifiMapBottomLine;
	private ImageView wifiSearchBottomLine;
	private ImageView wifiConnectBottomLine;
	private FrameLayout container;
	private ImageView choiceCerterGuidePage;
	private RelativeLayout guidePageChoiceCenter;
	private TextView topTitle;
	
	/**
	 * Selected tab: 0 is the map tab, 1 the search tab, 2 the connect tab.
	 */
	private int activityFlag = 0;
	
	// wifi认证是否获取chinaNet帐号是否成功 true为成功， false为失败
	private boolean isGetChinaNetSuccess = false;
	
	// wifi主界面中撑开横向视图
	private List<View> viewList = new ArrayList<View>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_main;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void initComponents() {
		// 初始化组件
		// 设置
		wifiSetting = (Button) findViewById(R.id.wifi_setting);
		wifiSetting.setOnClickListener(this);
		// 初始化歪地图Layout
		wifiMapLine = (LinearLayout) findViewById(R.id.wifi_map_line);
		wifiMapLine.setOnClickListener(this);
		// 初始化找歪Layout
		wifiSearchLine = (LinearLayout) findViewById(R.id.wifi_search_line);
		wifiSearchLine.setOnClickListener(this);
		// 初始化歪连接Layout
		wifiConnectLine = (LinearLayout) findViewById(R.id.wifi_connect_line);
		wifiConnectLine.setOnClickListener(this);
		
		// 标签图片变换
		wifiMapBtnImage = (ImageView) findViewById(R.id.wifi_btn_map_imag);
		wifiSearchBtnImage = (ImageView) findViewById(R.id.wifi_btn_search_imag); 
		wifiConnectBtnImage = (ImageView) findViewById(R.id.wifi_btn_connect_imag); 
		
		// 标签文字变换
		wifiMapText = (TextView) findViewById(R.id.wifi_text_map); 
		wifiSearchText = (TextView) findViewById(R.id.wifi_text_search); 
		wifiConnectText = (TextView) findViewById(R.id.wifi_text_connect); 
		
		// 标签下面被选中的位置出现歪歪线
		wifiMapBottomLine = (ImageView) findViewById(R.id.wifi_map_bottom_line); 
		wifiSearchBottomLine = (ImageView) findViewById(R.id.wifi_search_bottom_line); 
		wifiConnectBottomLine = (ImageView) findViewById(R.id.wifi_connect_bottom_line); 
		
		container = (FrameLayout) findViewById(R.id.container);
		choiceCerterGuidePage = (ImageView) findViewById(R.id.wifi_guide_page_choice_center);
		choiceCerterGuidePage.setVisibility(View.GONE);
		guidePageChoiceCenter = (RelativeLayout) findViewById(R.id.guide_page_bg);
		guidePageChoiceCenter.setVisibility(View.GONE);
		guidePageChoiceCenter.setOnClickListener(this);

		// TopBar部分标题的显示
		topTitle = (TextView)findViewById(R.id.top_title);
	}

	/**
	 * 判断点击了哪一个
	 * 
	 */
	public void isWhichSelect() {
		// Each branch sets all three tabs, highlighting the chosen one and resetting the others,
		// so the result depends only on activityFlag; a value outside 0 to 2 changes nothing.
		if (activityFlag == 0) {
			// 标签图片
			wifiMapBtnImage.setImageResource(R.drawable.wifi_btn_mapview_press);
			wifiMapText.setTextColor(getResources().getColor(R.color.wifi_text_press));
			
			wifiSearchBtnImage.setImageResource(R.drawable.wifi_btn_find_normal);
			wifiSearchText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiSearchBottomLine.setVisibility(View.GONE);
			
			wifiMapBottomLine.setVisibility(View.VISIBLE);
			wifiConnectBtnImage.setImageResource(R.drawable.wifi_btn_connect_nomal);
			wifiConnectText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiConnectBottomLine.setVisibility(View.GONE);
		} else if (activityFlag == 1) {
			wifiSearchBtnImage.setImageResource(R.drawable.wifi_btn_find_press);
			wifiSearchText.setTextColor(getResources().getColor(R.color.wifi_text_press));
			wifiSearchBottomLine.setVisibility(View.VISIBLE);
			
			wifiMapBtnImage.setImageResource(R.drawable.wifi_btn_mapview_normal);
			wifiMapText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiMapBottomLine.setVisibility(View.GONE);
			wifiConnectBtnImage.setImageResource(R.drawable.wifi_btn_connect_nomal);
			wifiConnectText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiConnectBottomLine.setVisibility(View.GONE);
		} else if (activityFlag == 2) {
			wifiSearchBtnImage.setImageResource(R.drawable.wifi_btn_find_normal);
			wifiSearchText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiSearchBottomLine.setVisibility(View.GONE);
			
			wifiMapBtnImage.setImageResource(R.drawable.wifi_btn_mapview_normal);
			wifiMapText.setTextColor(getResources().getColor(R.color.wifi_text_normal));
			wifiMapBottomLine.setVisibility(View.GONE);
			
			wifiConnectBtnImage.setImageResource(R.drawable.wifi_btn_connect_press);
			wifiConnectText.setTextColor(getResources().getColor(R.color.wifi_text_press));
			wifiConnectBottomLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		
		topTitle.setText("盖\"市\"wifi");
		
		isWhichSelect();

		// The map activity is started under the same id that refreshView later looks up, so
		// returning to that tab reuses this view instead of creating one.
		View firstView = getLocalActivityManager()
				.startActivity(
						"歪地图",
						new Intent(this, WifiMapViewAvtivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		container.addView(firstView);
		viewList.add(firstView);

		String isFirstStr = SharedPreferencesUtil.getValue(mContext,"is_first_to_use_wifi");
		// The guide overlay appears only while the is_first_to_use_wifi preference is empty;
		// dismissing it stores yes, so it stays hidden afterward.
		if(StringUtil.isEmpty(isFirstStr)){
			choiceCerterGuidePage.setVisibility(View.VISIBLE);	
			guidePageChoiceCenter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifi_setting) {
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} else if (v.getId() == R.id.wifi_map_line) {
			activityFlag = 0;
			refreshView("歪地图");
			
		} else if (v.getId() == R.id.wifi_search_line) {
			activityFlag = 1;
			refreshView("找歪");
			
		} else if (v.getId() == R.id.wifi_connect_line) {
			activityFlag = 2;
			refreshView("歪连接");
			
		} else if (v.getId() == R.id.guide_page_bg) {
			choiceCerterGuidePage.setVisibility(View.GONE);
			guidePageChoiceCenter.setVisibility(View.GONE);
			// The flag is cleared before the fetch starts, so it reads false until the handler
			// stores the result. If the fetch throws, no message is sent and it stays false.
			SharedPreferencesUtil.setBoolean(mContext, Constants.ISGetChinaNetSUCCESS,
					false);
			new Thread(){
				public void run() {
					super.run();
					try {
						Message msg = new Message();
						msg.what = 1;
						//获取chinaNet用户名
						LoginManager oneLogin = new LoginManager(
								mContext, null);
						// The result is written to the field before the message is sent; the
						// handler reads it when the message arrives.
						isGetChinaNetSuccess = oneLogin.USERinit();
						getChinaNetUserNo
								.sendMessage(msg);
					} catch (Exception e) {
					}
				};
			}.start();
			SharedPreferencesUtil.setValue(mContext, "is_first_to_use_wifi","yes");
		}
		
		// Repaints the tabs after every click, including the settings and guide clicks that leave
		// activityFlag unchanged.
		isWhichSelect();
	}

	/**
	 * <p>
	 * activity切换
	 * </p>
	 * 
	 * @param id
	 */
	private void refreshView(String id) {
		boolean inList = false;
		View historyView;
		// Reuses the decor view of an activity already started under this id; otherwise createView
		// starts one, or returns null for an id it does not handle.
		Activity historyActivity = getLocalActivityManager().getActivity(id);
		if (historyActivity != null) {
			historyView = historyActivity.getWindow().getDecorView();
		} else {
			historyView = createView(id);
		}
		int size = viewList.size();
		// Shows the matching view and hides every other one; when historyView is null, every
		// stored view is hidden.
		for (int i = 0; i < size; i++) {
			View v = viewList.get(i);
			if (v != null && !v.equals(historyView)) {
				v.setVisibility(View.GONE);
			} else if (v != null && v.equals(historyView)) {
				v.setVisibility(View.VISIBLE);
				inList = true;
			}
		}

		// 如果本来没有这个界面，则创建它
		if (!inList && historyView != null) {
			// A view seen for the first time is added and remembered. For example, the first click
			// on the search tab hides the map view, finds the new view absent from the list and
			// adds it here.
			container.addView(historyView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			viewList.add(historyView);
		}
	}

	/**
	 * <p>
	 * 创建View
	 * </p>
	 * 
	 * @param id
	 * @return
	 */
	private View createView(String id) {
		View view = null;

		// Only the search and connect ids start an activity here, each under its own id so later
		// getActivity calls find it.
		if ("找歪".equals(id)) {
			view = getLocalActivityManager()
					.startActivity(
							"找歪",
							new Intent(this, WifiSeachActivity.class).setFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
		} else if ("歪连接".equals(id)) {
			view = getLocalActivityManager()
					.startActivity(
							"歪连接",
							new Intent(this, WifiLoginChinaNetActivity.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
		}

		return view;
	}

	/**
	 * wifi认证是否获取chinaNet帐号
	 */
	private Handler getChinaNetUserNo = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called when the background fetch posts its message; stores true or false under
			// Constants.ISGetChinaNetSUCCESS to match the fetched result.
			if (isGetChinaNetSuccess) {
				// 获取账号成功以后设置true
				SharedPreferencesUtil.setBoolean(mContext,
						Constants.ISGetChinaNetSUCCESS, true);
				Log.i("获取账号成功");
			} else {
				// 获取账号失败以后设置FALSE
				SharedPreferencesUtil.setBoolean(mContext,
						Constants.ISGetChinaNetSUCCESS, false);
				Log.i("获取账号成失败");
			}
		}
	};

	@Override
	protected void onPause() {
		Log.i("-- Wifi主页 onPause --");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("-- Wifi主页 onResume --");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i("-- Wifi主页 onDestroy --");
		super.onDestroy();
	}
}
