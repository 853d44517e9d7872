/*
 * Singleton cache of the current city's weather, built on CityContentMgr; getWeatherEntity stays
 * null until a request succeeds.
 */
package cn.welravia.wisdom.city.home.datamgr;

import android.content.Context;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.home.entity.WeatherEntity;

/**
 * 当前城市的天气，缓存到清除为止
 */
public class WeatherMgr extends CityContentMgr<WeatherEntity> {

	private static WeatherMgr instance;

	public static synchronized WeatherMgr getInstance() {
		if (instance == null) {
			instance = new WeatherMgr();
		}
		return instance;
	}

	/** 缓存的天气，没有时为null */
	public WeatherEntity getWeatherEntity() {
		return entity;
	}

	public void requestWeather(Context context) {
		request(context, Config.URL_WEATHER, WeatherEntity.class);
	}

	public void clearWeatherEntity() {
		// Must run before requesting for another city, because request does nothing while a value
		// is cached.
		entity = null;
	}
}
