/*
 * Drives the launcher screen against the test backend through its main flows: page loading, the
 * full-menu fetch, a city change by new intent, clicks that open screens, the back-key sequence,
 * the located-city prompt and two broadcasts. start builds and focuses the activity, waits for
 * four pages, and records each controller so tearDown can destroy them all. setUp clears the
 * static menu state before each test. tearDown drains the main looper until the background pool
 * has stayed idle, so no request spills into the next test.
 */
package cn.welravia.wisdom.city.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.bo.MenuBo;
import cn.welravia.wisdom.city.bo.MenuBoTest;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr.MenuLoadingStatus;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.adapter.HomeViewPagerFragmentAdapter;
import cn.welravia.wisdom.city.home.fragment.HomePagerFragment;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	/**
	 * Every controller that start has built, including a second start within one test, so tearDown
	 * closes each one and not only the latest.
	 */
	private List<ActivityController<HomePageActivity>> started = new ArrayList<ActivityController<HomePageActivity>>();
	/**
	 * The latest controller and activity, which page, back and the test bodies act on.
	 */
	private ActivityController<HomePageActivity> controller;
	private HomePageActivity act;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Both are static and survive between tests; clearing them makes each test's waits on the
		// load state reflect only its own requests.
		AllMenuBo.loadMenuSuccess = false;
		MenuLoadingMgr.getInstance().setLoadingStatus(null);
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.city");
		for (ActivityController<HomePageActivity> c : started) {
			// as the exit does: the dashboard's fragments go with the activity
			HomeViewPagerFragmentAdapter adapter = c.get().bigAdapter;
			// The adapter or its main fragment can be null when a test ends before the pages are
			// built, so both are checked first.
			if (adapter != null && adapter.homePagerMainFragment != null) {
				adapter.homePagerMainFragment.setMustBeDestroyChildFragment(false);
			}
			// Walking pause, stop and destroy in order runs each lifecycle callback as a device
			// would.
			c.pause().stop().destroy();
		}
		// the requests still under way end within this test
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The loop ends only after ten passes in a row see no active pool thread. Each pass runs
		// the main-looper tasks now due and sleeps 10 ms, and any active count resets the tally to
		// 0, so work a request posts afterwards is also waited out. For example, counts 0, 0, 1
		// restart at the 1, and ten more quiet passes are needed.
		for (int quiet = 0; quiet < 10; quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0) {
			later(0);
			Thread.sleep(10);
		}
	}

	/** Starts the launcher until the default city's menus give one page per first-level menu. */
	private HomePageActivity start() throws Exception {
		controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		started.add(controller);
		act = controller.get();
		// Focus is sent explicitly so that any work the activity does on gaining window focus
		// runs, as on a device.
		controller.windowFocusChanged(true);
		// setup alone does not finish the menu load; the count reaches 4 only after the backend's
		// menus are applied on the main thread.
		Backend.await(() -> act.getViewPager().getAdapter().getCount() == 4);
		return act;
	}

	private static void later(long millis) {
		// Advances Robolectric's paused main looper by this many milliseconds, running every
		// posted task that falls due; 0 runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private HomePagerFragment page(int position) {
		// Going through the adapter reaches the page fragment at a position without swiping the
		// pager to it.
		return (HomePagerFragment) act.bigAdapter.instantiateItem(act.getViewPager(), position);
	}

	/**
	 * Depth-first, parent before children: returns the first matching view in tree order, or null
	 * when none matches. A view that is not a group ends its branch, because the loop condition
	 * fails at once.
	 */
	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String content(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
	}

	private void back() {
		// Only a key-down is dispatched, and each call counts as one press in the sequences the
		// tests check.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void leavingTheDashboardFetchesTheFullMenuAnd200KeepsItEvenAfterAPause() throws Exception {
		start();
		act.getViewPager().setCurrentItem(3);
		// 交通出行 has no second-level items yet: the page waits for the full menu
		assertTrue(page(3).getView().findViewById(R.id.loading_bar).isShown());
		// A pause and resume while the fetch is pending must not lose it: the status still reaches
		// MENU_NO_CHANGE afterwards.
		controller.pause().resume();
		later(200);
		// MENU_NO_CHANGE is the state the 200 answer leaves, because the stored version already
		// matches the server's.
		Backend.await(() -> MenuLoadingMgr.getInstance().getLoadingStatus() == MenuLoadingStatus.MENU_NO_CHANGE);
		assertEquals(4, act.getViewPager().getAdapter().getCount());
		assertFalse(page(3).getView().findViewById(R.id.loading_bar).isShown());

		// the traffic widget's edit field lets the page take the focus
		find(page(3).getView(), v -> v instanceof EditText).performClick();
		// FOCUS_AFTER_DESCENDANTS on the full-screen view is what lets the edit field inside it
		// take the focus.
		assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, act.getFullScreenView().getDescendantFocusability());
	}

	@Test
	public void theCityChangeIntentReloadsThePagesAndTheFullMenuIsFetchedAgain() throws Exception {
		start();
		// The mounted state lets the splash images be written under Config.SDCARD_SPLASH, which a
		// later wait looks for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the push service registers the device under the first city
		later(2000);
		// This wait makes sure the registration under the first city has finished before the city
		// changes.
		Backend.await(() -> SharedPreferencesUtil.getBoolean(act, "k_reg_meg_token"));
		// as the city picker does before it returns
		MenuBoTest.request(new MenuBo(act), act, "3502");
		// The city is switched in storage before the intent arrives, so the reload that the intent
		// triggers reads the new city's menus.
		MenuMgr.getInstance().saveCityCode(act, "3502");
		// Version 0 makes the stored menus look stale, so the later full fetch loads them and
		// stores version 1.
		SharedPreferencesUtil.setValue(act, "k_menu_ver_3502", "0");
		// Handling the new intent with the change title rebuilds the pages at once, since the
		// counts below are checked without a wait.
		controller.newIntent(new Intent().putExtra("k_result_title", act.getString(R.string.city_change)));
		// The new city has two first-level menus, so the pager and the left menu's navigation grid
		// each show two items.
		assertEquals(2, act.getViewPager().getAdapter().getCount());
		assertEquals(2, ((GridView) act.findViewById(R.id.meun_navigation)).getAdapter().getCount());
		// the new city's splash images are fetched and the device moves to the new city's messages
		Backend.await(() -> new File(Config.SDCARD_SPLASH + "3502/splash_3502_1.png").exists()
				&& SharedPreferencesUtil.getBoolean(act, "k_reg_meg_token"));
		PushMsgBo push = new PushMsgBo(act);
		push.initData();
		// The new city's unread count on the backend is 3, against 2 for the first city, so
		// reaching 3 shows the messages now come from the new city.
		Backend.await(() -> push.getNewMsgCount() == 3);

		// Leaving the dashboard page starts the full-menu fetch, which the wait on loadMenuSuccess
		// then sees finish.
		act.getViewPager().setCurrentItem(1);
		later(200);
		Backend.await(() -> AllMenuBo.loadMenuSuccess);
		assertEquals(MenuLoadingStatus.MENU_LOAD_SUCCESS, MenuLoadingMgr.getInstance().getLoadingStatus());
		assertEquals("1", MenuMgr.getInstance().getMenuVer(act, "3502"));
	}

	@Test
	public void hotAppsMenuItemsTheNavigationAndTheLeftMenuOpenTheirScreens() throws Exception {
		start();
		((GridView) act.findViewById(R.id.home_menu_hot_grid)).performItemClick(null, 0, 0);
		// The first hot app's screen gets the city code, the city name and the return title as
		// extras, and the click stores one report log.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.shoot.ShootActivity", intent.getComponent().getClassName());
		assertEquals("3501", intent.getStringExtra("k_icity_citycode"));
		assertEquals("福州", intent.getStringExtra("CITY_NAME"));
		assertEquals("首页", intent.getStringExtra("k_return_title"));
		assertEquals(1, LogReportMgr.getInstance().queryLogs(act).size());

		// The sliding menu is scrolled to its start before the navigation click; the click then
		// moves the pager to page 2 and closes the menu.
		act.getSlidingMenuView().scrollToStart();
		((GridView) act.findViewById(R.id.meun_navigation)).performItemClick(null, 2, 2);
		assertEquals(2, act.getViewPager().getCurrentItem());
		assertFalse(act.getSlidingMenuView().getIsOpen());
		ListView list = (ListView) page(2).getView().findViewById(R.id.home_menu_list);
		// row 0 is the header
		list.getAdapter().getView(1, null, list).performClick();
		intent = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.wifi.activity.WifiHomeActivity", intent.getComponent().getClassName());
		assertEquals("201", intent.getStringExtra("k_icity_menuid"));
		assertEquals("便民服务", intent.getStringExtra("k_return_title"));

		// ids and screens are paired by index: each id's click must start the class named at the
		// same position under the app's package.
		int[] ids = { R.id.login, R.id.register, R.id.login_user_info, R.id.home_search, R.id.home_setting };
		String[] screens = { "personcenter.LoginActivity", "personcenter.RegisterActivity",
				"personcenter.PersonCenterActivity", "search.SearchActivity", "setting.SettingPageActivity" };
		for (int i = 0; i < ids.length; i++) {
			act.findViewById(ids[i]).performClick();
			intent = shadowOf(act).getNextStartedActivity();
			assertEquals("cn.welravia.wisdom.city." + screens[i], intent.getComponent().getClassName());
			assertEquals("首页", intent.getStringExtra("k_return_title"));
		}
		act.findViewById(R.id.home_collect).performClick();
		// The collect button starts no screen, so no intent is queued.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void backHidesTheHelpThenOpensTheMenuThenAPressTwiceExits() throws Exception {
		start();
		// Running 600 ms of posted work brings the help image up before the back presses begin.
		later(600);
		View help = act.findViewById(R.id.help_img);
		assertTrue(help.isShown());
		back();
		assertFalse(help.isShown());
		assertFalse(act.getSlidingMenuView().getIsOpen());
		back();
		assertTrue(act.getSlidingMenuView().getIsOpen());
		back();
		assertEquals(act.getString(R.string.exit_platform), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// This fourth press follows the toast at once, so it is the second of the pair; 1000 ms of
		// looper time then lets the finish and the exit broadcast happen.
		back();
		later(1000);
		assertTrue(act.isFinishing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("action_exit_app", broadcasts.get(broadcasts.size() - 1).getAction());

		// the help is shown only once
		start();
		later(600);
		assertFalse(act.findViewById(R.id.help_img).isShown());
	}

	@Test
	public void theCityPromptAppearsForAnotherLocatedCityAndCancelStopsItForGood() throws Exception {
		// The properties place the device in a city other than the default one, and the city list
		// is stored first so the start can match the located city.
		System.setProperty("baidu.location.latitude", "24.48");
		System.setProperty("baidu.location.longitude", "118.09");
		System.setProperty("baidu.location.city", "厦门市");
		CallRecorder cities = new CallRecorder();
		new ChangeCityBo(RuntimeEnvironment.getApplication()).requestCityList(cities);
		Backend.await(cities::done);
		start();
		later(600);
		Dialog prompt = ShadowDialog.getLatestDialog();
		String tips = act.getString(R.string.loc_citychanged_tips, "厦门");
		assertEquals(tips, content(prompt));
		// the update dialog comes 2 s after the start, over the prompt; each button closes its own
		later(1400);
		// The wait compares by identity, so it ends only when a newer dialog has been shown.
		Backend.await(() -> ShadowDialog.getLatestDialog() != prompt);
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.dialog_btn_sure).performClick();
		assertFalse(update.isShowing());
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.dialog_btn_cancle).performClick();
		assertFalse(prompt.isShowing());

		// A second start would add another prompt if cancel had not stopped it; counting the shown
		// dialogs whose text equals the prompt's finds only the first launch's one.
		start();
		later(600);
		int prompts = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			prompts += tips.equals(content(dialog)) ? 1 : 0;
		}
		assertEquals(1, prompts);
	}

	@Test
	public void theBackgroundAndUnreadCountBroadcastsAreActedOn() throws Exception {
		start();
		TextView msgCount = (TextView) act.findViewById(R.id.msg_count);
		// the push service starts 2 s after the start and announces the city's new messages
		later(2000);
		Backend.await(() -> msgCount.getVisibility() == View.VISIBLE);
		// The first city's unread count here is 2, against 3 after the move to the second city in
		// the city-change test.
		assertEquals("2", msgCount.getText().toString());

		// The old bitmap is kept to check that the change recycles it and installs a new one.
		Bitmap before = ((BitmapDrawable) act.getSlidingMenuView().getBackground()).getBitmap();
		File image = File.createTempFile("home_bg", ".png");
		FileOutputStream out = new FileOutputStream(image);
		// A small real PNG gives the background change a file it can decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SharedPreferencesUtil.setValue(act, "k_home_bg", image.getPath());
		LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("homeBgChange"));
		// 10 ms of looper time lets the receiver of the local broadcast run before the checks.
		later(10);
		assertTrue(before.isRecycled());
		assertNotSame(before, ((BitmapDrawable) act.getSlidingMenuView().getBackground()).getBitmap());
		image.delete();
	}

	/** A background file too large for the memory left. */
	@Implements(BitmapUtil.class)
	public static class OutOfMemoryFileDecode {
		/**
		 * Every call throws, whatever the path and size, so the background load meets an
		 * OutOfMemoryError without a large file.
		 */
		@Implementation
		protected static Bitmap compressBitmapFromFile(String path, int w, int h) {
			throw new OutOfMemoryError();
		}
	}

	/**
	 * instrumentedPackages lets Robolectric apply the shadow to BitmapUtil in the tools package.
	 */
	@Test
	@org.robolectric.annotation.Config(shadows = OutOfMemoryFileDecode.class, instrumentedPackages = "cn.welravia.wisdom.tools")
	public void aBackgroundThatRunsOutOfMemoryLeavesNoRecycledBitmapOnTheMenu() throws Exception {
		start();
		// The path need not exist, since the shadow throws before any file is read.
		SharedPreferencesUtil.setValue(act, "k_home_bg", "/sdcard/home_bg.png");
		LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("homeBgChange"));
		later(10);
		BitmapDrawable background = (BitmapDrawable) act.getSlidingMenuView().getBackground();
		// A missing background also passes; what must not happen is a recycled bitmap left on the
		// menu.
		assertTrue(background == null || !background.getBitmap().isRecycled());
	}
}
