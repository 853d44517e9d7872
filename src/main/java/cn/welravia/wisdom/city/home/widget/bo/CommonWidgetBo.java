/*
 * Sends two kinds of widget request through CommonTask: a usage report carrying the menu id and
 * widget type, and a content fetch for one menu in the current city. Both replies go to the one
 * callback given at construction, so a caller that uses both methods on one instance must tell the
 * replies apart itself.
 */
package cn.welravia.wisdom.city.home.widget.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件使用轨迹上报，组件内容（服务器为当前城市的菜单保存的文字或图片）
 */
public class CommonWidgetBo {

	private HttpCallBack<BaseResp> icall;
	private Context mContext;

	public CommonWidgetBo(HttpCallBack<BaseResp> icall, Context context) {
		this.icall = icall;
		this.mContext = context;
	}

	public void reportWidget(String menuId, String widgetType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuId", menuId);
		params.put("widgetType", widgetType);
		// No response class is passed, so the reply carries no typed object.
		CommonTask task = CommonTask.newInstance(icall, mContext, null);
		task.setParams(params, Config.URL_WIDGET_REPORT);
		task.execute();
	}

	/** 请求组件内容，成功时obj为WidgetResp */
	public void requestWidget(String menuId) {
		Map<String, String> params = new HashMap<String, String>();
		// The city code is read when the request is built, not when the object is created.
		params.put("cityCode", MenuMgr.getInstance().getCityCode(mContext));
		params.put("menuId", menuId);
		CommonTask task = CommonTask.newInstance(icall, mContext, WidgetResp.class);
		task.setParams(params, Config.URL_WIDGET);
		task.execute();
	}

	/** 组件内容 */
	public static class WidgetResp {
		public String text;
		public String image;
	}
}
