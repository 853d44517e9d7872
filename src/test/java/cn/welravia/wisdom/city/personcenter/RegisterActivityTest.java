/*
 * Registers through LoginActivityTest.submit, which accepts RegisterActivity because it is a
 * LoginActivity with the same form fields. A new mobile is registered, logged in, and can then log
 * in again on a fresh login screen. A mobile the server already holds is refused with the server's
 * message, and the screen stays open.
 */
package cn.welravia.wisdom.city.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Starting logged out ties the account check to this registration alone.
		AccountMgr.getInstance().loginOut(null);
	}

	@Test
	public void aNewMobileIsRegisteredAndLoggedIn() throws Exception {
		Activity act = LoginActivityTest.submit(RegisterActivity.class, "13900000009", "abc123");
		assertTrue(act.isFinishing());
		assertEquals("13900000009", AccountMgr.getInstance().getAccount().getMobile());
		// the account now stands on the server
		assertTrue(LoginActivityTest.submit(LoginActivity.class, "13900000009", "abc123").isFinishing());
	}

	@Test
	public void aTakenMobileIsRefusedWithTheServersDesc() throws Exception {
		Activity act = LoginActivityTest.submit(RegisterActivity.class, "13800000002", "000000");
		assertFalse(act.isFinishing());
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}
}
