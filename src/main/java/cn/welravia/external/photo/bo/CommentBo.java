/*
 * Sends comment requests for one photo item: paging through its comments, posting a new one and
 * deleting one by id. The constructor fixes the city code once from PhotoMgr, and both the query
 * and the add request reuse it, while deletion sends only the comment id. Each call builds a fresh
 * parameter map and a new CommonTask bound to the callback given at construction. Results of all
 * three requests therefore arrive through that one callback, parsed as QueryCommentsResp for the
 * query and as BaseResp otherwise.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CommentBo extends BaseBo {
	/**
	 * Application context of the Activity passed in; every preference read, PhotoMgr lookup and
	 * task in this class uses it.
	 */
	private Context mContext;
	private String cityCode;
	private String activityId;

	public CommentBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
		mContext = act.getApplicationContext();
		activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		// With no activity code the plain city code is used; with one, the platform city code is
		// used instead. The choice is made only here, so later changes in PhotoMgr are not seen by
		// this instance.
		if (StringUtil.isEmpty(activityId)) {
			cityCode = PhotoMgr.getInstance().getCityCode(mContext);
		} else {
			cityCode = PhotoMgr.getInstance().getPlatFormCityCode(mContext);
		}
	}

	/**
	 * There is no running check, so every call starts another request. The mobile is read from
	 * preferences on each call, unlike addComment, where the caller supplies it.
	 */
	public void queryComment(int currentPage, long guid) {
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(Config.PAGE_NUMBER));
		params.put("city_code", cityCode);
		params.put("guid", String.valueOf(guid));
		params.put("mobile", mobile);
		CommonTask task = CommonTask.newInstance(this.icall, mContext,
				QueryCommentsResp.class);
		task.setParams(params, Constants.URL_QUERY_COMMNETS);
		task.execute();
	}

	public void addComment(long guid, String mobile, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("content", content);
		params.put("city_code", cityCode);
		params.put("guid", String.valueOf(guid));
		CommonTask task = CommonTask.newInstance(this.icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_ADD_COMMENT);
		task.execute();
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 */
	public void deleteComment(String commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		CommonTask task = CommonTask.newInstance(this.icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_CANCEL_COMMENT);
		task.execute();
	}
}
