/*
 * Checks the account login screen in several ways: manual login with its validation, failure and
 * saved-account reuse; one-key login from the home screen's connect tab; and Wi-Fi connection
 * detection. setUp puts the accepted accounts and the one-key number in system properties. It also
 * clears the static LoginManager.session and the stored account table, so each test starts logged
 * out with nothing saved. The login helper fills the form, picks city and phone type from their
 * dialogs and presses login. home() builds the tabbed home activity and is also used by
 * WifiMapViewAvtivityTest.
 */
package cn.welravia.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.welravia.logincn.login.LoginManager;
import cn.welravia.wifi.R;
import cn.welravia.wifi.bo.WifiChinaNetBo;
import cn.welravia.wifi.service.WifiShowTimeService;
import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;
import cn.welravia.wifi.tools.WifiTools;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiLoginChinaNetActivityTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Accounts are semicolon-separated user:password:city entries, and the logins below use
		// exactly these pairs.
		System.setProperty("chinanet.accounts", "13800138000:secret:福州;13900139000:pass9:厦门");
		System.setProperty("chinanet.onekey", "18950000000");
		// The session is static and outlives a single test in the same JVM, so it is reset here.
		LoginManager.session = null;
		new WifiChinaNetBo(context).deleteAllChinaNet();
	}

	/**
	 * city is the row position clicked in the city dialog. The phone-type dialog always gets row
	 * 0.
	 */
	private WifiLoginChinaNetActivity login(String user, String password, int city) throws Exception {
		WifiLoginChinaNetActivity activity = Robolectric.buildActivity(WifiLoginChinaNetActivity.class).setup().get();
		((AutoCompleteTextView) activity.findViewById(R.id.auto_select_edit)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.wifi_city_name_line).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, city, city);
		activity.findViewById(R.id.wifi_phone_type_name_line).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// The toast count is taken before the click, so the wait below ends on a new toast rather
		// than one left from an earlier login.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.wifi_btn_other_login).performClick();
		// An empty password is rejected with a field error and no toast, so waiting for a toast
		// would never end.
		if (password.length() > 0) {
			Backend.await(() -> ShadowToast.shownToastCount() > toasts);
		}
		return activity;
	}

	/**
	 * Each row becomes "user city", so the whole table can be compared as one string.
	 */
	private List<String> saved() {
		List<String> users = new ArrayList<String>();
		for (WifiChinaNetinfo info : new WifiChinaNetBo(context).getAllChinaNetItem()) {
			users.add(info.getUserNo() + " " + info.getCity());
		}
		return users;
	}

	@Test
	public void manualLoginSavesTheAccountAndOffersItAgain() throws Exception {
		WifiLoginChinaNetActivity activity = login("13800138000", "", 0);
		assertEquals("输入的密码不能为空", ((EditText) activity.findViewById(R.id.password)).getError().toString());

		// A failed login leaves storage empty: only successful logins are saved.
		login("13800138000", "wrong", 0);
		assertEquals("账户、密码、或开户地错误，登陆失败", ShadowToast.getTextOfLatestToast());
		assertTrue(saved().isEmpty());

		// a session left by a one-key login was closed; this manual one is closed by its own client
		SharedPreferencesUtil.setValue(context, "wifi_login_type", "one_login");
		login("13800138000", "secret", 0);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login starts the timer service, which shows up as the next started service
		// on the application's shadow.
		assertEquals(WifiShowTimeService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
		// The timer screen is built without extras. Its logout button ends the session, as the
		// null check below shows.
		WifiFloatTimeShowActivity timer = Robolectric.buildActivity(WifiFloatTimeShowActivity.class).setup().get();
		timer.findViewById(R.id.login_out).performClick();
		assertEquals("安全退出", ShadowToast.getTextOfLatestToast());
		assertNull(LoginManager.session);

		login("13900139000", "pass9", 1);
		// The newest login is listed first.
		assertEquals("[13900139000 厦门, 13800138000 福州]", saved().toString());

		// offered again: typing a prefix and picking the match fills its city
		WifiLoginChinaNetActivity again = Robolectric.buildActivity(WifiLoginChinaNetActivity.class).setup().get();
		AutoCompleteTextView user = (AutoCompleteTextView) again.findViewById(R.id.auto_select_edit);
		user.setText("138");
		// Until filtering has run, getCount throws NullPointerException, so the wait treats that
		// exception as "not ready".
		ListAdapter adapter = user.getAdapter();
		Backend.await(() -> {
			try {
				return adapter.getCount() == 1;
			} catch (NullPointerException notFilteredYet) {
				return false;
			}
		});
		// The test relies on getItem(0) to take the match, then waits until the city field shows
		// the stored city.
		adapter.getItem(0);
		Backend.await(() -> "福州".equals(((TextView) again.findViewById(R.id.wifi_city_name)).getText().toString()));

		// deleted from the offer and from storage
		View row = adapter.getView(0, null, new FrameLayout(again));
		// Deleting from a row removes the account from storage without blocking, hence the wait.
		// The field then holds the remaining account.
		row.findViewById(R.id.del_userno).performClick();
		Backend.await(() -> saved().size() == 1);
		assertEquals("[13900139000 厦门]", saved().toString());
		assertEquals("13900139000", user.getText().toString());
	}

	@Test
	public void oneKeyLoginFromTheConnectTab() throws Exception {
		WifiHomeActivity home = home();
		View guide = home.findViewById(R.id.guide_page_bg);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Clicking the guide overlay hides it. The wait then holds the test until the preference
		// is_get_chinanet_success turns true, before the connect tab is opened.
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		Backend.await(() -> SharedPreferencesUtil.getBoolean(context, "is_get_chinanet_success"));

		home.findViewById(R.id.wifi_connect_line).performClick();
		// Embedded activities are looked up by the tab id that the home activity gave
		// LocalActivityManager.
		WifiLoginChinaNetActivity activity = (WifiLoginChinaNetActivity) home.getLocalActivityManager().getActivity("歪连接");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.one_login_line).getVisibility());
		activity.findViewById(R.id.wifi_one_btn_connect).performClick();
		Backend.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("one_login", SharedPreferencesUtil.getValue(context, "wifi_login_type"));
		// The session holds the one-key number set in setUp.
		assertEquals("18950000000", LoginManager.session);
		assertEquals(WifiShowTimeService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());

		// A second one-key click while logged in shows "已有账号登陆" instead of logging in again.
		activity.findViewById(R.id.wifi_one_btn_connect).performClick();
		Backend.await(() -> "已有账号登陆".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chinaNetConnectionIsSeenAgainAfterADisconnect() {
		// The shadow WifiManager is set to report a connection with this SSID, which is what
		// isChinaNetConnect reads.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("ChinaNet");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		WifiTools tools = new WifiTools(context);
		assertTrue(tools.isChinaNetConnect());
		tools.disconnectWifi();
		assertEquals(1, tools.scan(context));
	}

	/** WifiHomeActivity as the home menu starts it. */
	static WifiHomeActivity home() {
		// embedding an activity (LocalActivityManager) asks Robolectric's package manager what it lacks
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		// Turning this flag off, by replacing the static FEATURE_FLAGS through reflection, lets
		// the embedding go ahead. The replacement stays in place for later tests in the same JVM.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The extras are the ones the home menu passes and the home activity reads.
		Intent entry = new Intent().putExtra("k_icity_citycode", "350100").putExtra("CITY_NAME", "福州")
				.putExtra("k_icity_phonenumber", "13800138000").putExtra("k_icity_menuid", "9").putExtra("k_return_title", "首页");
		return Robolectric.buildActivity(WifiHomeActivity.class, entry).setup().get();
	}
}
