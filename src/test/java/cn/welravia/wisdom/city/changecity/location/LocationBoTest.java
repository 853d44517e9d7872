/*
 * Checks how LocationBo turns a located city into a city code. With no location it returns null.
 * With a location but no stored city list, it also returns null and asks for the list. Once the
 * list is stored, the matching city gives its code, and a city absent from the list gives null
 * again.
 */
package cn.welravia.wisdom.city.changecity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.welravia.wisdom.city.changecity.ChangeCityBo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationBoTest {

	/**
	 * The location is read from system properties, which outlive a test, so they are cleared here
	 * to keep later tests unlocated.
	 */
	@After
	public void tearDown() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void theCityIsFoundFromTheLocationAndIsNullWithoutOne() throws Exception {
		Backend.start();
		final Context context = RuntimeEnvironment.getApplication();
		LocationBo bo = new LocationBo(context);
		assertNull(bo.getLocationInfo());

		System.setProperty("baidu.location.latitude", "24.48");
		System.setProperty("baidu.location.longitude", "118.09");
		System.setProperty("baidu.location.city", "厦门市");
		// the city list is not kept yet: it is asked for
		assertNull(bo.getLocationInfo());
		Backend.await(() -> !new ChangeCityBo(context).getCityList().isEmpty());
		assertEquals("3502", bo.getLocationInfo().getCity_code());

		System.setProperty("baidu.location.city", "上海市");
		assertNull(bo.getLocationInfo());
	}
}
