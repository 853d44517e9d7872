/*
 * Sends a mobile number and password to the registration address. The reply goes straight to the
 * caller's callback with no typed object, so the caller learns only whether registration
 * succeeded.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：服务器以手机号和密码创建帐号，手机号已注册时返回失败
 */
public class RegisterBo extends BaseBo {

	public RegisterBo(HttpCallBack<BaseResp> icall, Activity act) {
		super(act, icall);
	}

	public void register(Context context, String mobile, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		// A null response class means nothing is parsed into obj.
		CommonTask task = CommonTask.newInstance(icall, context, null);
		task.setParams(params, Config.URL_REGISTER);
		task.execute();
	}
}
