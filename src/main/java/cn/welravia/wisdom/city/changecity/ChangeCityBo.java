/*
 * Keeps the city list and the chosen city name in SharedPreferences. requestCityList fetches the
 * list from the server and, on success, stores it as JSON under k_city_list. getCityList reads
 * that JSON back, so a local list only exists after one successful request.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市切换：服务器的城市列表（保存在本地）和所选城市名
 */
public class ChangeCityBo {

	private static final String K_CITY_NAME = "k_city_name";
	private static final String K_CITY_LIST = "k_city_list";

	private Context mContext;

	public ChangeCityBo(Context context) {
		this.mContext = context;
	}

	public void setSelectCityName(String cityName) {
		SharedPreferencesUtil.setValue(mContext, K_CITY_NAME, cityName);
	}

	public String getSelectCityName() {
		return SharedPreferencesUtil.getValue(mContext, K_CITY_NAME);
	}

	/** 本地保存的城市列表 */
	public List<CityEntity> getCityList() {
		CityEntity[] cities = JsonUtil.toObject(SharedPreferencesUtil.getValue(mContext, K_CITY_LIST), CityEntity[].class);
		// When nothing parses, a new empty list is returned. Otherwise Arrays.asList gives a
		// fixed-size list backed by the array, so callers cannot add or remove entries.
		return cities == null ? new ArrayList<CityEntity>() : Arrays.asList(cities);
	}

	/**
	 * 向服务器请求城市列表，成功时保存到本地，obj为CityListResp
	 */
	public void requestCityList(HttpCallBack<BaseResp> icall) {
		CommonTask task = CommonTask.newInstance(new SuccessCallBack(icall) {
			@Override
			protected void onSuccess(BaseResp response) {
				// The cast of obj relies on CityListResp being passed as respClass in the
				// newInstance call below.
				SharedPreferencesUtil.setValue(mContext, K_CITY_LIST,
						JsonUtil.toJson(((CityListResp) response.getObj()).cityList));
			}
		}, mContext, CityListResp.class);
		task.setParams(null, Config.URL_CITY_LIST);
		task.execute();
	}

	public static class CityListResp {
		public List<CityEntity> cityList = new ArrayList<CityEntity>();
	}
}
