/*
 * Draws a route on a map from a start point, passed in the launching Intent, to the location of an
 * access point, and lets the user switch between walking, transit and driving routes. initData
 * reads the Intent, styles walking as the chosen mode and creates the plan nodes and the search
 * object; onCreate then fills the nodes, shows the address pop-up, centres the map and starts a
 * walking search. Each search clears every overlay and shows a progress bar. The MySearchListener
 * callbacks then add the location overlay and a route overlay back, hide the progress bar and
 * refresh the map. walkingSearchState is shared between the walking callback, a 20-second timer
 * thread and mHandler.
 */
package cn.welravia.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wifi.R;
import cn.welravia.wifi.base.WifiMapBaseActivity;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wifi.tools.MapViewTools;
import cn.welravia.wifi.widget.ProgressBarAnimWeight;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class WifiItemMapRouteActivity extends WifiMapBaseActivity implements
		View.OnClickListener {
	private MyLocationOverlay mLocationOverlay = null;
	/**
	 * Inflated without a parent; initMKPlanNode adds it to the map, pinned to the end point.
	 */
	private View mPopView = null;
	private TextView wifiItemAddress;
	private TextView wifiItemDistance;
	private LinearLayout btnBussingLine;
	private ImageView btnBussingImage;
	private TextView btnBussingText;
	private LinearLayout btnWalkingLine;
	private ImageView btnWalkingImage;
	private TextView btnWalkingText;
	private LinearLayout btnTaxingLine;
	private ImageView btnTaxingImage;
	private TextView btnTaxingText;
	private ImageView btnMylocation;
	private ProgressBarAnimWeight progress;
	/**
	 * The start and end points are set only in initMKPlanNode, and all three search types reuse
	 * them.
	 */
	private MKPlanNode start;
	private MKPlanNode end;
	/**
	 * Only showWalkingRoadLine calls init on this with a listener. The transit and driving
	 * searches reuse the same object, so they depend on the walking search having run first, which
	 * onCreate does.
	 */
	private MKSearch mMKSearch;
	private WifiGetApsResponseEntity.ApEntity apItem;
	private double startLat;
	private double startLon;
	/**
	 * Starts at 2. The walking success callback sets it to 0, and the timeout path sets it to 1.
	 */
	private int walkingSearchState = 2;

	@Override
	protected void initComponents() {

		mMapView = (MapView) findViewById(R.id.wifi_route_map);
		mPopView = getLayoutInflater()
				.inflate(R.layout.wifi_route_pop_layout, null);
		wifiItemAddress = (TextView) mPopView
				.findViewById(R.id.wifi_item_address);
		wifiItemDistance = (TextView) mPopView
				.findViewById(R.id.wifi_item_distance);
		btnBussingLine = (LinearLayout) findViewById(R.id.wifi_btn_bussing_line);
		btnBussingImage = (ImageView) findViewById(R.id.wifi_bussing_image);
		btnBussingText = (TextView) findViewById(R.id.wifi_bussing_text);
		btnWalkingLine = (LinearLayout) findViewById(R.id.wifi_btn_walking_line);
		btnWalkingImage = (ImageView) findViewById(R.id.wifi_walking_image);
		btnWalkingText = (TextView) findViewById(R.id.wifi_walking_text);
		btnTaxingLine = (LinearLayout) findViewById(R.id.wifi_btn_taxing_line);
		btnTaxingImage = (ImageView) findViewById(R.id.wifi_taxing_image);
		btnTaxingText = (TextView) findViewById(R.id.wifi_taxing_text);
		btnMylocation = (ImageView) findViewById(R.id.wifi_btn_mylocation);
		btnMylocation.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The route callbacks add this back after each search clears the overlays.
		mLocationOverlay = myLocationOverlay;
		Intent intent = getIntent();
		apItem = (WifiGetApsResponseEntity.ApEntity) intent.getSerializableExtra("apItem");
		// These defaults apply only when the Intent lacks the extra.
		startLat = intent.getDoubleExtra("startLat", 26.1);
		startLon = intent.getDoubleExtra("startLon", 192.0);

		// Walking starts out styled as pressed because onCreate begins with a walking search. The
		// pressed button gets wifi_text_normal and the others wifi_text_press, the same as in
		// onClick.
		btnWalkingLine
				.setBackgroundResource(R.drawable.wifi_btn_walking_bg_press);
		btnWalkingLine.setOnClickListener(this);
		btnWalkingImage
				.setImageResource(R.drawable.wifi_btn_walking_image_press);
		btnWalkingText.setTextColor(getResources().getColor(
				R.color.wifi_text_normal));

		btnTaxingLine.setBackgroundResource(R.drawable.wifi_btn_taxing_bg_nomal);
		btnTaxingLine.setOnClickListener(this);
		btnTaxingImage.setImageResource(R.drawable.wifi_btn_taxing_image_nomal);
		btnTaxingText.setTextColor(getResources().getColor(
				R.color.wifi_text_press));

		btnBussingLine
				.setBackgroundResource(R.drawable.wifi_btn_bussing_bg_nomal);
		btnBussingLine.setOnClickListener(this);
		btnBussingImage
				.setImageResource(R.drawable.wifi_btn_bussing_image_nomal);
		btnBussingText.setTextColor(getResources().getColor(
				R.color.wifi_text_press));

		progress = (ProgressBarAnimWeight) findViewById(R.id.wifi_progress);
		end = new MKPlanNode();
		start = new MKPlanNode();
		mMKSearch = new MKSearch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMKPlanNode reads start, end and apItem from initData and the pop-up views from
		// initComponents, so both must have run before this line.
		initMKPlanNode();
		mMapController.animateTo(start.pt);
		showWalkingRoadLine();
	}

	@Override
	public void onRemovePop() {
	}

	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// The search that triggered this callback cleared every overlay, including the
			// location overlay, so it is added back here whether or not a route was found.
			mMapView.getOverlays().add(mLocationOverlay);// 获得图层集合
			dismissProgress();
			if (iError == 0 && result != null) {
				// 显示路线
				RouteOverlay routeOverlay = new RouteOverlay(mActivity, mMapView);
				// Only the first plan's first route is drawn. Other alternatives are ignored.
				MKRoute route = result.getPlan(0).getRoute(0);
				routeOverlay.setData(route);
				mMapView.getOverlays().add(routeOverlay);
				// 执行刷新使生效
				mMapView.refresh();
			} else {
				Toast.makeText(mContext, "对不起，未找到相应的驾驶路线结果",
						Toast.LENGTH_SHORT).show();
				mMapView.refresh();
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {
			mMapView.getOverlays().add(mLocationOverlay);// 获得图层集合
			dismissProgress();
			// Here only a null result counts as failure, and iError is not read. A non-null result
			// draws its first plan.
			if (result == null) {// 查询结果为空
				Toast.makeText(mContext, "抱歉，未找到相应的公交路线结果",
						Toast.LENGTH_SHORT).show();
				mMapView.refresh();
			} else {
				// 将图层加入地图
				TransitOverlay transitOverlay = new TransitOverlay(mActivity,
						mMapView);
				transitOverlay.setData(result.getPlan(0));
				mMapView.getOverlays().add(transitOverlay);
				mMapView.refresh();
			}
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {
			// Unlike the transit and driving callbacks, this one adds the location overlay back
			// only on success, so a failed walking search leaves the map without it.
			if (iError == 0 && result != null) {
				// 显示路线
				RouteOverlay routeOverlay = new RouteOverlay(mActivity,
						mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.getOverlays().add(mLocationOverlay);
				dismissProgress();
				// Marks the walking search as answered, which the timeout path reads.
				walkingSearchState = 0;
				// 执行刷新使生效
				mMapView.refresh();
			} else {
				Toast.makeText(mActivity, "抱歉，未找到相应的步行路线结果",
						Toast.LENGTH_SHORT).show();
				dismissProgress();
				mMapView.refresh();
			}

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int type) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int iError) {
		}

	}

	/**
	 * Starts a background thread that sleeps 20 s and then posts what=1 to mHandler. Before
	 * posting, it leaves the state at 2 and turns any other value into 1. For example, if the
	 * walking route arrived first (state 0), the state becomes 1 and the handler does nothing. If
	 * the state is still 2, the handler may report a timeout. An interrupt or any other exception
	 * ends the thread without posting.
	 */
	public void isOuttime() {
		new Thread() {
			public void run() {
				super.run();
				try {
					sleep(20000);
					Message msg = new Message();
					msg.what = 1;
					if (walkingSearchState == 2) {
						walkingSearchState = 2;
					} else {
						walkingSearchState = 1;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	// 超时请求
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler reports a timeout only for state 0 or 2, for message 1, and only while
			// the progress bar is still showing. It then hides the bar, shows a toast and sets the
			// state to 1 so the same timeout is not reported again.
			if (((walkingSearchState == 0) || (walkingSearchState == 2))) {
				if (1 == msg.what) {
					if (progress.getVisibility() == View.VISIBLE) {
						// 请求数据超时，停止加载
						dismissProgress();
						Toast.makeText(mActivity, "数据请求超时...",
								Toast.LENGTH_SHORT).show();
						walkingSearchState = 1;
					}
				}
			}
		}
	};

	public void initMKPlanNode() {
		// Converts degrees to the integer micro-degrees that GeoPoint takes. For example, 39.5
		// becomes 39500000. The cast truncates toward zero, so any digits past the sixth decimal
		// are dropped.
		int startLatInt = (int) (startLat * 1E6);
		int startLonInt = (int) (startLon * 1E6);
		start.pt = new GeoPoint(startLatInt, startLonInt);
		// Double.parseDouble throws NumberFormatException if the latitude or longitude text is not
		// numeric, and NullPointerException if it is null. Either failure stops this method before
		// the pop-up is added.
		int endLatInt = (int) (Double.parseDouble(apItem.getAp_latitude()) * 1E6);
		int endLonInt = (int) (Double.parseDouble(apItem.getAp_longitude()) * 1E6);
		end.pt = new GeoPoint(endLatInt, endLonInt);
		double endLatDou = Double.parseDouble(apItem.getAp_latitude());
		double endLonDou = Double.parseDouble(apItem.getAp_longitude());
		// The distance is truncated to a whole number and shown with the suffix 米.
		int distance = (int) MapViewTools.getDistance(startLat, startLon,
				endLatDou, endLonDou);
		wifiItemDistance.setText(distance + "米");
		wifiItemAddress.setText(apItem.getAp_location());
		/**
		 * 将View添加到MapView中
		 */
		// 准备覆盖物内容
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				end.pt, 0, -30, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
	}

	public void showWalkingRoadLine() {
		showProgress("正在寻找最优路径,请稍等...");
		// The clear also removes the location overlay and any earlier route. The search callback
		// adds them back.
		mMapView.getOverlays().clear();
		// Each walking search re-inits the search with a new listener instance.
		mMKSearch.init(mBMapManager, new MySearchListener());
		// 搜索步行路线
		mMKSearch.walkingSearch("起点", start, "终点", end);
	}

	public void showBussingRoadLine() {
		showProgress("正在寻找最优路径,请稍等...");
		mMapView.getOverlays().clear();
		// The transit search is scoped to a fixed city name rather than one derived from the
		// points.
		mMKSearch.transitSearch("福州", start, end);
	}

	public void showTaxingRoadLine() {
		showProgress("正在寻找最优路径,请稍等...");
		mMapView.getOverlays().clear();
		mMKSearch.setDrivingPolicy(1);
		// Both end names are empty strings; only the plan nodes' points define the route.
		mMKSearch.drivingSearch("", start, "", end);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_item_map_route;
	}

	@Override
	public void onClick(View v) {
		// Each mode branch gives its own button the pressed drawables and gives the other two the
		// normal ones, then starts that mode's search. The location button only re-centres the
		// map.
		if (v.getId() == R.id.wifi_btn_walking_line) {
			btnWalkingLine
					.setBackgroundResource(R.drawable.wifi_btn_walking_bg_press);
			btnWalkingImage
					.setImageResource(R.drawable.wifi_btn_walking_image_press);
			btnWalkingText.setTextColor(getResources().getColor(
					R.color.wifi_text_normal));
			btnTaxingLine
					.setBackgroundResource(R.drawable.wifi_btn_taxing_bg_nomal);
			btnTaxingImage
					.setImageResource(R.drawable.wifi_btn_taxing_image_nomal);
			btnTaxingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			btnBussingLine
					.setBackgroundResource(R.drawable.wifi_btn_bussing_bg_nomal);
			btnBussingImage
					.setImageResource(R.drawable.wifi_btn_bussing_image_nomal);
			btnBussingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			showWalkingRoadLine();
		} else if (v.getId() == R.id.wifi_btn_bussing_line) {
			btnWalkingLine
					.setBackgroundResource(R.drawable.wifi_btn_walking_bg_nomal);
			btnWalkingImage
					.setImageResource(R.drawable.wifi_btn_walking_image_nomal);
			btnWalkingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			btnTaxingLine
					.setBackgroundResource(R.drawable.wifi_btn_taxing_bg_nomal);
			btnTaxingImage
					.setImageResource(R.drawable.wifi_btn_taxing_image_nomal);
			btnTaxingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			btnBussingLine
					.setBackgroundResource(R.drawable.wifi_btn_bussing_bg_press);
			btnBussingImage
					.setImageResource(R.drawable.wifi_btn_bussing_image_press);
			btnBussingText.setTextColor(getResources().getColor(
					R.color.wifi_text_normal));
			showBussingRoadLine();
		} else if (v.getId() == R.id.wifi_btn_taxing_line) {
			btnWalkingLine
					.setBackgroundResource(R.drawable.wifi_btn_walking_bg_nomal);
			btnWalkingImage
					.setImageResource(R.drawable.wifi_btn_walking_image_nomal);
			btnWalkingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			btnTaxingLine
					.setBackgroundResource(R.drawable.wifi_btn_taxing_bg_press);
			btnTaxingImage
					.setImageResource(R.drawable.wifi_btn_taxing_image_press);
			btnTaxingText.setTextColor(getResources().getColor(
					R.color.wifi_text_normal));
			btnBussingLine
					.setBackgroundResource(R.drawable.wifi_btn_bussing_bg_nomal);
			btnBussingImage
					.setImageResource(R.drawable.wifi_btn_bussing_image_nomal);
			btnBussingText.setTextColor(getResources().getColor(
					R.color.wifi_text_press));
			showTaxingRoadLine();
		} else if (v.getId() == R.id.wifi_btn_mylocation) {
			// Moves the map to the Intent's start point, not to a newly obtained device location.
			mMapController.animateTo(start.pt);
		}

	}

	@Override
	public void onLocationSuccess(BDLocation location) {
	}

}
