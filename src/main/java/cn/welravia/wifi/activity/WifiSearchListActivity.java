/*
 * Finds access points near the device that match a keyword and type passed in the intent, and
 * lists them with their distances. A location fix goes to a remote conversion service, and
 * GetBaiduToGpsCallBack turns the answer into a corrected point. It sends that point to the
 * access-point query, and GetKeyWifiDateCall shows the results or a message in the empty-state
 * view. The fix coordinates in startLat/startLon are shared by both callbacks, the adapter and the
 * route screen. initData must have read keybord and hptype before the conversion callback builds
 * its request.
 */
package cn.welravia.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wifi.R;
import cn.welravia.wifi.adapter.WifiSearchListAdapter;
import cn.welravia.wifi.base.WifiMapBaseActivity;
import cn.welravia.wifi.bo.WifiListBo;
import cn.welravia.wifi.config.Constants;
import cn.welravia.wifi.entity.LatToLonFromGoogleToBaiduEntity;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wifi.entity.WifiRequestJosnEntity;
import cn.welravia.wifi.resp.ConvertLatLonTResp;
import cn.welravia.wifi.resp.WifiResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.List;

public class WifiSearchListActivity extends WifiMapBaseActivity {

	private WifiSearchListAdapter searchAdapter;

	private WifiListBo bo;

	private GeoPoint mLoactionPoint;

	private List<WifiGetApsResponseEntity.ApEntity> apEntityList;

	private ListView wifiListView;

	private TextView wifiItemsNone;

	private LinearLayout wifiItemNone;

	private double startLat;

	private double startLon;

	private String title;

	private String hptype;

