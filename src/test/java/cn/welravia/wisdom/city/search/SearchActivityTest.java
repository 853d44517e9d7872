/*
 * Runs SearchActivity over the menus that AllMenuBo loads for city 3501 from the test backend. A
 * keyword lists only matching apps, and tapping a result starts that app with 搜索 as its return
 * title. A blank keyword puts an error on the input field and starts nothing.
 */
package cn.welravia.wisdom.city.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.bo.MenuBoTest;
import cn.welravia.wisdom.city.datamgr.MenuMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void aKeywordFindsTheCitysAppsAndATapStartsOne() throws Exception {
		Backend.start();
		Activity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
		MenuMgr.getInstance().saveCityCode(act, "3501");
		// The city's menus are loaded before any search is made.
		MenuBoTest.request(new AllMenuBo(act), act, "3501");
		EditText keyword = (EditText) act.findViewById(R.id.search_input);
		ListView list = (ListView) act.findViewById(R.id.search_list);

		keyword.setText("城市");
		act.findViewById(R.id.search_submit).performClick();
		// the first-level menu 城市生活 is no app
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("无线城市", list.getAdapter().getItem(0));
		// Position 0 is clicked with a null view, so the result has to come from the position
		// alone.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.wifi.activity.WifiHomeActivity", started.getComponent().getClassName());
		assertEquals("搜索", started.getStringExtra("k_return_title"));

		// A lone space counts as empty, so the keyword must be trimmed before the emptiness check.
		keyword.setText(" ");
		act.findViewById(R.id.search_submit).performClick();
		assertEquals(act.getString(R.string.search_keyword_empty), keyword.getError().toString());
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
