/*
 * Single-method callback through which LBSLocationClient passes each location fix.
 */
package cn.welravia.wisdom.lbs;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调，定位失败时location为null
 */
public interface ILbsCallBack {

	void call(BDLocation location);
}
