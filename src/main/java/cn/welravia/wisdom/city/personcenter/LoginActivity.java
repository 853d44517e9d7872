/*
 * Login screen that checks the typed mobile number and password, logs in through LoginBo and, on
 * success, makes the returned Account current and closes. submit is protected so RegisterActivity
 * can put registration in front of the same flow.
 */
package cn.welravia.wisdom.city.personcenter;

import android.view.View;
import android.widget.EditText;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.ResultCallBack;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 登录：手机号和密码，成功后更新当前帐号（登录信息保存供自动登录）并关闭
 */
public class LoginActivity extends BaseActivity {

	private EditText mobileEdit;
	private EditText passwordEdit;

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_login;
	}

	@Override
	protected void initComponents() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.login_title);
		mobileEdit = (EditText) findViewById(R.id.login_mobile);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mobile number is trimmed, but the password is taken exactly as typed, so
				// spaces in it count.
				String mobile = mobileEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString();
				// Checks run in a fixed order: empty mobile, bad format, then empty password. The
				// first failure marks its field and stops, so only one error shows at a time.
				if (StringUtil.isEmpty(mobile)) {
					CommonUtils.showErrorByEditText(mobileEdit, R.string.login_mobile_empty, null);
				} else if (!CommonUtils.isMobileNoValid(mobile)) {
					CommonUtils.showErrorByEditText(mobileEdit, R.string.login_mobile_invalid, null);
				} else if (StringUtil.isEmpty(password)) {
					CommonUtils.showErrorByEditText(passwordEdit, R.string.login_password_empty, null);
				} else {
					// The keyboard is hidden only once every check has passed.
					CommonUtils.hideKeyboard(mActivity);
					submit(mobile, password);
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	/** 登录，成功后关闭 */
	protected void submit(String mobile, String password) {
		LoadingDialog.getDialog(mActivity).show();
		new LoginBo(new ResultCallBack(mActivity) {
			@Override
			protected void onSuccess(BaseResp response) {
				// Sets the account that AccountMgr keeps in memory; the screen then closes.
				AccountMgr.getInstance().refresh(mContext, (Account) response.getObj());
				finish();
			}
		}, mActivity).login(mContext, mobile, password);
	}
}
