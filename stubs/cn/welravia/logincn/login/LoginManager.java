package cn.welravia.logincn.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the ChinaNet portal client, account login (a sign-in service that cannot be had).
 * The portal's accounts are the setting (system property) "chinanet.accounts": entries
 * "account:password:city" separated by ';'. The device is on the ChinaNet hotspot unless
 * "chinanet.connected" is "false". One session at a time, shared with the one-key client, and
 * closed by the client that opened it. The result goes to the handler as arg1: 0 logged in, 1 account, password or city wrong, 2 other
 * failure, 3 ChinaNet not connected, 4 an argument empty, 5 a session already open.
 */
public class LoginManager {

	/** The account of the open portal session, null when none. */
	public static String session;

	private final Handler handler;

	public LoginManager(Context context, Handler handler) {
		this.handler = handler;
	}

	/** True while the device is on the ChinaNet hotspot. */
	public static boolean connected() {
		return !"false".equals(System.getProperty("chinanet.connected"));
	}

	public void generalLoginCN(String account, String password, String cityName, String accountType) {
		int code;
		try {
			if (empty(account) || empty(password) || empty(cityName) || empty(accountType)) {
				code = 4;
			} else if (!connected()) {
				code = 3;
			} else if (session != null) {
				code = 5;
			} else {
				code = 1;
				for (String entry : System.getProperty("chinanet.accounts", "").split(";")) {
					if (entry.equals(account.trim() + ":" + password + ":" + cityName)) {
						session = account.trim();
						code = 0;
					}
				}
			}
		} catch (RuntimeException e) {
			code = 2;
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	/** Closes an account session: false when none was open (the line had dropped). */
	public boolean generalLogoutCN() {
		boolean open = session != null && !session.equals(System.getProperty("chinanet.onekey"));
		session = open ? null : session;
		return open;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
