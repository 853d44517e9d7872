/*
 * Registration screen built on the login screen, with the same fields and checks under a new
 * title. Its submit first creates the account through RegisterBo and then runs the login flow with
 * the same number and password.
 */
package cn.welravia.wisdom.city.personcenter;

import android.widget.Button;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.ResultCallBack;
import cn.welravia.wisdom.city.personcenter.bo.RegisterBo;
import cn.welravia.wisdom.http.BaseResp;

/**
 * 注册：手机号和密码，服务器创建帐号后按登录处理
 */
public class RegisterActivity extends LoginActivity {

	@Override
	protected void initComponents() {
		// Runs first so the title set below replaces the login title.
		super.initComponents();
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.register_title);
		((Button) findViewById(R.id.login_submit)).setText(R.string.register_title);
	}

	@Override
	protected void submit(final String mobile, final String password) {
		LoadingDialog.getDialog(mActivity).show();
		new RegisterBo(new ResultCallBack(mActivity) {
			@Override
			protected void onSuccess(BaseResp response) {
				// The qualified super call reaches LoginActivity.submit; an unqualified call would
				// hit this override and register again.
				RegisterActivity.super.submit(mobile, password);
			}
		}, mActivity).register(mContext, mobile, password);
	}
}
