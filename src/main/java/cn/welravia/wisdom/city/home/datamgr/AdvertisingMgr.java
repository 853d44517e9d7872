/*
 * Singleton cache of the current city's home adverts, built on CityContentMgr; requestAdvertising
 * fetches only while nothing is cached.
 */
package cn.welravia.wisdom.city.home.datamgr;

import android.content.Context;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.home.entity.AdvertisingEntity;

/**
 * 当前城市的首页广告，缓存到清除为止
 */
public class AdvertisingMgr extends CityContentMgr<AdvertisingEntity> {

	private static AdvertisingMgr instance;

	public static synchronized AdvertisingMgr getInstance() {
		if (instance == null) {
			instance = new AdvertisingMgr();
		}
		return instance;
	}

	/** 缓存的首页广告，没有时为null */
	public AdvertisingEntity getAdvertisingEntity() {
		return entity;
	}

	public void requestAdvertising(Context context) {
		request(context, Config.URL_ADVERTISING, AdvertisingEntity.class);
	}

	public void clearAdvertisingEntity() {
		// Clearing is the only way to make the next requestAdvertising reach the server, because
		// request returns at once while entity is set.
		entity = null;
	}
}
