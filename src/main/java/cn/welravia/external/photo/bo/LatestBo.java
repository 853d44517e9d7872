/*
 * Loads one page of the newest photo items, ordered by "pubDate", for a city code given by the
 * caller. At most one request is kept in the task field: query does nothing while that task
 * reports RUNNING, and stop cancels it and clears the field. Filters come from PhotoMgr on each
 * call, with a subject code taking precedence over an activity code. The response is parsed as
 * ShootResp and delivered to the callback given at construction.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.ShootResp;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LatestBo extends BaseBo {
	private CommonTask task;
	private Context mContext;

	public LatestBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
		mContext = act.getApplicationContext();
	}

	/**
	 * Only the RUNNING status counts; a task that is null, finished or cancelled lets the next
	 * query start.
	 */
	public boolean isRunning() {
		boolean result = false;
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			result = true;
		}
		return result;
	}

	public void query(int page, String cityCode) {
		// A call made while a request is running is ignored, not queued.
		if (!isRunning()) {
			task = CommonTask.newInstance(icall, mActivity, ShootResp.class);
			String mobile = SharedPreferencesUtil.getValue(mActivity,
					"k_mobile");

			Map<String, String> params = new HashMap<String, String>();
			params.put("currentPage", page + "");
			params.put("pageNumber", Config.PAGE_NUMBER + "");
			params.put("mobile", mobile);
			params.put("client_type", AppHelper.getVersionName(mActivity));
			params.put("order", "pubDate");
			String action_category = PhotoMgr.getInstance().getActionCategory(
					mActivity);
			params.put("action_category", action_category);
			String activityId = PhotoMgr.getInstance().getActivityCode(
					mContext);
			String subjectId = PhotoMgr.getInstance().getSubjectCode(
					mContext);
			String photoType = PhotoMgr.getInstance().getPhotoType(mContext);
			// When a subject code exists, the activity code is blanked so only subjectId is sent;
			// for example, subject "S" and activity "A" give subjectId=S and no activityId.
			if (!StringUtil.isEmpty(subjectId)) {// 赋值专题ID
				params.put("subjectId", subjectId);
				activityId = "";
			}

			if (!StringUtil.isEmpty(activityId)) {
				params.put("activityId", activityId);
			}

			if (!StringUtil.isEmpty(photoType)) {
				params.put("phototype", photoType);
			}
			// city_code comes from the caller, not from PhotoMgr.
			params.put("city_code", cityCode);
			task.setParams(params, Constants.URL_SHOOT_LATEST);
			task.execute();
		}
	}

	/**
	 * Only a running task is cancelled; otherwise the field is left as it is.
	 */
	public void stop() {
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

}
