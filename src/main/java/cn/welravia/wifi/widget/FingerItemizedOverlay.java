/*
 * Shows one marker at a given point on a Baidu map overlay and tells an optional listener when the
 * map is tapped, so that it can clear the marker. With no listener set, taps go straight on to the
 * base handling.
 */
package cn.welravia.wifi.widget;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 自定义Overlay,功能描述：指纹定位位置标注及点击事件.
 */
public class FingerItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private OverlayItem mOverlayItem = null;// 覆盖物
	private ClearFingerPopListener clearFingerListener;// 清除指纹标注的监听
	
	// 构造函数
	public FingerItemizedOverlay(Drawable marker, MapView mapView,GeoPoint geoPoint) {
		super(marker, mapView);
		// Title and snippet are empty; only the point is used.
		mOverlayItem = new OverlayItem(geoPoint, "", "");
		addItem(mOverlayItem);
	}
	
	public interface ClearFingerPopListener {
		public void onClearFingerItem();
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图时通知监听清除指纹标注
		if (clearFingerListener != null) {
			clearFingerListener.onClearFingerItem();
		}
		// Returns the base result so the default tap handling still takes place.
		return super.onTap(pt, mapView);
	}

	public void setClickApPopListener(ClearFingerPopListener listener) {
		this.clearFingerListener = listener;
	}
}
