/*
 * Shows a keyword box and eight place-category rows, and turns each click on them into a launch of
 * WifiSearchListActivity with three string extras: keybord, hptype and title. A keyword search
 * sends the typed text with an empty hptype. A category row sends an empty keyword with a
 * comma-separated list of place types. Every clickable view is wired to the same onClick, which
 * tells them apart by view id.
 */
package cn.welravia.wifi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.wifi.R;
import cn.welravia.wifi.base.WifiBaseActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

public class WifiSeachActivity extends WifiBaseActivity implements
		View.OnClickListener {

	// 关键字搜索
	private EditText mKeyword;
	// 搜索按钮
	private Button mSearchBtn;
	// 机场火车站
	private LinearLayout wifiAirportstationLine;
	// 学校
	private LinearLayout wifiSchoolLine;
	// 宾馆社区
	private LinearLayout wifiHotelLine;
	// 会展中心
	private LinearLayout wifiExhibitionLine;
	// 医院
	private LinearLayout wifiHospitalLine;
	// 娱乐休闲
	private LinearLayout wifiRecreationLine;
	// 其他
	private LinearLayout wifiOthersLine;
	// 电信
	private LinearLayout wifiTelecomLine;

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_seach_main;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void initComponents() {

		// 关键字输入框
		mKeyword = (EditText) findViewById(R.id.search_keyword);
		// 搜索按钮监听
		mSearchBtn = (Button) findViewById(R.id.btn_search);
		// Each listener here is this activity, so all nine clickable views share onClick.
		mSearchBtn.setOnClickListener(this);
		// 监听其它热点场所
		wifiAirportstationLine = (LinearLayout) findViewById(R.id.wifi_btn_airportstation_line);
		wifiAirportstationLine.setOnClickListener(this);

		wifiSchoolLine = (LinearLayout) findViewById(R.id.wifi_btn_school_line);
		wifiSchoolLine.setOnClickListener(this);

		wifiHotelLine = (LinearLayout) findViewById(R.id.wifi_btn_hotel_line);
		wifiHotelLine.setOnClickListener(this);

		wifiExhibitionLine = (LinearLayout) findViewById(R.id.wifi_btn_exhibition_line);
		wifiExhibitionLine.setOnClickListener(this);

		wifiHospitalLine = (LinearLayout) findViewById(R.id.wifi_btn_hospital_line);
		wifiHospitalLine.setOnClickListener(this);

		wifiRecreationLine = (LinearLayout) findViewById(R.id.wifi_btn_recreation_line);
		wifiRecreationLine.setOnClickListener(this);

		wifiOthersLine = (LinearLayout) findViewById(R.id.wifi_btn_others_line);
		wifiOthersLine.setOnClickListener(this);

		wifiTelecomLine = (LinearLayout) findViewById(R.id.wifi_btn_telecom_line);
		wifiTelecomLine.setOnClickListener(this);

	}

	/**
	 * Nothing is loaded here; every value onClick needs comes straight from the views.
	 */
	@Override
	protected void initData() {
		
	}

	/** 页面上各组件的触发 */
	public void onClick(View v) {
		// 跳转到搜索热点的列表，并且把关键字和页面根据不同的标签传过去
		Intent intent = new Intent(this, WifiSearchListActivity.class);
		// The extras default to empty strings, so each branch leaves the other filter empty; the
		// school row, for example, sends keybord "", hptype "学校" and title "学校".
		String keyWord = "";
		String title = "";
		String hptype = "";
		int vId = v.getId();
		if (vId == R.id.btn_search) {
			// The keyboard is hidden before the empty check, so it closes even when the search is
			// refused.
			CommonUtils.hideKeyboard(mActivity);
			// 把编辑框关键字的内容通过intent带出
			keyWord = mKeyword.getText().toString();
			title = "关键字搜索: " + mKeyword.getText().toString();
			// An empty keyword stops here with a toast and no activity starts; the title built
			// just above is discarded.
			if (StringUtil.isEmpty(keyWord)) {
				Toast.makeText(mContext, "关键字不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (vId == R.id.wifi_btn_airportstation_line) {
			// Several place types are joined by commas and passed as one string.
			hptype = "机场,火车站,长途汽车站,码头";
			title = "机场/车站";
		} else if (vId == R.id.wifi_btn_school_line) {
			hptype = "学校";
			title = "学校";
		} else if (vId == R.id.wifi_btn_hotel_line) {
			hptype = "宾馆酒店,住宅区";
			title = "宾馆/社区";
		} else if (vId == R.id.wifi_btn_telecom_line) {
			hptype = "电信自有";
			title = "电信";
		} else if (vId == R.id.wifi_btn_hospital_line) {
			hptype = "医院";
			title = "医疗";
		} else if (vId == R.id.wifi_btn_exhibition_line) {
			hptype = "商务楼,会展中心,政府机关等事业单位,银行网点";
			title = "商务/会展";
		} else if (vId == R.id.wifi_btn_recreation_line) {
			hptype = "休闲度假区,休闲娱乐吧,体育场馆,大型购物广场";
			title = "娱乐/休闲";
		} else if (vId == R.id.wifi_btn_others_line) {
			hptype = "聚类市场,其他,外来人员聚集地";
			title = "其他";
		}

		// 存放关键字
		intent.putExtra("keybord", keyWord);
		// 存放地点类型
		intent.putExtra("hptype", hptype);
		intent.putExtra("title", title);
		startActivity(intent);
	}


	/**
	 * The lifecycle overrides only log a tag and call the superclass.
	 */
	protected void onPause() {
		Log.i("-- 找歪 onPause --");
		super.onPause();
	};

	protected void onResume() {
		Log.i("-- 找歪 onResume --");
		super.onResume();
	};

	protected void onDestroy() {
		Log.i("-- 找歪 onDestroy --");
		super.onDestroy();
	};
}
