package cn.welravia.wisdom.city.home.datamgr;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.entity.WeatherEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前城市的天气，缓存到清除为止
 */
public class WeatherMgr extends DataManager {

	private static WeatherMgr instance;
	private WeatherEntity weatherEntity;

	public static synchronized WeatherMgr getInstance() {
		if (instance == null) {
			instance = new WeatherMgr();
		}
		return instance;
	}

	/** 缓存的天气，没有时为null */
	public WeatherEntity getWeatherEntity() {
		return weatherEntity;
	}

	/**
	 * 没有缓存时向服务器请求当前城市的天气，成功后缓存并通知观察者
	 */
	public void requestWeather(Context context) {
		if (weatherEntity != null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", MenuMgr.getInstance().getCityCode(context));
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {
			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					weatherEntity = (WeatherEntity) response.getObj();
					notifyDataSetChanged();
				}
			}

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}
		}, context, WeatherEntity.class);
		task.setParams(params, Config.URL_WEATHER);
		task.execute();
	}

	public void clearWeatherEntity() {
		weatherEntity = null;
	}
}
