/*
 * Logs in through the login test's helper and opens the person center, which shows the stored
 * mobile, then logs out. The account must then be gone, and an auto-login through LoginBo must
 * fail, which shows that the stored login went with it.
 */
package cn.welravia.wisdom.city.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	@Test
	public void logoutForgetsTheAccountAndItsStoredLogin() throws Exception {
		Backend.start();
		LoginActivityTest.submit(LoginActivity.class, "13800000001", "123456");
		Activity act = Robolectric.buildActivity(PersonCenterActivityNew.class).setup().get();
		assertEquals("手机号：13800000001", ((TextView) act.findViewById(R.id.person_mobile)).getText().toString());

		act.findViewById(R.id.person_logout).performClick();
		assertTrue(act.isFinishing());
		assertNull(AccountMgr.getInstance().getAccount());
		// The auto-login answers asynchronously, so its result is read from the recorder only
		// after the wait.
		CallRecorder auto = new CallRecorder();
		new LoginBo(auto, act).autoLogin(act);
		Backend.await(auto::done);
		assertFalse(auto.response.isSuccess());
	}
}
