/*
 * Drives the menu requests against the test backend and checks what MenuMgr keeps afterwards. The
 * shared request helper sets a CallRecorder as the callback and sends the city's currently stored
 * menu version. It returns only once the answer is in, so a second call for the same city sends
 * the version that the first call saved.
 */
package cn.welravia.wisdom.city.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuBoTest {

	public static CallRecorder request(MenuBo bo, Activity act, String cityCode) throws Exception {
		CallRecorder recorder = new CallRecorder();
		bo.setHttpCallBack(recorder);
		// Sending the stored version ties each call to the one before it: after the first full
		// load stores version 3, the repeat request carries 3 and its status is 200.
		bo.request(act, cityCode, MenuMgr.getInstance().getMenuVer(act, cityCode));
		Backend.await(recorder::done);
		return recorder;
	}

	@Test
	public void menusAreStoredAndTheSameVersionAnswers200() throws Exception {
		Backend.start();
		Activity act = Robolectric.buildActivity(Activity.class).get();
		MenuMgr mgr = MenuMgr.getInstance();
		mgr.saveCityCode(act, "3501");
		// The flag is static and outlives earlier tests, so it is reset before the first load; the
		// later true check then means this load set it.
		AllMenuBo.loadMenuSuccess = false;
		assertEquals(-1, mgr.getFirstMenuSize(act));

		assertTrue(request(new AllMenuBo(act), act, "3501").response.isSuccess());
		assertTrue(AllMenuBo.loadMenuSuccess);
		assertEquals("3", mgr.getMenuVer(act, "3501"));
		assertEquals(3, mgr.getFirstMenuSize(act));
		List<MenuItem> life = mgr.getSecondMenu(act, "100");
		assertEquals(2, life.size());
		assertEquals("拍拍拍", life.get(0).getMenuName());
		assertEquals("1", mgr.getWidget(act, "100").getWidgetType());
		assertEquals(2, mgr.getHotMenu(act).size());

		assertEquals("200", request(new AllMenuBo(act), act, "3501").response.getStatus());
		assertEquals(3, mgr.getFirstMenuSize(act));
		// a city change to a city whose menus are current goes ahead
		assertTrue(request(new MenuBo(act), act, "3501").response.isSuccess());
		// another city's menus leave the current city's as they are
		assertTrue(request(new MenuBo(act), act, "3502").response.isSuccess());
		assertEquals(3, mgr.getFirstMenuSize(act));
	}
}
