/*
 * Publishes a photo item and fetches topic share info, both through the callback given at
 * construction. The caller first stores the text, location, subject, title, mobile and category
 * with setParams. sharePhoto then combines those values with the uploaded image paths into one
 * request. The share info call instead sends a small JSON body through CommonStandardTask. Unlike
 * the other classes here, ShareBo does not extend BaseBo and keeps no task, so a request cannot be
 * checked or cancelled once sent.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.UpLoadImage;
import cn.welravia.external.photo.resp.ActivityShareInfoResp;
import cn.welravia.wisdom.base.CommonStandardTask;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.StringUtil;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ShareBo {
	private Context mContext;
	private HttpCallBack<BaseResp> mCall;
	private String content;
	private String lng;
	private String lat;
	private String locationName;
	private String subjectId;
	private String subjectName;
	private String title;
	private String mobile;
	private String actionCategory;

	/**
	 * All values are stored as given. Call this before sharePhoto, because any field never set is
	 * put into the request as null.
	 */
	public void setParams(String content, String lng, String lat,
			String locationName, String subjectId, String subjectName,
			String title, String mobile, String actionCategory) {
		this.content = content;
		this.lng = lng;
		this.lat = lat;
		this.locationName = locationName;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.title = title;
		this.mobile = mobile;
		this.actionCategory = actionCategory;
	}

	/**
	 * Only the application context is kept, not the Activity.
	 */
	public ShareBo(Activity act, HttpCallBack<BaseResp> icall) {
		this.mCall = icall;
		this.mContext = act.getApplicationContext();
	}

	/**
	 * image must be non-null; its file and thumbnail paths are read directly.
	 */
	public void sharePhoto(UpLoadImage image, String cityCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("description", this.content);
		params.put("mobile", this.mobile);
		params.put("filePath", image.getFilePath());
		params.put("thumbnailFilePath", image.getThumbnailFilePath());
		params.put(
				"city_code",
				StringUtil.isEmpty(cityCode) ? PhotoMgr.getInstance()
						.getPlatFormCityCode(mContext) : cityCode);
		params.put("client_type", "icity_ver");
		params.put("client_version", AppHelper.getVersionName(mContext));
		params.put("action_category", actionCategory);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("locationName", locationName);
		params.put("subjectId", subjectId);
		params.put("subjectName", subjectName);
		params.put("title", title);

		// The response class is null here, unlike the other requests in this package, which each
		// name one.
		CommonTask task = CommonTask
				.newInstance(mCall, mContext, null);
		task.setParams(params, Constants.URL_PUBLISH_SHOOT);
		task.execute();
	}
	
	/**
	 * 获取爆料专题分享信息
	 */
	public void getPhotoSubjectShareInfo(String appType, String versionType){
		CommonStandardTask task = CommonStandardTask.newInstance(mCall,
				mContext, ActivityShareInfoResp.class);
		// The body holds app_type and gt_v67, taken from the two arguments, and is handed to the
		// task as a string.
		JsonObject obj = new JsonObject();
		obj.addProperty("app_type", appType);
		obj.addProperty("gt_v67", versionType);
		task.setParams(Constants.URL_SPECIAL_SHARE_INFO, obj.toString(), "icity_ver");
		task.execute();
	}
}
