/*
 * Exercises SettingPageActivity's push switch and its home-background picker against the test
 * backend. The push test first registers the device token, then unchecks the switch. It confirms
 * three effects: the local push setting, the backend's answer for that token, and the state shown
 * by a newly built settings page. The background test feeds a picked file back as the activity
 * result. It then waits for the homeBgChange local broadcast before reading the saved path.
 */
package cn.welravia.wisdom.city.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.push.PushUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

	/**
	 * Built fresh for each test in setUp, after the backend has started.
	 */
	private Activity act;
	/**
	 * Set by the homeBgChange receiver and polled by Backend.await.
	 */
	private boolean bgChanged;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		act = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
	}

	@Test
	public void turningPushOffPersistsAndUnregistersTheDevice() throws Exception {
		MenuMgr.getInstance().saveCityCode(act, "3501");
		PushMsgBo bo = new PushMsgBo(act);
		// The token is registered, and the k_reg_meg_token flag awaited, before the switch is
		// touched, so turning push off has a registration to undo.
		bo.regToken(bo.getDeviceToken());
		Backend.await(() -> SharedPreferencesUtil.getBoolean(act, "k_reg_meg_token"));
		CheckBox push = (CheckBox) act.findViewById(R.id.setting_push);
		assertTrue(push.isChecked());

		push.performClick();
		assertFalse(PushUtil.getPushEnabled(act));
		CallRecorder msgs = new CallRecorder();
		// Queries the push-message URL directly with the same token. This checks the change on the
		// backend, not only in the local setting.
		CommonTask task = CommonTask.newInstance(msgs, act, null);
		task.setParams(Collections.singletonMap("token", bo.getDeviceToken()), Config.URL_PUSH_MSG);
		task.execute();
		Backend.await(msgs::done);
		assertEquals("1006", msgs.response.getStatus());
		// A second page built from scratch must read the persisted setting and show the switch
		// unchecked.
		Activity again = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.setting_push)).isChecked());
	}

	@Test
	public void aPickedImageBecomesTheHomeBackground() throws Exception {
		LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				bgChanged = true;
			}
		}, new IntentFilter("homeBgChange"));
		// An empty temporary file whose file URI is handed back as the picked image. The saved
		// value must equal its plain path.
		File image = File.createTempFile("home_bg", ".png");
		act.findViewById(R.id.setting_bg).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// Delivers RESULT_OK with the file URI as if the picker had returned, which triggers the
		// background change.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Backend.await(() -> bgChanged);
		assertEquals(image.getPath(), SharedPreferencesUtil.getValue(act, "k_home_bg"));
		image.delete();
	}
}