	private String keybord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_search_list;
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		wifiListView = (ListView) findViewById(R.id.wifi_search_listview);
		wifiItemsNone = (TextView) findViewById(R.id.wifi_items_none);
		wifiItemNone = (LinearLayout) findViewById(R.id.wifi_items_none_line);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = this.getIntent();
		keybord = intent.getStringExtra("keybord");
		title = intent.getStringExtra("title");
		hptype = intent.getStringExtra("hptype");
		TopUtil.updateTitle(mActivity, R.id.top_title, title);
	}

	@Override
	public void onLocationSuccess(BDLocation location) {

		if (location != null) {

			// GeoPoint takes integer microdegrees, so 39.915123 becomes 39915123; the cast drops
			// any digits past the sixth decimal.
			int latitude = (int) (location.getLatitude() * 1E6);
			int longitude = (int) (location.getLongitude() * 1E6);

			mLoactionPoint = new GeoPoint(latitude, longitude);
			startLat = location.getLatitude();
			startLon = location.getLongitude();

			mMapView.refresh();

			// The strings come back out of the E6 point, so they carry at most six decimals, e.g.
			// 39915123 gives "39.915123".
			String latStr = String
					.valueOf(((double) mLoactionPoint.getLatitudeE6() / 1000000));
			String lonStr = String
					.valueOf(((double) mLoactionPoint.getLongitudeE6() / 1000000));

			// An existing helper is reused here, while the conversion callback always replaces it
			// before the list request.
			if (bo == null) {
				bo = new WifiListBo(mActivity);
			}
			// The progress indicator is dismissed on each success, empty or exception path in the
			// two callbacks below.
			showProgress();
			bo.getBaiduToGps(new GetBaiduToGpsCallBack(), latStr, lonStr);

		}

	}

	private void refreshListView() {

		// The item listener is set once; a later result gets a new adapter over its own list and
		// start point.
		if (searchAdapter == null) {
			searchAdapter = new WifiSearchListAdapter(mActivity, apEntityList,
					startLat, startLon);
			wifiListView.setAdapter(searchAdapter);

			wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(mActivity,
							WifiItemMapRouteActivity.class);
					// The position indexes apEntityList, the same list the current adapter was
					// built from, so the tapped row and the passed item match.
					intent.putExtra("apItem",
							(Serializable) apEntityList.get(position));
					intent.putExtra("startLat", startLat);
					intent.putExtra("startLon", startLon);
					startActivity(intent);
				}
			});

		} else {
			searchAdapter = new WifiSearchListAdapter(mActivity, apEntityList,
					startLat, startLon);
			wifiListView.setAdapter(searchAdapter);
		}
	}

	@Override
	public void onRemovePop() {

	}

	class GetKeyWifiDateCall implements HttpCallBack<WifiResp> {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(WifiResp resp) {
			if (resp.isSuccess()) {
				try {
					// A successful response with no entity shows the server's description instead
					// of a list.
					if (resp.getResponseEntity() == null) {
						dismissProgress();
						wifiItemsNone.setText(resp.getDesc());
						wifiItemNone.setVisibility(View.VISIBLE);
					} else {
						apEntityList = resp.getResponseEntity().getAps(); // 点集合
						if (apEntityList != null) {
							// A list of more than 50 entries is shortened to its first 49 before
							// display; subList returns a view over the response list.
							if (apEntityList.size() > 50) {
								apEntityList = apEntityList.subList(0, 49);
							}
							refreshListView();

						} else {

							wifiItemsNone.setText("周围无ChinaNet覆盖");
							wifiItemNone.setVisibility(View.VISIBLE);
						}
						dismissProgress();

					}
				} catch (Exception e) {
					// Any exception while filling the list is logged and only closes the progress
					// indicator, leaving the previous screen state.
					Log.e("wifiGetDateCall");
					dismissProgress();
				}
			} else {
				dismissProgress();
				wifiItemsNone.setText(resp.getDesc());
				wifiItemNone.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onNetWorkError() {
		}
	}

	class GetBaiduToGpsCallBack implements
			HttpCallBack<ConvertLatLonTResp> {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(ConvertLatLonTResp res) {

			// A null response or entity is treated as a connectivity problem and shown in the
			// empty-state view.
			if (res != null && res.getResponseEntity() != null) {
				try {
					LatToLonFromGoogleToBaiduEntity item = res
							.getResponseEntity();

					int httpLat = (int) (Double.parseDouble(item.getY()) * 1E6);
					int httpLon = (int) (Double.parseDouble(item.getX()) * 1E6);

					// The service shifted the start point by some offset, and this mirrors the
					// shifted point back across the start point. Example: start 30.000000
					// (30000000) converted to 30.002000 (30002000) gives 60000000 - 30002000 =
					// 29998000, i.e. 29.998.
					int gpsLat = ((int) (startLat * 1E6)) * 2 - httpLat;
					int gpsLon = ((int) (startLon * 1E6)) * 2 - httpLon;

					WifiRequestJosnEntity requestEntity = new WifiRequestJosnEntity();
					requestEntity.setLat(gpsLat / 1E6);
					requestEntity.setLng(gpsLon / 1E6);
					// The search range comes from Constants.getDistance, read from the current
					// context.
					requestEntity.setRange(Constants
							.getDistance(mContext));

					requestEntity.setKeyword(keybord);
					requestEntity.setHptype(hptype);

					String getApsRequestStr = JsonUtil.toJson(requestEntity);
					// A fresh helper bound to this activity carries the list request.
					bo = new WifiListBo(
							WifiSearchListActivity.this);
					bo.getWifiListDate(new GetKeyWifiDateCall(),
							Constants.WIFI_URL, getApsRequestStr);
				} catch (Exception e) {
					Log.i(e.toString());
					Toast.makeText(mContext, "数据请求失败", Toast.LENGTH_SHORT)
							.show();
					dismissProgress();
				}
			} else {

				wifiItemsNone.setText("请检查您当前连接的网络是否可用");
				wifiItemNone.setVisibility(View.VISIBLE);

				dismissProgress();
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}

	@Override
	protected void onDestroy() {

		// Stores this activity's class name under "map_ondestory" before the base class tears
		// down.
		SharedPreferencesUtil.setValue(mContext, 
				"map_ondestory",
				"cn.welravia.wifi.activity.WifiSearchListActivity");
		
		super.onDestroy();
	}
}
