/*
 * Puts one map marker per access point and routes taps: a tap on a marker hands the listener that
 * point's record and position for a popup, and a tap on the map asks it to remove the popup.
 * Markers and records are built in the same order, so the same index finds both, which onTap(int)
 * relies on. poitem keeps the last tapped record.
 */
package cn.welravia.wifi.widget;

import android.graphics.drawable.Drawable;

import cn.welravia.wifi.entity.WifiGetApsResponseEntity.ApEntity;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Overlay,功能描述：每个热点标注出位置标注
 */
public class WifiItemOverlay extends ItemizedOverlay<OverlayItem> {
	
	private List<OverlayItem> mOverlayItems = new ArrayList<OverlayItem>();
	private List<ApEntity> poiEntitys;// poi Wifi 点数据
	private ClickApPopListener clickPopListener;// 监听，生成相应item dialog事件
	public ApEntity poitem;	// poi Wifi 点数据desc等

	// 构造函数
	public WifiItemOverlay(Drawable marker, MapView mapView,List<ApEntity > aps) {
		super(marker, mapView);
		// 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
		poiEntitys = aps;
		for (ApEntity ap : poiEntitys) {
			// Degrees to whole microdegrees, truncated; "116.4" becomes 116400000. A coordinate
			// string that is not a number throws NumberFormatException out of the constructor.
			int lon = (int) (Double.parseDouble(ap.getAp_longitude()) * 1E6);
			int lat = (int) (Double.parseDouble(ap.getAp_latitude()) * 1E6);
			// GeoPoint takes latitude first, then longitude.
			GeoPoint point = new GeoPoint(lat, lon);// 纬度，经度
			mOverlayItems.add(new OverlayItem(point, ap.getAp_zone_desc(), "wifi标记"));
		}
		addItem(mOverlayItems);// 把MItem添加到ItemizedOverlay中
		// Redraws the map so the new markers show.
		mapView.refresh();
	}

	public interface ClickApPopListener {
		public void showAPItemizedOverlay(ApEntity ap,
				GeoPoint headPoint);

		public void onRemovePopOverlay();
	}

	@Override
	public boolean onTap(int index) {
		// index is the marker's place in mOverlayItems, which is the same as the record's place in
		// poiEntitys.
		poitem = poiEntitys.get(index);
		// The popup stands at the tapped item's own point.
		GeoPoint clickPoint = mOverlayItems.get(index).getPoint();
		// 点击热点标注时通知监听显示对应的弹出框
		if (clickPopListener != null) {
			clickPopListener.showAPItemizedOverlay(poitem, clickPoint);
		}
		return super.onTap(index);
	}

	/**
	 * Tap on the map: the listener removes any open popup.
	 */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图时通知监听移除弹出框
		if (clickPopListener != null) {
			clickPopListener.onRemovePopOverlay();
		}
		return super.onTap(pt, mapView);
	}

	public void setClickApPopListener(ClickApPopListener listener) {
		this.clickPopListener = listener;
	}
}
