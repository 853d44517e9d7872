/*
 * Loads the photo items of one topic page by page, ordered by "pubDate", and returns them as
 * ShootResp through the callback given at construction. One request is tracked at a time: query is
 * skipped while the held task reports RUNNING, and stop cancels and clears it. The topic is chosen
 * only by the subjectId argument; no city code or PhotoMgr value is sent.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.os.AsyncTask;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.resp.ShootResp;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：专题下的爆料列表查询
 */
public class SpecialDetailListBo extends BaseBo {
	/**
	 * Package-private, unlike the private task fields of the other classes, so classes in this
	 * package can reach it.
	 */
	CommonTask task;

	public SpecialDetailListBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
	}

	public boolean isRunning() {
		boolean result = false;
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			result = true;
		}
		return result;
	}

	/**
	 * Calls made while a request is running are ignored.
	 */
	public void query(int page, String subjectId) {
		if (!isRunning()) {
			task = CommonTask.newInstance(icall, mActivity, ShootResp.class);
			String mobile = SharedPreferencesUtil.getValue(mActivity,
					"k_mobile");

			Map<String, String> params = new HashMap<String, String>();
			params.put("currentPage", page + "");
			params.put("pageNumber", Config.PAGE_NUMBER + "");
			params.put("mobile", mobile);
			// client_type carries the app version name.
			params.put("client_type", AppHelper.getVersionName(mActivity));
			params.put("subjectId", subjectId);		
			params.put("order", "pubDate");
			task.setParams(params, Constants.URL_SPECIAL_TOPIC_LIST);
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
