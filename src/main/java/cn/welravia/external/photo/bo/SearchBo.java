/*
 * Searches photo items by keyword for a city and returns pages ordered by "pubDate", parsed as
 * ShootResp, through the callback given at construction. It uses the same single-task scheme as
 * LatestBo: query is skipped while the held task reports RUNNING, and stop cancels and clears it.
 * Filters from PhotoMgr are applied the same way, with a subject code replacing any activity code.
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
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：爆料搜索，根据关键字搜索爆料
 */
public class SearchBo extends BaseBo {
	private CommonTask task;
	private Context mContext;

	public SearchBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
		mContext = act.getApplicationContext();
	}

	/**
	 * True only for RUNNING; a null, finished or cancelled task does not block a new search.
	 */
	public boolean isRunning() {
		boolean result = false;
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			result = true;
		}
		return result;
	}

	public void query(int page, String cityCode, String keyWord) {
		// A search issued while one is running is ignored, so a quick change of keyword does not
		// replace the pending request.
		if (!isRunning()) {
			task = CommonTask.newInstance(icall, mActivity, ShootResp.class);
			String mobile = SharedPreferencesUtil.getValue(mActivity,
					"k_mobile");

			Map<String, String> params = new HashMap<String, String>();
			params.put("currentPage", String.valueOf(page));
			params.put("pageNumber", Config.PAGE_NUMBER + "");
			// The keyword is sent as given; no trimming or empty check happens here.
			params.put("key_word", keyWord);
			params.put("order", "pubDate");
			params.put("mobile", mobile);
			String activityId = PhotoMgr.getInstance().getActivityCode(
					mContext);
			String subjectId = PhotoMgr.getInstance().getSubjectCode(
					mContext);
			String photoType = PhotoMgr.getInstance().getPhotoType(mContext);
			// A non-empty subject code wins: activityId is cleared, so at most one of the two ids
			// is sent.
			if (!StringUtil.isEmpty(subjectId)) {// 赋值专题ID
				params.put("subjectId", subjectId);
				activityId = "";
			}

			if (!StringUtil.isEmpty(activityId)) {
				params.put("activityId", activityId);
			}
			
			// phototype is added only when PhotoMgr holds a non-empty type.
			if (!StringUtil.isEmpty(photoType)) {
				params.put("phototype", photoType);
			}
			params.put("city_code", cityCode);
			String action_category = PhotoMgr.getInstance().getActionCategory(
				mActivity);
			params.put("action_category", action_category);
			task.setParams(params, Constants.URL_SHOOT_KEYWORD_SEARCH);
			task.execute();
		}
	}

	/**
	 * Cancels only a running task; a pending or finished one stays in the field.
	 */
	public void stop() {
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

}
