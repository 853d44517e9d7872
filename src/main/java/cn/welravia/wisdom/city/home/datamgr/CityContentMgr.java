/*
 * Shared fetch-once cache for per-city home content. request returns at once while entity holds a
 * value. Otherwise it posts the saved city code to the given URL and, on success, casts the
 * response object to clazz, stores it and calls notifyDataSetChanged.
 */
package cn.welravia.wisdom.city.home.datamgr;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.http.BaseResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前城市的首页内容（广告、天气），缓存到清除为止
 */
abstract class CityContentMgr<T> extends DataManager {

	protected T entity;

	/**
	 * 没有缓存时向服务器请求当前城市的内容，成功后缓存并通知观察者
	 */
	protected void request(Context context, String url, final Class<T> clazz) {
		if (entity != null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", MenuMgr.getInstance().getCityCode(context));
		// The SuccessCallBack has no next callback, so failed responses and network errors leave
		// entity null and notify nothing; a later call retries.
		CommonTask task = CommonTask.newInstance(new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				entity = clazz.cast(response.getObj());
				notifyDataSetChanged();
			}
		}, context, clazz);
		task.setParams(params, url);
		task.execute();
	}
}
