/*
 * Checks the photo module's city picker, which reuses the home picker's choose helper. Tapping a
 * row finishes the screen with RESULT_OK and stores the city in PhotoMgr with its change flag set,
 * while MenuMgr's city stays empty. Choosing the same city again after clearing the flag leaves it
 * false, so only a different city counts as a change.
 */
package cn.welravia.wisdom.city.changecity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.wisdom.city.changecity.ChangeCityActivityTest;
import cn.welravia.wisdom.city.datamgr.MenuMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoChangeCityActivityTest {

	@Test
	public void aChosenCityBecomesThePhotoCityAndIsReturned() throws Exception {
		Activity act = ChangeCityActivityTest.choose(PhotoChangeCityActivity.class, 2);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		PhotoMgr mgr = PhotoMgr.getInstance();
		assertTrue(mgr.isChange());
		assertEquals("3601", mgr.getCityCode(act));
		assertEquals("南昌", mgr.getCityName(act));
		// the home page's city stays
		assertEquals("", MenuMgr.getInstance().getCityCode(act));

		// the city already shown is no change
		mgr.setChange(false);
		ChangeCityActivityTest.choose(PhotoChangeCityActivity.class, 2);
		assertFalse(mgr.isChange());
	}
}
