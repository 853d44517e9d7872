package cn.welravia.wisdom.city.home.widget.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件使用轨迹上报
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
		CommonTask task = CommonTask.newInstance(icall, mContext, null);
		task.setParams(params, Config.URL_WIDGET_REPORT);
		task.execute();
	}
}
