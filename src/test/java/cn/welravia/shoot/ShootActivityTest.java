/*
 * Tests for the photo module's entry activities. Each test starts an entry with the extras a home
 * menu passes and then checks two things: which activity it forwards to, and what it stores in
 * PhotoMgr and SharedPreferencesUtil. ShootActivity opens the photo home when it has no activity
 * subject and the topic list when it has one. PhotoTourismActivity asks the server for its
 * activity before it forwards. setUp clears the stored mobile number, so storing the phone number
 * from the extras can be seen.
 */
package cn.welravia.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.welravia.config.BaseConfig;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.Photos;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.topic.PhotoActionListActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * The photo module's entries, started with the extras that the home menus pass.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootActivityTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		// The mobile number is emptied after the reset, so k_mobile holds Photos.ME only if the
		// entry stores it.
		app = Photos.reset();
		SharedPreferencesUtil.setValue(app, "k_mobile", "");
	}

	/**
	 * Extras shared by both ShootActivity tests: city code, city name, phone number and menu id.
	 */
	private static Intent menu() {
		return new Intent().putExtra("k_icity_citycode", "3501").putExtra("CITY_NAME", "福州")
				.putExtra("k_icity_phonenumber", Photos.ME).putExtra("k_icity_menuid", "7");
	}

	@Test
	public void withoutASubjectTheEntryOpensThePhotoHome() {
		PhotoMgr.getInstance().setActivityCode(app, "201");
		Activity act = Robolectric.buildActivity(ShootActivity.class, menu()).setup().get();
		// The entry forwards and finishes at once; it does not stay on the stack.
		assertTrue(act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("福州", next.getStringExtra("CITY_NAME"));
		assertEquals(Photos.ME, SharedPreferencesUtil.getValue(app, "k_mobile"));
		// With no shareUrl extra, the stored share address is the server root followed by
		// readilyShare.shtml.
		assertEquals(BaseConfig.GET_SERVER_ROOT_URL() + "readilyShare.shtml", SharedPreferencesUtil.getValue(app, "k_share_url"));
		PhotoMgr mgr = PhotoMgr.getInstance();
		// The 201 code stored before the start is cleared, because an entry with no subject must
		// not keep an old one.
		assertEquals("", mgr.getActivityCode(app));
		// The menu id becomes the action category, and the city code becomes the platform city
		// code.
		assertEquals("7", mgr.getActionCategory(app));
		assertEquals("3501", mgr.getPlatFormCityCode(app));
	}

	@Test
	public void withASubjectTheEntryOpensTheActivitysTopics() {
		// With a subject, the entry stores the subject and the photo type, and appends shareUrl to
		// the server root.
		Intent intent = menu().putExtra("activitySubject", "201").putExtra("phototype", "1")
				.putExtra("shareUrl", "roadShare.shtml");
		Activity act = Robolectric.buildActivity(ShootActivity.class, intent).setup().get();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoActionListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", PhotoMgr.getInstance().getActivityCode(app));
		assertEquals("1", PhotoMgr.getInstance().getPhotoType(app));
		assertEquals(BaseConfig.GET_SERVER_ROOT_URL() + "roadShare.shtml", SharedPreferencesUtil.getValue(app, "k_share_url"));
	}

	@Test
	public void theTourismEntryTakesItsActivityFromTheServer() throws Exception {
		// The tourism entry reads its own extra keys, k_city_code and k_phone_number, not the
		// k_icity_ ones.
		Intent intent = new Intent().putExtra("k_city_code", "3501").putExtra("k_phone_number", Photos.ME)
				.putExtra("title", "旅游随手拍");
		Activity act = Robolectric.buildActivity(PhotoTourismActivity.class, intent).setup().get();
		// It finishes only after the server has answered. The title, activity code and photo type
		// it forwards come from that answer, not from the intent.
		Backend.await(act::isFinishing);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("拍拍拍·路况直播", next.getStringExtra("k_special_title"));
		assertEquals("201", PhotoMgr.getInstance().getActivityCode(app));
		assertEquals("2", PhotoMgr.getInstance().getPhotoType(app));
		assertEquals(Photos.ME, SharedPreferencesUtil.getValue(app, "k_mobile"));
	}
}
