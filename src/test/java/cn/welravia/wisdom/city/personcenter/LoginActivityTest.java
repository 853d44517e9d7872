/*
 * Tests the login form against the test backend, with each test starting logged out. submit fills
 * in the mobile and the password, clicks submit, and returns once the screen finishes, a toast
 * appears or the mobile field carries an error. Success closes the screen and stores the account.
 * A wrong password toasts the server's message, and an empty mobile marks the field without
 * sending anything.
 */
package cn.welravia.wisdom.city.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Logging out first keeps an account left by an earlier test in the AccountMgr singleton
		// from passing the checks here.
		AccountMgr.getInstance().loginOut(null);
	}

	/** Fills in the form and submits it; waits for the screen to close or to show a toast when sent. */
	static Activity submit(Class<? extends LoginActivity> screen, String mobile, String password) throws Exception {
		final Activity act = Robolectric.buildActivity(screen).setup().get();
		((EditText) act.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) act.findViewById(R.id.login_password)).setText(password);
		act.findViewById(R.id.login_submit).performClick();
		// Any of the three conditions ends the wait, covering success, a refusal from the server
		// and a failed local check alike.
		Backend.await(() -> act.isFinishing() || ShadowToast.getLatestToast() != null
				|| ((EditText) act.findViewById(R.id.login_mobile)).getError() != null);
		return act;
	}

	@Test
	public void theRightPasswordLogsInAndCloses() throws Exception {
		Activity act = submit(LoginActivity.class, "13800000001", "123456");
		assertTrue(act.isFinishing());
		assertEquals("市民甲", AccountMgr.getInstance().getAccount().getNickName());
	}

	@Test
	public void aWrongPasswordShowsTheServersDesc() throws Exception {
		Activity act = submit(LoginActivity.class, "13800000001", "000000");
		assertFalse(act.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AccountMgr.getInstance().getAccount());
	}

	@Test
	public void anEmptyMobileIsShownOnItsFieldAndNothingIsSent() throws Exception {
		Activity act = submit(LoginActivity.class, "", "123456");
		assertEquals(act.getString(R.string.login_mobile_empty),
				((EditText) act.findViewById(R.id.login_mobile)).getError().toString());
		// the loading dialog opens only when a request is sent
		assertNull(ShadowDialog.getLatestDialog());
	}
}
