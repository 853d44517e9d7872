/*
 * Holds the current account in a lazily created singleton. The account lives only in memory, so it
 * is empty again after every process restart until a login or auto login sets it.
 */
package cn.welravia.wisdom.city.personcenter.datamgr;

import android.content.Context;

import cn.welravia.wisdom.city.personcenter.entity.Account;

/**
 * 当前登录的帐号
 */
public class AccountMgr {

	private static AccountMgr instance;
	private Account account;

	/**
	 * Synchronized so that two threads cannot create two instances.
	 */
	public static synchronized AccountMgr getInstance() {
		if (instance == null) {
			instance = new AccountMgr();
		}
		return instance;
	}

	/** 登录成功后更新当前帐号 */
	public void refresh(Context context, Account account) {
		this.account = account;
	}

	/** 当前帐号，未登录时为null */
	public Account getAccount() {
		return account;
	}

	/** 注销当前帐号（保存的登录信息留给下次自动登录） */
	public void loginOut(Context context) {
		account = null;
	}
}
