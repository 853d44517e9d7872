/*
 * Checks BaseActivity's shared behaviour through WifiSearchListActivity. The return button shows
 * the k_return_title extra and finishes the screen. An ACTION_EXIT_APP broadcast finishes a screen
 * that is still open.
 */
package cn.welravia.wisdom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.activity.WifiSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private WifiSearchListActivity start() {
		// k_return_title becomes the return button's label. title and hptype are read by the list
		// screen itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiSearchListActivity.class)
				.putExtra("k_return_title", "热点查询").putExtra("title", "学校").putExtra("hptype", "1");
		return Robolectric.buildActivity(WifiSearchListActivity.class, intent).setup().get();
	}

	@Test
	public void templateShowsTheReturnTitleGoesBackAndExitsOnBroadcast() throws Exception {
		// Backend runs before the list screen is built, because it loads data while starting up.
		Backend.start();
		WifiSearchListActivity first = start();
		// initComponents then initData ran on the layout that getMainContentViewId gave
		assertNotNull(((ListView) first.findViewById(R.id.wifi_search_listview)));
		TextView back = (TextView) first.findViewById(R.id.btn_return);
		assertEquals("热点查询", back.getText().toString());
		back.performClick();
		assertTrue(first.isFinishing());

		// A fresh instance is needed because the first one is already finishing.
		WifiSearchListActivity second = start();
		assertFalse(second.isFinishing());
		second.sendBroadcast(new Intent(BaseActivity.ACTION_EXIT_APP));
		// The broadcast is delivered on the main looper, so it must idle before finishing can be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}
}
