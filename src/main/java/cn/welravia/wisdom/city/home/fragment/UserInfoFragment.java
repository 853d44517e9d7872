/*
 * Fills one text line with the login state. refreshData shows the saved account's nickname and the
 * unread push message count, or the not-logged-in text when AccountMgr has no account.
 * showLogining covers the wait during automatic login. Callers choose which method to call;
 * initData only runs refreshData.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;

/**
 * 首页的个人信息：正在登录、帐号和未读消息数、未登录
 */
public class UserInfoFragment extends BaseFragment {

	private TextView infoText;

	@Override
	public void initComponents(View view) {
		infoText = (TextView) view.findViewById(R.id.user_info_text);
	}

	@Override
	public void initData() {
		refreshData();
	}

	/** 正在自动登录 */
	public void showLogining() {
		infoText.setText(R.string.user_info_logining);
	}

	/** 当前帐号和未读消息数 */
	public void refreshData() {
		Account account = AccountMgr.getInstance().getAccount();
		if (account == null) {
			showErrorData();
		} else {
			// The count is read again from PushMsgBo on every refresh.
			int count = new PushMsgBo(getActivity()).getNewMsgCount();
			infoText.setText(getString(R.string.user_info_account, account.getNickName(), count));
		}
	}

	/** 没有登录（登录失败或没有保存的帐号） */
	public void showErrorData() {
		infoText.setText(R.string.user_info_not_login);
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_user_info;
	}
}
