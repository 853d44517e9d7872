package cn.welravia.fastlogincn.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the ChinaNet portal client, one-key login (a sign-in service that cannot be had).
 * The one-key account that the portal provides for this device is the setting (system property)
 * "chinanet.onekey"; none when it is empty. The session is the account client's
 * (cn.welravia.logincn.login.LoginManager). The result goes to the handler as arg1: 0 logged in,
 * 2 other failure, 3 a session already open, 4 no one-key account, 5 ChinaNet not connected.
 */
public class LoginManager {

	private final Handler handler;

	public LoginManager(Context context, Handler handler) {
		this.handler = handler;
	}

	/** Fetches the one-key account: true when the portal has one for this device. */
	public boolean USERinit() {
		return System.getProperty("chinanet.onekey", "").length() > 0;
	}

	public void fastLoginCN() {
		int code;
		try {
			if (!USERinit()) {
				code = 4;
			} else if (!cn.welravia.logincn.login.LoginManager.connected()) {
				code = 5;
			} else if (cn.welravia.logincn.login.LoginManager.session != null) {
				code = 3;
			} else {
				cn.welravia.logincn.login.LoginManager.session = System.getProperty("chinanet.onekey");
				code = 0;
			}
		} catch (RuntimeException e) {
			code = 2;
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	/** Closes a one-key session: false when none was open (the line had dropped). */
	public boolean LogoutCN() {
		boolean open = USERinit() && System.getProperty("chinanet.onekey").equals(cn.welravia.logincn.login.LoginManager.session);
		cn.welravia.logincn.login.LoginManager.session = open ? null : cn.welravia.logincn.login.LoginManager.session;
		return open;
	}
}
