/*
 * Shows a map screen that finds the device's position or a tapped point and lists the Wi-Fi access
 * points within a chosen range around it. A location fix or a tap sets mLoactionPoint and sends
 * its coordinates to a conversion service; GetBaiduToGps turns the reply into gpspt and calls
 * requestAp. requestAp posts gpspt and the current range, and GetWifiDateCall draws the returned
 * APs as one overlay. Tapping a marker calls showAPOverlay, which lists every AP at that spot in a
 * bubble anchored to the marker. The range presets, the custom-distance dialog and the center-pick
 * button all feed into this same chain.
 */
package cn.welravia.wifi.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wifi.R;
import cn.welravia.wifi.adapter.WifiPoiListAdapter;
import cn.welravia.wifi.base.WifiMapBaseActivity;
import cn.welravia.wifi.bo.WifiListBo;
import cn.welravia.wifi.config.Constants;
import cn.welravia.wifi.entity.LatToLonFromGoogleToBaiduEntity;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wifi.entity.WifiRequestJosnEntity;
import cn.welravia.wifi.resp.ConvertLatLonTResp;
import cn.welravia.wifi.resp.WifiResp;
import cn.welravia.wifi.tools.MapViewTools;
import cn.welravia.wifi.widget.FingerItemizedOverlay;
import cn.welravia.wifi.widget.WifiItemOverlay;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class WifiMapViewAvtivity extends WifiMapBaseActivity implements
		View.OnClickListener {
	/**
	 * Converted coordinates sent as the search center; created as 0,0 in initData and overwritten
	 * by each conversion reply.
	 */
	private GeoPoint gpspt;

	private WifiRequestJosnEntity requestEntity;

	/**
	 * Current search center in map coordinates (degrees times 1E6), set by a location fix or by a
	 * tap in center-pick mode; null until the first of these.
	 */
	private GeoPoint mLoactionPoint;
	private View mLocationView = null;
	private TextView mLocationTitle;
	/**
	 * APs from the last successful search; showAPOverlay groups its entries by coordinates.
	 */
	private List<WifiGetApsResponseEntity.ApEntity> apList = new ArrayList<WifiGetApsResponseEntity.ApEntity>();
	private Drawable wifiMarker;
	private WifiItemOverlay wifiItemOverlay;
	private WifiListBo bo;
	private TextView wifiShowDistance;
	private ImageView choicingCenterWifiBtn;
	/**
	 * 1 means the next single tap on the map picks the search center, 0 means off.
	 */
	private int selfCenterPoint = 0;
	private ImageView locationBtn;
	private Dialog selfDistanceDialog;
	private EditText mEditSelfDistance;
	private Button mBtnSelfconfirmation;
	private Button mBtnSelfCancel;
	
	private FingerItemizedOverlay fingerItemizedOverlay;
	private GestureDetector gestureDetector;

	private ImageView setingBtn;
	private LinearLayout settingDistancePop;
	private Animation mShake;
	private LinearLayout settingoneLine;
	private LinearLayout settingthreeLine;
	private LinearLayout settingfiveLine;
	private LinearLayout settingwaitLine;
	/**
	 * Handles the AP search reply; its call is the end of the chain started by a fix or a tap, so
	 * it dismisses the progress that the earlier steps leave showing.
	 */
	class GetWifiDateCall implements HttpCallBack<WifiResp> {

		@Override
		public void call(WifiResp resp) {
			dismissProgress();
			if (resp.isSuccess()) {
				try {
					if (resp.getResponseEntity() == null) {
						Toast.makeText(mContext, resp.getDesc(),
								Toast.LENGTH_SHORT).show();
					} else {
						apList = resp.getResponseEntity().getAps();
						if (apList != null && apList.size() != 0) {
							// The old overlay is removed before the new one is added, so markers
							// from an earlier search do not stay on the map.
							if (wifiItemOverlay != null) {
								mMapView.getOverlays().remove(wifiItemOverlay);
							}
							wifiItemOverlay = new WifiItemOverlay(wifiMarker,
									mMapView, apList);
							mMapView.getOverlays().add(wifiItemOverlay);
							wifiItemOverlay.setClickApPopListener(new WifiItemOverlay.ClickApPopListener() {

								@Override
								public void showAPItemizedOverlay(WifiGetApsResponseEntity.ApEntity ap,
										GeoPoint pt) {
									WifiMapViewAvtivity.this.showAPOverlay(ap,
											pt);
								}

								@Override
								public void onRemovePopOverlay() {
									onRemovePop();
								}
							});

							mMapView.refresh();
						} else {
							// An empty or null AP list shows a toast that includes the current
							// range in meters.
							Toast.makeText(
									mContext,
									Constants.getDistance(mContext) + "米范围内搜索不到ChinaNet",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any exception while building the overlay is only logged; the previous
					// overlay has already been removed by then if it existed.
					Log.e("wifiGetDateCall:" + e);
				}
			} else {
				Toast.makeText(mContext, resp.getDesc(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
		}

	}
	/**
	 * Handles the coordinate conversion reply for mLoactionPoint and, on success, starts the AP
	 * search without dismissing the progress, which GetWifiDateCall dismisses later.
	 */
	class GetBaiduToGps implements HttpCallBack<ConvertLatLonTResp> {
		@Override
		public void call(ConvertLatLonTResp res) {
			if (res != null && res.getResponseEntity() != null) {
				try {
					LatToLonFromGoogleToBaiduEntity item = res
							.getResponseEntity();
					// The service sends latitude in Y and longitude in X, as decimal-degree
					// strings. A string that does not parse ends in the catch below, which shows
					// the request-failed toast and dismisses the progress.
					int httpLat = (int) (Double.parseDouble(item.getY()) * 1E6);
					int httpLon = (int) (Double.parseDouble(item.getX()) * 1E6);
					// 转换从百度到Google地图转换坐标
					int gpsLat = mLoactionPoint.getLatitudeE6() * 2 - httpLat;
					int gpsLon = mLoactionPoint.getLongitudeE6() * 2 - httpLon;
					gpspt.setLatitudeE6(gpsLat);
					gpspt.setLongitudeE6(gpsLon);
					requestAp();
				} catch (Exception e) {
					Log.i(e.toString());
					Toast.makeText(mContext, "数据请求失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			} else {
				Toast.makeText(mContext, "亲，您的网络有点不给力", Toast.LENGTH_SHORT)
						.show();
				dismissProgress();
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
		}

	}

	@Override
	protected void initComponents() {
		super.initComponents();
		wifiMarker = getResources().getDrawable(R.drawable.wifi_mark_green);

		// 初始化地图气泡
		LayoutInflater inflater = LayoutInflater.from(this);
		// The AP bubble is inflated here but added to the map in initData; wifiPoiListview inside
		// it shows the APs grouped by showAPOverlay.
		mPopView = inflater.inflate(R.layout.wifi_map_pop_layout, null);
		mPopView.setVisibility(View.GONE);
		wifiPoiListview = (ListView) mPopView
				.findViewById(R.id.wifi_poi_listview);

		wifiShowDistance = (TextView) findViewById(R.id.wifi_show_chioce_distance);
		// 地图定位按钮
		locationBtn = (ImageView) findViewById(R.id.location_btn);

		mLocationView = inflater.inflate(
				R.layout.wifi_location_popup_window, null);
		mLocationTitle = (TextView) mLocationView
				.findViewById(R.id.location_address);
		mLocationView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏定位气泡
				mLocationView.setVisibility(View.GONE);
			}
		});

		// Hides the AP bubble and either recenters on the known point or asks for a new fix; the
		// toast only shows while the location bubble is hidden.
		locationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isRequest = true;
				mPopView.setVisibility(View.GONE);
				if (!mLocationView.isShown()) {
					CommonUtils.showToast(mActivity, "定位中，请稍候···", Toast.LENGTH_SHORT);
				}
				locationPos();
			}
		});

		choicingCenterWifiBtn = (ImageView) findViewById(R.id.indep_wifi);
		choicingCenterWifiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the center-pick mode is left unchanged.
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					Toast.makeText(mContext, "网络连接问题，请您检查网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Toggles center-pick mode and swaps the button icon to match; onSingleTapUp turns
				// the mode off again after one tap.
				if (selfCenterPoint == 1) {
					selfCenterPoint = 0;
					choicingCenterWifiBtn
							.setImageResource(R.drawable.wifi_btn_indep_normal);

				} else {
					selfCenterPoint = 1;
					choicingCenterWifiBtn
							.setImageResource(R.drawable.wifi_btn_indep_press);
				}
			}
		});

		setingBtn = (ImageView) findViewById(R.id.setting_btn);

		// The listener reads settingDistancePop when clicked, after it is assigned below, so the
		// order of these lines is not a problem.
		setingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingDistancePop.getVisibility() == View.GONE) {
					settingDistancePop.setVisibility(View.VISIBLE);
				} else {
					settingDistancePop.setVisibility(View.GONE);
				}

			}
		});

		settingDistancePop = (LinearLayout) findViewById(R.id.setting_distance_pop);
		settingDistancePop.setVisibility(View.GONE);

		settingoneLine = (LinearLayout) findViewById(R.id.wifi_100_distance);

		settingoneLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingDistancePop.setVisibility(View.GONE);
				// The preset is stored before the network check, so it stays chosen even when the
				// search cannot run now; the same pattern repeats for 300 and 500.
				SharedPreferencesUtil.setValue(mContext,
						"wifi_distance",
						String.valueOf(100));
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					Toast.makeText(mContext, "网络连接问题，请您检查网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Without a center yet, the request goes to the location client; onLocationSuccess
				// then runs the conversion and search with the new range.
				if (mLoactionPoint == null) {
					showProgress();
					mLocClient.requestLocation();
				} else {
					requestAp();
				}

			}
		});
		settingthreeLine = (LinearLayout) findViewById(R.id.wifi_300_distance);

		settingthreeLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingDistancePop.setVisibility(View.GONE);
				SharedPreferencesUtil.setValue(mContext,
						"wifi_distance",
						String.valueOf(300));
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					Toast.makeText(mContext, "网络连接问题，请您检查网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (mLoactionPoint == null) {
					showProgress();
					mLocClient.requestLocation();
				} else {
					requestAp();

				}

			}
		});

		settingfiveLine = (LinearLayout) findViewById(R.id.wifi_500_distance);

		settingfiveLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingDistancePop.setVisibility(View.GONE);
				SharedPreferencesUtil.setValue(mContext,
						"wifi_distance",
						String.valueOf(500));
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					Toast.makeText(mContext, "网络连接问题，请您检查网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (mLoactionPoint == null) {
					showProgress();
					mLocClient.requestLocation();
				} else {
					requestAp();

				}

			}
		});
		settingwaitLine = (LinearLayout) findViewById(R.id.wifi_wait_distance);

		// Opens the custom-distance dialog, whose buttons are handled by onClick below.
		settingwaitLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selfDistanceDialog.show();
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		// gpspt must exist before GetBaiduToGps writes into it.
		gpspt = new GeoPoint(0, 0);
		int distance = Constants.getDistance(mContext);
		wifiShowDistance.setText(getString(R.string.wifi_show_distance,
				distance));
		apPoiList = new ArrayList<WifiGetApsResponseEntity.ApEntity>(0);
		mShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		// The dialog is built once and reused; its buttons route to this activity's onClick.
		selfDistanceDialog = new Dialog(mActivity, R.style.wifi_dialog);
		selfDistanceDialog.setContentView(R.layout.wifi_dialog_self_distance);
		mEditSelfDistance = (EditText) selfDistanceDialog
				.findViewById(R.id.wifi_edit_self_distance);
		mBtnSelfconfirmation = (Button) selfDistanceDialog
				.findViewById(R.id.wifi_btn_self_distance_confirmation);
		mBtnSelfconfirmation.setOnClickListener(this);
		mBtnSelfCancel = (Button) selfDistanceDialog
				.findViewById(R.id.wifi_btn_self_distance_cancel);
		mBtnSelfCancel.setOnClickListener(this);
		// Both bubbles are added once with a null point and stay hidden; later code moves them
		// with updateViewLayout instead of adding them again.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);

		mMapView.addView(mLocationView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mLocationView.setVisibility(View.GONE);

		initGestureDetector();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_mapview;
	}


	@Override
	public void onClick(View v) {
		// An empty entry shakes the field with an error and keeps the dialog open.
		if (v.getId() == R.id.wifi_btn_self_distance_confirmation) {
			String distanceStr = mEditSelfDistance.getText().toString();
			if (StringUtil.isEmpty(distanceStr)) {
				CommonUtils.showErrorByEditText(mEditSelfDistance, "自定义距离不能为空",
						mShake);
				return;
			} else {
				int distance = Integer.parseInt(distanceStr);
				// Values up to 3000 are stored as the range; larger values get the shake error and
				// the dialog stays open.
				if (distance <= 3000) {
					settingDistancePop.setVisibility(View.GONE);
					SharedPreferencesUtil.setValue(mContext,
							"wifi_distance",
							String.valueOf(distance));
					// When the network is down the dialog is not cancelled, so the user can retry
					// after reconnecting.
					if (!CommonUtils.isNetConnectionAvailable(mContext)) {
						Toast.makeText(mContext, "网络连接问题，请您开启网络",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						CommonUtils.hideKeyboard(mActivity);
						selfDistanceDialog.cancel();
						// 尚未定位时先定位，定位成功后再请求
						if (mLoactionPoint == null) {
							showProgress();
							mLocClient.requestLocation();
						} else {
							requestAp();
						}
					}
				} else {
					CommonUtils.showErrorByEditText(mEditSelfDistance,
							"自定义距离只能在0~3000米之间",
							mShake);
					return;
				}
			}

		} else if (v.getId() == R.id.wifi_btn_self_distance_cancel) {
			selfDistanceDialog.cancel();
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location) {
		if (location != null) {
			mPopView.setVisibility(View.GONE);
			// Degrees become integer micro-degrees, e.g. 31.2304 gives 31230400, the unit GeoPoint
			// uses.
			int latitude = (int) (location.getLatitude() * 1e6);
			int longitude = (int) (location.getLongitude() * 1e6);

			mLoactionPoint = new GeoPoint(latitude, longitude);
			mLocationTitle.setText(location.getAddrStr());
			// Anchors the address bubble bottom-center on the fix, offset by -5 and -20 pixels,
			// and brings it above other map children.
			mMapView.updateViewLayout(mLocationView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, mLoactionPoint,
					-5, -20, MapView.LayoutParams.BOTTOM_CENTER));
			mLocationView.bringToFront();
			mLocationView.setVisibility(View.VISIBLE);
			mMapView.refresh();
			
			// The fix is sent back as decimal-degree strings, the input the conversion call takes.
			String latStr = String.valueOf(mLoactionPoint.getLatitudeE6() / 1E6);
			String lonStr = String
					.valueOf(mLoactionPoint.getLongitudeE6() / 1E6);

			if (bo == null) {
				bo = new WifiListBo(this);
			}
			// The business object is created lazily here or in onSingleTapUp, whichever runs
			// first; requestAp depends on one of these having run.
			bo.getBaiduToGps(new GetBaiduToGps(), latStr, lonStr);

			choicingCenterWifiBtn
					.setImageResource(R.drawable.wifi_btn_indep_normal);
		}
	}

	/**
	 * Recenters the map on mLoactionPoint, sends gpspt with the current range and empty keyword
	 * and type, and updates the range label. Callers reach this only after mLoactionPoint is set.
	 */
	public void requestAp() {
		mMapView.getController().animateTo(mLoactionPoint);
		requestEntity = new WifiRequestJosnEntity();
		requestEntity.setLat(gpspt.getLatitudeE6() / 1E6);
		requestEntity.setLng(gpspt.getLongitudeE6() / 1E6);
		// Reads the range at call time, so a preset stored just before takes effect in this
		// request.
		requestEntity.setRange(Constants.getDistance(mContext));
		requestEntity.setKeyword("");
		requestEntity.setHptype("");
		String getApsRequestStr = JsonUtil.toJson(requestEntity);
		bo.getWifiListDate(new GetWifiDateCall(), Constants.WIFI_URL,
				getApsRequestStr);
		
		int distance = Constants.getDistance(mContext);
		wifiShowDistance.setText(getString(R.string.wifi_show_distance,
				distance));
		
	}

	private void locationPos() {
		if (mLoactionPoint != null && !mMapView.getOverlays().contains(fingerItemizedOverlay)) {
			// With a known device point, this only zooms and recenters. Otherwise (none yet, or a
			// tapped center) it requests a fix, whose success path shows the bubble and starts the
			// search.
			mMapController.setZoom(18.0F);
			// 移动定位图标到屏幕中心
			mMapController.animateTo(mLoactionPoint);
			mLocationView.setVisibility(View.VISIBLE);
			mMapView.refresh();
		} else {
			// 如果未定位，则进行定位
			mLocClient.requestLocation();
		}
	}

	/**
	 * Called from the AP overlay listener; hides the AP bubble, the location bubble and the range
	 * menu together.
	 */
	@Override
	public void onRemovePop() {
		mPopView.setVisibility(View.GONE);
		mLocationView.setVisibility(View.GONE);
		settingDistancePop.setVisibility(View.GONE);
		
	}

	/**
	 * Entries shown in the AP bubble; reused across taps and passed to the adapter.
	 */
	private List<WifiGetApsResponseEntity.ApEntity> apPoiList;
	private WifiPoiListAdapter poiAdapter;
	private ListView wifiPoiListview;
	private View mPopView;

	/**
	 * Builds the bubble list for a tapped marker: every AP with exactly the same coordinate
	 * strings as the tapped one, with the distance from mLoactionPoint to the tapped AP.
	 */
	public void showAPOverlay(WifiGetApsResponseEntity.ApEntity ap, GeoPoint pt) {
		String lat;
		String lon;
		// Returns silently with no results or no tapped AP, so the bubble keeps its previous
		// state.
		if (apList == null || apList.size() <= 0 || ap == null || pt == null) {
			return;
		}
		lat = ap.getAp_latitude();
		lon = ap.getAp_longitude();
		double endLat = Double.parseDouble(lat);
		double endLon = Double.parseDouble(lon);
		double startLat = (mLoactionPoint.getLatitudeE6() / 1E6);
		double startLon = (mLoactionPoint.getLongitudeE6() / 1E6);
		// One distance in meters is computed for the tapped AP and shared by every entry in the
		// list, since they share coordinates.
		int distance = (int) MapViewTools.getDistance(startLat, startLon,
				endLat, endLon);
		apPoiList.clear();
		// Coordinates are compared as strings, so two APs match only when their text is identical.
		for (WifiGetApsResponseEntity.ApEntity apitem : apList) {
			if (ap.getAp_latitude().equals(apitem.getAp_latitude())
					&& ap.getAp_longitude().equals(apitem.getAp_longitude())) {
				apPoiList.add(apitem);
			}
		}
		// When more than ten entries match, only the first nine are kept.
		if (apPoiList.size() > 10) {
			apPoiList = apPoiList.subList(0, 9);
		}

		int maxLenth = 0;
		for (WifiGetApsResponseEntity.ApEntity apitem : apPoiList) {
			if (maxLenth < apitem.getAp_location().length()) {
				maxLenth = apitem.getAp_location().length();
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width grows with the longest location text. Example: 12 characters on a 720-pixel screen
		// gives (12 + 8) * 720 / 24 = 600 pixels; multiplying before dividing keeps integer
		// precision.
		mPopView.setMinimumWidth((maxLenth + 8) * dm.widthPixels / 24);

		
		
		
		refreshListView(pt, distance);
	}

	/**
	 * The adapter is created on the first call; later calls hand it the new list and distance and
	 * notify it, so the ListView keeps one adapter.
	 */
	private void refreshListView(GeoPoint pt, int distance) {
		if (poiAdapter == null) {
			poiAdapter = new WifiPoiListAdapter(this, apPoiList, distance);
			wifiPoiListview.setAdapter(poiAdapter);
		} else {
			poiAdapter.addParam(apPoiList, distance);
			poiAdapter.notifyDataSetChanged();
		}

		// Anchors the bubble's bottom-center on the tapped marker and raises it above the location
		// bubble.
		mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, pt,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.bringToFront();
		mPopView.setVisibility(View.VISIBLE);
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		Log.i("-- abc歪地图 onPause --");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("-- abc歪地图  onResume --");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i("-- abc歪地图  onDestroy --");
		super.onDestroy();
	}

	/**
	 * Map touches pass through the gesture detector first; a touch is consumed, and location
	 * updates stop, only when the detector reports it handled while center-pick mode is on,
	 * otherwise the map handles it normally.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(new MyGestureDetector());
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if (gestureDetector.onTouchEvent(event) && selfCenterPoint == 1) {  
					 mLocClient.stop();
					 return true;  
				 }  				
				return false;
			}
		});
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override  
		public boolean onSingleTapUp(MotionEvent event) {
			// Only acts in center-pick mode; the tap always returns false, so the map still sees
			// the event.
			if (selfCenterPoint == 1) {  
				showProgress();
				// Removes the previous red marker so only one picked center is shown.
				mMapView.getOverlays().remove(fingerItemizedOverlay);
				// Turns the mode off, so each activation of the button picks one point.
				selfCenterPoint = 0;
				int x = (int) event.getX();
				int y = (int) event.getY();

				Drawable marker = getResources().getDrawable(
						R.drawable.wifi_mark_red);

				// Converts the tap's screen pixel to a map point; this replaces the device fix as
				// the center for requestAp and for distances in showAPOverlay.
				mLoactionPoint = mMapView.getProjection().fromPixels(x, y);

				fingerItemizedOverlay = new FingerItemizedOverlay(marker,
						mMapView, mLoactionPoint);
				mMapView.getOverlays().add(fingerItemizedOverlay);
				
				String latStr = String.valueOf(mLoactionPoint.getLatitudeE6() / 1E6);
				String lonStr = String
						.valueOf(mLoactionPoint.getLongitudeE6() / 1E6);
				
				if (bo == null) {
					bo = new WifiListBo(WifiMapViewAvtivity.this);
				}
				// Uses the same conversion chain as a location fix, so the AP search follows once
				// the reply arrives.
				bo.getBaiduToGps(new GetBaiduToGps(), latStr, lonStr);

				choicingCenterWifiBtn
						.setImageResource(R.drawable.wifi_btn_indep_normal);	
			}  
            return false;  
       } 
	}
}
