/*
 * Checks that PushMsgBo, after the city code 3501 is saved, fetches that city's push messages from
 * the test backend, counts them, posts one notification each, and sends a local count-refresh
 * broadcast. The receiver sets the refreshed field, which Backend.await polls. As a result, the
 * count and the notifications are read only after that broadcast arrives. A notification must open
 * the news screen with a URL extra.
 */
package cn.welravia.wisdom.city.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMsgBoTest {

	private boolean refreshed;

	@Test
	public void theCitysMessagesAreKeptCountedAndOpenTheNewsScreen() throws Exception {
		Backend.start();
		Activity act = Robolectric.buildActivity(Activity.class).get();
		MenuMgr.getInstance().saveCityCode(act, "3501");
		Config.init(act);
		LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The boolean extra is read under the same key as the action name. A broadcast
				// without it leaves refreshed false, and the await fails after 20 seconds.
				refreshed = intent.getBooleanExtra(Config.REFRESH_MSG_COUNT_ACTION, false);
			}
		}, new IntentFilter(Config.REFRESH_MSG_COUNT_ACTION));

		PushMsgBo bo = new PushMsgBo(act);
		bo.initData();
		Backend.await(() -> refreshed);
		assertEquals(2, bo.getNewMsgCount());

		NotificationManager manager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(2, notifications.size());
		// contentIntent is a PendingIntent, and Robolectric's shadow returns the Intent it wraps,
		// so its target class and URL extra can be checked.
		Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals("cn.welravia.external.news.city.NewsPushActivity", open.getComponent().getClassName());
		assertTrue(open.getStringExtra("NOTIFICATION_URL").startsWith("http://www.portal.example/httpClientParser/"));
	}
}
