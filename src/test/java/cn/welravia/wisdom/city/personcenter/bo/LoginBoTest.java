/*
 * Drives LoginBo against the shared test backend and checks that a successful login is kept for
 * auto-login while a rejected one is not. Each call goes through the login helper, which waits on
 * a CallRecorder until the request ends. Within a test the calls build on each other: the first
 * auto-login finds nothing stored, the login stores credentials, and the second auto-login uses
 * them.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginBoTest {

	private Activity act;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		act = Robolectric.buildActivity(Activity.class).get();
	}

	/**
	 * A null mobile selects autoLogin, and the password is then unused. Backend.await runs the
	 * main looper until the recorder reports done, so callbacks posted from background threads
	 * have run before the response is read.
	 */
	private CallRecorder login(String mobile, String password) throws Exception {
		CallRecorder recorder = new CallRecorder();
		LoginBo bo = new LoginBo(recorder, act);
		if (mobile == null) {
			bo.autoLogin(act);
		} else {
			bo.login(act, mobile, password);
		}
		Backend.await(recorder::done);
		return recorder;
	}

	@Test
	public void autoLoginWithStoredCredentialsRefreshesTheAccount() throws Exception {
		// Auto-login must fail before any login, which proves the test starts with no stored
		// credentials.
		assertFalse(login(null, null).response.isSuccess());
		assertTrue(login("13800000001", "123456").response.isSuccess());

		CallRecorder auto = login(null, null);
		assertTrue(auto.response.isSuccess());
		final Account account = (Account) auto.response.getObj();
		assertEquals("13800000001", account.getMobile());
		assertEquals("市民甲", account.getNickName());
		// Puts the account in AccountMgr before the relevance query starts. The await then polls
		// this same Account object, so the query must fill its relevance list in place.
		AccountMgr.getInstance().refresh(act, account);
		new QueryRelevanceBo(act).startGetWzRelevance();
		Backend.await(() -> !account.getRelevances().isEmpty());
		assertEquals("闽A12345", account.getRelevances().get(0).getPlateNo());
	}

	@Test
	public void aWrongPasswordFailsAndIsNotKept() throws Exception {
		CallRecorder wrong = login("13800000001", "000000");
		assertEquals("1003", wrong.response.getStatus());
		// A rejected login must leave nothing behind for auto-login to use.
		assertFalse(login(null, null).response.isSuccess());
	}
}
