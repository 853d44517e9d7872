/*
 * Logs in with a mobile number and password through CommonTask and, once the server accepts them,
 * saves both in shared preferences. autoLogin replays the saved pair. clearLoginInfo blanks the
 * pair, and autoLogin then treats it as nothing saved.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：成功时obj为Account，并保存手机号和密码供下次自动登录
 */
public class LoginBo extends BaseBo {

	private static final String K_LOGIN_MOBILE = "k_login_mobile";
	private static final String K_LOGIN_PASSWORD = "k_login_password";

	public LoginBo(HttpCallBack<BaseResp> icall, Activity act) {
		super(act, icall);
	}

	/**
	 * 用保存的手机号和密码登录，没有保存时回调失败
	 */
	public void autoLogin(Context context) {
		String mobile = SharedPreferencesUtil.getValue(context, K_LOGIN_MOBILE);
		String password = SharedPreferencesUtil.getValue(context, K_LOGIN_PASSWORD);
		// If either value is missing, no server call is made and the callback gets a locally built
		// response with the not-logged-in description.
		if (StringUtil.isEmpty(mobile) || StringUtil.isEmpty(password)) {
			BaseResp response = new BaseResp();
			response.setDesc("未登录");
			icall.call(response);
			return;
		}
		login(context, mobile, password);
	}

	/** 清除保存的登录信息（注销时），下次不再自动登录 */
	public static void clearLoginInfo(Context context) {
		// Writes empty strings rather than removing the keys; the isEmpty checks in autoLogin
		// treat them as absent.
		SharedPreferencesUtil.setValue(context, K_LOGIN_MOBILE, "");
		SharedPreferencesUtil.setValue(context, K_LOGIN_PASSWORD, "");
	}

	public void login(final Context context, final String mobile, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		// The reply is parsed as Account, which callers read from response.getObj().
		CommonTask task = CommonTask.newInstance(new SuccessCallBack(icall) {
			@Override
			protected void onSuccess(BaseResp response) {
				// Saved only on success, so a failed attempt leaves any earlier saved pair in
				// place.
				SharedPreferencesUtil.setValue(context, K_LOGIN_MOBILE, mobile);
				SharedPreferencesUtil.setValue(context, K_LOGIN_PASSWORD, password);
			}
		}, context, Account.class);
		task.setParams(params, Config.URL_LOGIN);
		task.execute();
	}
}
