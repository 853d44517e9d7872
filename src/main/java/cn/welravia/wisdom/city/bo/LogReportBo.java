/*
 * Uploads a batch of log entries to the log report address as a single form parameter named logs.
 */
package cn.welravia.wisdom.city.bo;

import android.app.Activity;

import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传
 */
public class LogReportBo extends BaseBo {

	public LogReportBo(Activity act, HttpCallBack<BaseResp> icall) {
		super(act, icall);
	}

	/**
	 * @param jsonBody LogReportUtil.logItemToJson生成的日志
	 */
	public void reportLogs(String jsonBody) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("logs", jsonBody);
		// Passing BaseResp as respClass puts a second parse of the reply into obj. icall may be
		// null, and BaseTask then drops the result.
		CommonTask task = CommonTask.newInstance(icall, mActivity, BaseResp.class);
		task.setParams(params, Config.URL_LOG_REPORT);
		task.execute();
	}
}
