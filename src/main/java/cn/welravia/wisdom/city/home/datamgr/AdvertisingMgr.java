package cn.welravia.wisdom.city.home.datamgr;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.entity.AdvertisingEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前城市的首页广告，缓存到清除为止
 */
public class AdvertisingMgr extends DataManager {

	private static AdvertisingMgr instance;
	private AdvertisingEntity advertisingEntity;

	public static synchronized AdvertisingMgr getInstance() {
		if (instance == null) {
			instance = new AdvertisingMgr();
		}
		return instance;
	}

	/** 缓存的广告，没有时为null */
	public AdvertisingEntity getAdvertisingEntity() {
		return advertisingEntity;
	}

	/**
	 * 没有缓存时向服务器请求当前城市的广告，成功后缓存并通知观察者
	 */
	public void requestAdvertising(Context context) {
		if (advertisingEntity != null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", MenuMgr.getInstance().getCityCode(context));
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {
			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					advertisingEntity = (AdvertisingEntity) response.getObj();
					notifyDataSetChanged();
				}
			}

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}
		}, context, AdvertisingEntity.class);
		task.setParams(params, Config.URL_ADVERTISING);
		task.execute();
	}

	public void clearAdvertisingEntity() {
		advertisingEntity = null;
	}
}
