/*
 * Shows the current account's mobile number and nickname and offers logout. Logout drops the
 * in-memory account and also blanks the saved credentials, so the next start cannot log in
 * automatically, then closes the screen.
 */
package cn.welravia.wisdom.city.personcenter;

import android.view.View;
import android.widget.TextView;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;

/**
 * 个人中心：当前帐号的手机号和昵称，注销
 */
public class PersonCenterActivity extends BaseActivity {

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_person_center;
	}

	@Override
	protected void initComponents() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.person_center_title);
		findViewById(R.id.person_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory account is cleared first and the saved mobile and password second,
				// and both happen before the screen closes.
				AccountMgr.getInstance().loginOut(mContext);
				LoginBo.clearLoginInfo(mContext);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		Account account = AccountMgr.getInstance().getAccount();
		// With nobody logged in, both labels keep their layout text.
		if (account != null) {
			((TextView) findViewById(R.id.person_mobile)).setText(getString(R.string.person_mobile, account.getMobile()));
			((TextView) findViewById(R.id.person_nickname)).setText(getString(R.string.person_nickname, account.getNickName()));
		}
	}
}
