/*
 * Searches topics by keyword for a given city and returns pages as SpecialTopicResp through the
 * callback given at construction. Only one request is tracked: query is skipped while the held
 * task reports RUNNING, and stop cancels and clears it. Unlike the photo item search, it sends no
 * activity, subject or photo type filter. The request carries only the keyword, city code, mobile,
 * order and action category.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：专题搜索，根据关键字搜索专题
 */
public class SearchSpecialBo extends BaseBo {
	private CommonTask task;
	private Context mContext;

	public SearchSpecialBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
		mContext = act.getApplicationContext();
	}

	/**
	 * Only RUNNING counts as busy; null, finished or cancelled tasks do not block.
	 */
	public boolean isRunning() {
		boolean result = false;
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			result = true;
		}
		return result;
	}

	public void query(int page, String cityCode, String keyWord) {
		// A call made during a running request is dropped, not queued.
		if (!isRunning()) {
			task = CommonTask.newInstance(icall, mActivity,
					SpecialTopicResp.class);
			String mobile = SharedPreferencesUtil.getValue(mContext,
					"k_mobile");

			Map<String, String> params = new HashMap<String, String>();
			params.put("currentPage", String.valueOf(page));
			params.put("pageNumber", Config.PAGE_NUMBER + "");
			params.put("key_word", keyWord);
			params.put("order", "pubDate");
			params.put("mobile", mobile);
			params.put("city_code", cityCode);
			// action_category is read from PhotoMgr on each call.
			String action_category = PhotoMgr.getInstance().getActionCategory(
					mContext);
			params.put("action_category", action_category);
			task.setParams(params, Constants.URL_SPECIAL_TOPIC_SEARCH);
			task.execute();
		}
	}

	public void stop() {
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

}
