/*
 * Loads pages of topics, choosing a city-based list or an activity-based list by whether PhotoMgr
 * holds an activity code. That branch picks the endpoint, the extra parameter and the response
 * class together. The task is created inside the branch, so setParams and execute must come after
 * it. A single task is tracked: query is skipped while it reports RUNNING, and stop cancels and
 * clears it. The class does not extend BaseBo and keeps its own Activity and callback.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.os.AsyncTask;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.ActivitySpecialTopicResp;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SpecialTopicBo {
	Activity mActivity;
	HttpCallBack<BaseResp> mCall;
	CommonTask task;

	public SpecialTopicBo(Activity activity, HttpCallBack<BaseResp> call) {
		mActivity = activity;
		mCall = call;
	}

	public boolean isRunning() {
		boolean isRunning = false;
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			isRunning = true;
		}
		return isRunning;
	}

	public void query(int page) {
		if (!isRunning()) {
			// 判断当前活动编码是不是为空，不为空，走活动编码的逻辑
			String activityId = PhotoMgr.getInstance().getActivityCode(
					mActivity.getApplicationContext());
			// The city code is read on every call but sent only in the branch with no activity
			// code.
			String cityCode = PhotoMgr.getInstance().getCityCode(
					mActivity.getApplicationContext());
			Map<String, String> params = new HashMap<String, String>();
			params.put("currentPage", page + "");
			params.put("pageNumber", Config.PAGE_NUMBER + "");
			params.put("client_type", AppHelper.getVersionName(mActivity));

			String url = Constants.URL_SPECIAL_TOPIC;

			// With an empty activity code the request goes to URL_SPECIAL_TOPIC with city_code and
			// is parsed as SpecialTopicResp. Otherwise it goes to URL_SPECIAL_TOPIC_ACTIVITY with
			// activityId and is parsed as ActivitySpecialTopicResp.
			if (StringUtil.isEmpty(activityId)) {
				task = CommonTask.newInstance(mCall, mActivity,
						SpecialTopicResp.class);
				params.put("city_code", cityCode);
			} else {
				params.put("activityId", activityId);
				url = Constants.URL_SPECIAL_TOPIC_ACTIVITY;
				task = CommonTask.newInstance(mCall, mActivity,
						ActivitySpecialTopicResp.class);
			}

			String action_category = PhotoMgr.getInstance().getActionCategory(
					mActivity);
			params.put("action_category", action_category);
			// task is assigned in both branches above, so it is never null here.
			task.setParams(params, url);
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
