/*
 * Sends the installed version code and the OS type to the version address and hands the reply,
 * parsed as VersionResp, to the caller's callback.
 */
package cn.welravia.wisdom.city.setting.about;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测：服务器比较应用的版本号，成功时obj为VersionResp
 */
public class VersionCheckBo {

	private Context mContext;
	private HttpCallBack<BaseResp> icall;

	public VersionCheckBo(Context context, HttpCallBack<BaseResp> icall) {
		this.mContext = context;
		this.icall = icall;
	}

	public void check() {
		Map<String, String> params = new HashMap<String, String>();
		// The version code goes out as a decimal string; for example 12 is sent as "12".
		params.put("versionCode", String.valueOf(AppHelper.getVersionCode(mContext)));
		params.put("osType", AppHelper.getOSTypeNew());
		CommonTask task = CommonTask.newInstance(icall, mContext, VersionResp.class);
		task.setParams(params, Config.URL_VERSION);
		task.execute();
	}
}
