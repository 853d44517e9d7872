/*
 * Lists topics, or searches them by keyword, for the local city, with results parsed as
 * SpecialTopicResp and sent to the callback given at construction. The city code is read from
 * PhotoMgr once in the constructor and shared by both methods. No task is held, so nothing stops
 * requests from overlapping and none can be cancelled here.
 */
package cn.welravia.external.photo.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：专题列表数据查询
 */
public class SpecialTopicChooseBo extends BaseBo {
	private Context mContext;
	/**
	 * The empty default is overwritten in the constructor; a later change of city in PhotoMgr is
	 * not seen.
	 */
	private String cityCode = "";

	public SpecialTopicChooseBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
		this.mContext = act.getApplicationContext();
		cityCode = PhotoMgr.getInstance()
				.getCityCode(mContext);
	}

	/**
	 * Uses the same endpoint as the city branch of SpecialTopicBo but sends no action_category or
	 * client_type.
	 */
	public void querySpecialTopic(int currentPage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(Config.PAGE_NUMBER));
		params.put("city_code", cityCode);

		CommonTask task = CommonTask.newInstance(icall, mActivity,
				SpecialTopicResp.class);
		task.setParams(params, Constants.URL_SPECIAL_TOPIC);
		task.execute();
	}

	/**
	 * The keyword is sent as given, together with the city code fixed at construction.
	 */
	public void searchSpecialTopic(int currentPage, String keyWord) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageNumber", String.valueOf(Config.PAGE_NUMBER));
		params.put("key_word", keyWord);
		params.put("city_code", cityCode);// 本地城市编码

		CommonTask task = CommonTask.newInstance(icall, mActivity,
				SpecialTopicResp.class);
		task.setParams(params, Constants.URL_SPECIAL_TOPIC_SEARCH);
		task.execute();
	}
}
