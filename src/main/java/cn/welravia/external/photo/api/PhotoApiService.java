/*
 * Builds a parameter map for each server call of the photo module and hands it to a CommonTask
 * along with a response class and an endpoint constant. It then runs the task, and the result is
 * delivered to the given HttpCallBack. One instance is shared through getService, and it keeps the
 * Context from the first call. Filter values come from the stored k_mobile preference and from the
 * selections held by PhotoMgr: city, activity, subject, photo type and action category. List
 * queries send currentPage and pageNumber, while the vote, favourite, removal and click calls
 * identify a shoot by guid.
 */
package cn.welravia.external.photo.api;

import android.content.Context;

import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.wisdom.base.ApiService;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 模块接口类
 * 
 */
public class PhotoApiService implements ApiService {

	/**
	 * Context captured by the first getService call and used for every later preference and
	 * PhotoMgr lookup.
	 */
	private Context mContext;

	private static PhotoApiService photoApiService;
	static Object syncObject = new Object();

	// 初始化单例类
	private PhotoApiService(Context context) {
		mContext = context;
	}

	public static PhotoApiService getService(Context context) {
		// Locking on syncObject makes concurrent first calls create and return one instance.
		synchronized (syncObject) {
			if (photoApiService == null) {
				// Any Context passed on later calls is ignored once the instance exists.
				photoApiService = new PhotoApiService(context);
			}
			return photoApiService;
		}
	}

	/**
	 * Queries shoots ordered by vote, filtered by the current city, subject or activity, photo
	 * type and action category, for the mobile stored in preferences.
	 */
	public void queryHotShoot(HttpCallBack<BaseResp> icall, int currentPage,
			int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(pageNum));

		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		params.put("mobile", mobile);
		params.put("order", "vote");

		String cityCode = PhotoMgr.getInstance().getCityCode(mContext);

		String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		String subjectId = PhotoMgr.getInstance().getSubjectCode(mContext);
		String phototype = PhotoMgr.getInstance().getPhotoType(mContext);
		// The subject takes priority: a non-empty subjectId blanks activityId, so with both
		// selected only subjectId is sent.
		if (!StringUtil.isEmpty(subjectId)) {
			params.put("subjectId", subjectId);
			activityId = "";
		}
		if (!StringUtil.isEmpty(activityId)) {
			params.put("activityId", activityId);
		}
		if (!StringUtil.isEmpty(phototype)) {
			params.put("phototype", phototype);
		}
		// city_code and action_category are put even when empty or null, while activityId,
		// subjectId and phototype are sent only when non-empty.
		params.put("city_code", cityCode);
		String action_category = PhotoMgr.getInstance().getActionCategory(mContext);
		params.put("action_category", action_category);
		CommonTask task = CommonTask.newInstance(icall, mContext,
				QueryShootResp.class);
		task.setParams(params, Constants.URL_SHOOT_HOT);
		task.execute();
	}

	/**
	 * Unlike queryHotShoot, the mobile comes from the caller, results are ordered by pubDate, and
	 * no city or photo type filter is sent.
	 */
	public void queryMyShoot(HttpCallBack<BaseResp> icall, int currentPage,
			int pageNum, String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(pageNum));
		params.put("order", "pubDate");

		String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		String subjectId = PhotoMgr.getInstance().getSubjectCode(mContext);
		if (!StringUtil.isEmpty(subjectId)) {
			params.put("subjectId", subjectId);
			activityId = "";
		}
		if (!StringUtil.isEmpty(activityId)) {
			params.put("activityId", activityId);
		}
		params.put("mobile", mobile);//我的上传
		String action_category = PhotoMgr.getInstance().getActionCategory(mContext);
		params.put("action_category", action_category);
		CommonTask task = CommonTask.newInstance(icall, mContext,
				QueryShootResp.class);
		task.setParams(params, Constants.URL_MYSHOOT);
		task.execute();
	}

	/**
	 * 赞
	 * 
	 * @param icall
	 * @param guid
	 */
	public void vote(HttpCallBack<BaseResp> icall, long guid) {
		// The long guid is sent as its decimal string, together with the stored mobile.
		Map<String, String> params = new HashMap<String, String>();
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		params.put("mobile", mobile);
		params.put("guid", String.valueOf(guid));

		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_ADD_VOTE);
		task.execute();
	}

	/**
	 * 取消赞
	 * 
	 * @param icall
	 * @param guid
	 */
	public void cancelVote(HttpCallBack<BaseResp> icall, long guid) {
		// Sends the same parameters as vote, but to the cancel endpoint.
		Map<String, String> params = new HashMap<String, String>();
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		params.put("mobile", mobile);
		params.put("guid", String.valueOf(guid));

		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_CANCEL_VOTE);
		task.execute();
	}

	/**
	 * 删除
	 * 
	 * @param icall
	 * @param guid
	 */
	public void removeShoot(HttpCallBack<BaseResp> icall, String guid) {
		// Only the guid is sent, with no mobile; String.valueOf turns a null guid into the text
		// "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", String.valueOf(guid));
		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_REMOVE_PUBLISH_SHOOT);
		task.execute();
	}

	/**
	 * 收藏
	 * 
	 * @param icall
	 * @param guid
	 */
	public void addFav(HttpCallBack<BaseResp> icall, String guid) {
		// The stored mobile is sent along with the guid, and a null guid becomes "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", String.valueOf(guid));
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		params.put("mobile", mobile);

		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_ADDFAV_SHOOT);
		task.execute();
	}

	/**
	 * 取消收藏
	 * 
	 * @param icall
	 * @param guid
	 */
	public void cancelFav(HttpCallBack<BaseResp> icall, String guid) {
		// Sends the same parameters as addFav, but to the cancel-favourite endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", String.valueOf(guid));
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		params.put("mobile", mobile);
		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_CANCELFAV_SHOOT);
		task.execute();
	}

	/**
	 * 我的收藏
	 * 
	 * @param icall
	 * @param currentPage
	 * @param pageNum
	 * @param mobile
	 */
	public void queryMyFav(HttpCallBack<BaseResp> icall, int currentPage,
			int pageNum, String mobile) {
		// Lists favourites of the given mobile ordered by pubDate, using the same
		// subject-over-activity rule as queryMyShoot.
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(pageNum));
		params.put("order", "pubDate");
		params.put("mobile", mobile);

		String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		String subjectId = PhotoMgr.getInstance().getSubjectCode(mContext);
		if (!StringUtil.isEmpty(subjectId)) {
			params.put("subjectId", subjectId);
			activityId = "";
		}
		if (!StringUtil.isEmpty(activityId)) {
			params.put("activityId", activityId);
		}		
		String action_category = PhotoMgr.getInstance().getActionCategory(mContext);
		params.put("action_category", action_category);

		CommonTask task = CommonTask.newInstance(icall, mContext,
				QueryShootResp.class);
		task.setParams(params, Constants.URL_MYFAV_SHOOT);
		task.execute();
	}

	public void clickCount(HttpCallBack<BaseResp> icall, String guid) {
		// Here the guid goes into the map as given, so a null guid stays null rather than becoming
		// "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", guid);
		CommonTask task = CommonTask.newInstance(icall, mContext,
				BaseResp.class);
		task.setParams(params, Constants.URL_CLICKCOUNT);
		task.execute();
	}

}
