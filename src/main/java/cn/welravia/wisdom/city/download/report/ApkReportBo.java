/*
 * Sends the app's own package name, version code and version name to the report URL in one
 * CommonTask. The singleton keeps the application context rather than the caller's, so it never
 * holds an Activity, and the context given to any later getInstance call is ignored.
 */
package cn.welravia.wisdom.city.download.report;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.tools.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 上送应用的包名和版本
 */
public class ApkReportBo {

	private static ApkReportBo instance;
	private Context mContext;

	private ApkReportBo(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public static synchronized ApkReportBo getInstance(Context context) {
		if (instance == null) {
			instance = new ApkReportBo(context);
		}
		return instance;
	}

	public void reportApks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("packageName", mContext.getPackageName());
		params.put("versionCode", String.valueOf(AppHelper.getVersionCode(mContext)));
		params.put("versionName", AppHelper.getVersionName(mContext));
		// No callback object is supplied, so nothing here reacts to the server's answer.
		CommonTask task = CommonTask.newInstance(null, mContext, null);
		task.setParams(params, Config.URL_APK_REPORT);
		task.execute();
	}
}
