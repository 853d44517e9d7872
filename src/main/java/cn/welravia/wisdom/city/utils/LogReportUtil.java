/*
 * Builds the upload JSON for a batch of log items: a map of the current city code, the signed-in
 * user's mobile (empty when there is none) and the list itself, serialized by JsonUtil with Gson.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.tools.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志上传工具
 */
public class LogReportUtil {

	/**
	 * 日志转为上传的JSON：当前城市、用户手机号和日志列表
	 */
	public static String logItemToJson(Context context, List<LogItem> logs) {
		Account account = AccountMgr.getInstance().getAccount();
		// A HashMap is used, so key order in the JSON follows hashing, not insertion order.
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("cityCode", MenuMgr.getInstance().getCityCode(context));
		body.put("mobile", account == null ? "" : account.getMobile());
		body.put("logs", logs);
		return JsonUtil.toJson(body);
	}
}
