/*
 * Exercises the city picker end to end. choose builds the given screen against the test backend,
 * waits for the server's city list to reach the list view, and taps one row. The test then checks
 * that the home page is started with the change title, and that MenuMgr holds the new city code,
 * province code and menus. The helper takes the screen class so the photo picker test can reuse
 * it.
 */
package cn.welravia.wisdom.city.changecity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {

	/** Opens the city list screen, waits for the server's list and taps the city at this position. */
	public static Activity choose(Class<? extends ChangeCityActivity> screen, int position) throws Exception {
		Backend.start();
		final Activity act = Robolectric.buildActivity(screen).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.change_city_list);
		// Waiting for a non-null adapter keeps the click from landing before the rows exist.
		Backend.await(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		return act;
	}

	@Test
	public void aChosenCityIsLoadedSavedAndTheHomePageToldOfIt() throws Exception {
		final Activity act = choose(ChangeCityActivity.class, 1);
		// The start can come after the tap returns, so the test waits until an intent is queued
		// before taking it.
		Backend.await(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent home = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.wisdom.city.home.HomePageActivity", home.getComponent().getClassName());
		assertEquals(act.getString(R.string.city_change), home.getStringExtra("k_result_title"));
		MenuMgr mgr = MenuMgr.getInstance();
		assertEquals("3502", mgr.getCityCode(act));
		assertEquals("3500", mgr.getProvinceCode(act));
		assertEquals("厦门", new ChangeCityBo(act).getSelectCityName());
		assertEquals("城市生活", mgr.getFirstMenu(act).get(0).getMenuName());
	}
}
