/*
 * Prepares city 3501 with a city name, an account holding only a mobile, and the menus loaded from
 * the test backend. It then launches one second-level entry through AppMgrUtils.launchAPP and
 * inspects the started intent. The intent must carry city code, city name, phone number, menu id
 * and return title, as well as the entry's own extras. Launching a first-level menu must start
 * nothing.
 */
package cn.welravia.wisdom.city.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.bo.MenuBoTest;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.tools.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppMgrUtilsTest {

	@Test
	public void aMenuItemStartsItsAppWithTheEntryExtras() throws Exception {
		Backend.start();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		MenuMgr.getInstance().saveCityCode(act, "3501");
		new ChangeCityBo(act).setSelectCityName("福州");
		// Only the mobile is set on the account, and the launch copies it into the
		// k_icity_phonenumber extra.
		AccountMgr.getInstance().refresh(act, JsonUtil.toObject("{\"mobile\":\"13800000001\"}", Account.class));
		MenuBoTest.request(new AllMenuBo(act), act, "3501");

		// get(1) takes the second child of menu 200, and its id 202 comes back as the menu-id
		// extra.
		AppMgrUtils.launchAPP(act, MenuMgr.getInstance().getSecondMenu(act, "200").get(1), "首页");
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.shoot.ShootActivity", started.getComponent().getClassName());
		assertEquals("3501", started.getStringExtra("k_icity_citycode"));
		assertEquals("福州", started.getStringExtra("CITY_NAME"));
		assertEquals("13800000001", started.getStringExtra("k_icity_phonenumber"));
		assertEquals("202", started.getStringExtra("k_icity_menuid"));
		assertEquals("首页", started.getStringExtra("k_return_title"));
		// The test sets neither activitySubject nor phototype, so both come from the entry in the
		// backend's menu data.
		assertEquals("201", started.getStringExtra("activitySubject"));
		assertEquals("1", started.getStringExtra("phototype"));

		// a first-level menu names no app
		AppMgrUtils.launchAPP(act, MenuMgr.getInstance().getFirstMenu(act).get(0), "首页");
		// Null here means no activity was started at all.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
