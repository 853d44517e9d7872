package cn.welravia.wifi.bo;

import android.content.Context;

import cn.welravia.wifi.resp.ConvertLatLonTResp;
import cn.welravia.wifi.resp.WifiResp;
import cn.welravia.wifi.task.MyLocationToGpsLocationTask;
import cn.welravia.wifi.task.WifiGetListTask;
import cn.welravia.wisdom.http.HttpCallBack;

public class WifiListBo {
	/**
	 * The context is not kept; both calls below need only their arguments.
	 */
	public WifiListBo(Context context){
	}
	
	/**
	 * <p>
	 * 方法简要描述:获取wifi列表
	 * </p>
	 * @return void 返回类型
	 * @param icall 回调
	 * @param url 请求地址
	 * @param getApsRequestStr 请求参数字符串
	 */
	public void getWifiListDate(HttpCallBack<WifiResp> icall,String url,String getApsRequestStr){
		// A new task is created and started on every call, and results arrive only through icall.
		WifiGetListTask listTask = new WifiGetListTask(icall);
		listTask.initParam(url,getApsRequestStr);
		listTask.execute();
	}
	
	/**
	 * <p>
	 * 方法简要描述:百度坐标系纠偏
	 * </p>
	 * <p>
	 * 方法详细描述:百度坐标系纠偏
	 * </p>
	 * @return void 返回类型
	 * @param iCall 回调
	 * @param currLat 纬度
	 * @param currLon 经度
	 */
	public void getBaiduToGps(HttpCallBack<ConvertLatLonTResp> iCall,String currLat, String currLon){
		// Latitude and longitude are passed as strings, in that order, to a new task on each call.
		MyLocationToGpsLocationTask convertTask = new MyLocationToGpsLocationTask(iCall);
		convertTask.addParam(currLat, currLon);
		convertTask.execute();
	}
}
