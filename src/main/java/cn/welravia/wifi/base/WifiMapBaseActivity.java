/*
 * Base for map screens that starts the Baidu map engine, shows a map with a live location layer
 * and passes location results to subclasses. onCreate builds the engine before the superclass
 * runs; initComponents finds the map view, and initData sets up the map and then starts location.
 * Each fix updates the overlay. On the first fix, or when isRequest is set, the map is also
 * recentered and onLocationSuccess is called. onDestroy releases the client, the map and the
 * engine unless a stored preference names the search list screen.
 */
package cn.welravia.wifi.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.welravia.config.BaseConfig;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wifi.R;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * @Description: 基类，提供定位，地图
 */
public abstract class WifiMapBaseActivity extends WifiBaseActivity {

    /**
     * Created in onCreate and set back to null by releaseMap, so onResume and onCreate check it
     * for null.
     */
    protected BMapManager mBMapManager = null;
    protected MapView mMapView = null;
    protected MapController mMapController = null;
    protected LocationData locData = null;
	protected MyLocationListenner myListener = new MyLocationListenner();
	protected LocationClient mLocClient;
    protected LocationOverlay myLocationOverlay;
    /**
     * When true, the next non-null fix recenters the map and calls onLocationSuccess, then the
     * flag is reset to false.
     */
    protected boolean isRequest = false;
    protected boolean isFirstLoc = true;
    /**
     * Holds the last non-null fix and is null until one arrives, so a tap on the location layer
     * before that passes null to onLocationSuccess.
     */
    protected BDLocation mBDLocation;

    public abstract void onLocationSuccess(BDLocation location);
	public abstract void onRemovePop();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The application context is used for the engine, the location client and the error
    	// toasts.
    	mContext = getApplicationContext();
    	// The engine is built and started before super.onCreate, so it already exists when the
    	// superclass's creation steps run.
    	if (mBMapManager == null) {
			mBMapManager = new BMapManager(mContext);
			mBMapManager.init(BaseConfig.baidu_map_new_key_icity, new MyGeneralListener());
			mBMapManager.start();
		}
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
    	mMapView = (MapView) findViewById(R.id.wifi_map);
    }
    
    @Override
    protected void initData() {
    	initmap();
    	location();
    }

	private void initmap() {
		mMapView.getOverlays().clear();
        mMapView.setTraffic(true);
        mMapView.setBuiltInZoomControls(true);
        // 默认地图中心点
        GeoPoint point = new GeoPoint(26080000, 119280000);
        // The center below is only a default until the first fix arrives. GeoPoint takes degrees
        // times 1E6, as the fix handler also computes.
        mMapController = mMapView.getController();
        mMapController.setCenter(point);
        mMapController.enableClick(true);
        mMapController.setZoom(18);
        mMapView.regMapViewListener(mBMapManager,
				new MKMapViewListener() {
					public void onMapMoveFinish() {
						// Every finished map drag asks the subclass to close its popup.
						onRemovePop();
					}

					public void onClickMapPoi(MapPoi mapPoiInfo) {
					}

					public void onGetCurrentMap(Bitmap b) {
					}

					public void onMapAnimationFinish() {
					}

					public void onMapLoadFinish() {
					}
				});
	}
    
    /**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The loading dialog is dismissed on every callback, including a null result.
			LoadingDialog.getDialog(WifiMapBaseActivity.this).dismiss();
			if (location != null) {
				mBDLocation = location;
				// locData is created in location() before this listener is registered, so it is
				// set by the time any callback runs.
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.direction = 2.0f;
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// 更新定位数据
				myLocationOverlay.setData(locData);
				// 更新图层数据执行刷新后生效
				mMapView.refresh();
				// 是否手动触发请求定位
				if (isRequest || isFirstLoc) {
					// 移动地图到定位点
					int lat = (int) (location.getLatitude() * 1E6);
					int lon = (int) (location.getLongitude() * 1E6);
					GeoPoint loactionPoint = new GeoPoint(lat, lon);
					mMapController.setCenter(loactionPoint);
					onLocationSuccess(location);
					isRequest = false;
				}
				// 首次定位完成
				isFirstLoc = false;
			} else {
				// A null result only shows a failure toast and leaves isFirstLoc unchanged, so the
				// next good fix still recenters the map.
				CommonUtils.showToast(mActivity, getString(R.string.wifi_loaction_fail), Toast.LENGTH_SHORT);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	public void location() {
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		locData = new LocationData();
		// 设置定位监听函数
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		// The client repeats the request every 10000 ms, and each result goes through
		// MyLocationListenner.
		option.setScanSpan(1000 * 10);// 设置发起定位请求的间隔时间为10000ms
		mLocClient.setLocOption(option);
		// 启动定位
		mLocClient.start();

		// 定位图层初始化
		myLocationOverlay = new LocationOverlay(mMapView);

		// The overlay gets its arrow marker and the still-empty locData, then it is added to the
		// map with the compass enabled.
		Drawable locMarker = getResources().getDrawable(R.drawable.location_arrows);
		myLocationOverlay.setMarker(locMarker);
		// 用给定的经纬度、精度、方向等数据更新图层
		myLocationOverlay.setData(locData);
		// 将定位图层添加到地图上
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位图层后需要手动调用该函数
		mMapView.refresh();

	}
	

	class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// 此处可以处理点击事件
			onLocationSuccess(mBDLocation);
			// Hands the last fix to the subclass before the default tap handling runs.
			return super.dispatchTap();
		}
	}
	
	@Override
	protected void onResume() {
		Log.i("-- BaseAcitivity地图 onResume --");
		// Any exception from resuming the engine, the map or super.onResume is caught and dropped.
		try {
			// The engine may already be destroyed and nulled by releaseMap, hence this check.
			if (mBMapManager != null) {
				mBMapManager.start();
			}
			if (mMapView != null) {
				mMapView.setVisibility(View.VISIBLE);
				mMapView.onResume();
				mMapView.refresh();
			}
			super.onResume();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		Log.i("-- BaseAcitivity地图 onPause --");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("-- BaseAcitivity地图 onDestroy --");
		try {
			// 从WifiSearchListActivity退出时不释放地图资源
			if (!SharedPreferencesUtil
					.getValue(mContext, "map_ondestory")
					.equals("cn.welravia.wifi.activity.WifiSearchListActivity")) {
				releaseMap();
				
			}
			super.onDestroy();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 释放地图相关资源
	 */
	private void releaseMap() {
		// Location updates are stopped before the map view and the engine are destroyed. The
		// engine field is nulled so that later checks skip it.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mMapView must already be set by initComponents, because the map saves its state into the
        // same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }
    
    // 常用事件监听，用来处理通常的网络错误，授权验证错误等
	class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Only network codes 2 and 3 show a toast; other values are ignored.
			if (iError == 2) {
				Toast.makeText(mContext, "您的网络出错啦！", Toast.LENGTH_LONG)
						.show();
			} else if (iError == 3) {
				Toast.makeText(mContext, "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only permission code 300 shows a toast.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(mContext, "请输入正确的授权Key！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

    @Override
    protected Class<?> getResouceClass() {
        // Returns the module's own R class, the same one WifiBaseActivity returns.
        return R.class;
    }
}
