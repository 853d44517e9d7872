/*
 * Prepares and drives the photo screens under Robolectric. reset starts the replacement server and
 * restores the shared state every test begins from. The other helpers act for a user or a device.
 * call hands a CallRecorder to a request and waits until the recorder is done. The pull helpers
 * lay out a list's pull-to-refresh frame, scroll it to its last row and drag it, and can take the
 * server or the network away for the first pull. reset must run before any of them, as the tests'
 * setUp methods do.
 */
package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.bo.MyFavBo;
import cn.welravia.external.photo.bo.MyShootBo;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListViewTest;
import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The photo screens' test setting: the replacement server, the test user logged in, Fuzhou (3501) as
 * the photo city, no activity subject, an SD card in.
 */
public class Photos {

	/**
	 * The test user's mobile number: reset stores it as the logged-in user, and the tests compare
	 * it with the owner the server returns on published photos and comments.
	 */
	public static final String ME = "13800000001";

	public static Context reset() throws Exception {
		// Started first, so every request made after reset has a server to reach;
		// pullUpFailingOnce calls it again to bring the server back after Backend.offline.
		Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// these singletons keep the first context they are given: an earlier test's application
		ReflectionHelpers.setStaticField(PhotoApiService.class, "photoApiService", null);
		ReflectionHelpers.setStaticField(MyFavBo.class, "mMyFavBo", null);
		ReflectionHelpers.setStaticField(MyShootBo.class, "mMyShootBo", null);
		// Logs the test user in by storing ME under k_mobile.
		SharedPreferencesUtil.setValue(app, "k_mobile", ME);
		PhotoMgr mgr = PhotoMgr.getInstance();
		// 3501 is the city code the tests also pass explicitly, as PhotoBoTest does when it pages
		// the latest list.
		mgr.setCityCode(app, "3501");
		mgr.setCityName(app, "福州");
		mgr.setChange(false);
		Config.init(app);
		return app;
	}

	/** Takes the device's network away (a request then meets onNetWorkError at once) or gives it back. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives a connected Wi-Fi network when on; with null there is no active network at all,
		// and ConnectivityManager.getActiveNetworkInfo then returns null.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs one call and waits for what reaches its callback. */
	public static BaseResp call(Consumer<CallRecorder> request) throws Exception {
		CallRecorder recorder = new CallRecorder();
		request.accept(recorder);
		// The wait ends once recorder::done holds, so the returned response is whatever reached
		// the recorder by then.
		Backend.await(recorder::done);
		return recorder.response;
	}

	/** Copies the server's seed photo SEED.jpg to the cache directory as NAME, as a picture taken or picked. */
	public static File seedImage(Context context, String name, int seed) throws Exception {
		File file = new File(context.getCacheDir(), name);
		// A seed with no such resource gives a null stream, and in.readAllBytes then throws
		// NullPointerException; a file of the same name is overwritten, since Files.write
		// truncates by default.
		try (InputStream in = Photos.class.getResourceAsStream("/server/data/images/photo/" + seed + ".jpg")) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		return file;
	}

	/** Lays out a list's pull-to-refresh frame (the list sits in its holder), so that its rows are there to be tapped. */
	public static void layout(AbsListView list) {
		// Two levels up is the PullToRefreshBase frame, the same view pullUp drags and list()
		// unwraps; 480 by 1600 is the size it is laid out at.
		PullToRefreshListViewTest.layout((View) list.getParent().getParent(), 480, 1600);
	}

	/** Pulls a list up from its last row, as a finger does to load the next page. */
	public static void pullUp(AbsListView list) {
		layout(list);
		// Selecting the last row and laying out a second time puts the list at its end, so the
		// drag starts where a finger pulling for the next page would.
		list.setSelection(list.getCount() - 1);
		layout(list);
		// The negative distance moves the finger upward by 400.
		PullToRefreshListViewTest.drag((View) list.getParent().getParent(), -400);
	}

	/** Pulls a list up with the server out of reach until the failure shows, then pulls again with it back. */
	public static void pullUpFailingOnce(AbsListView list, BooleanSupplier failureShown) throws Exception {
		Backend.offline();
		pullUp(list);
		// The server comes back only after the failure is seen, so the first pull cannot reach it
		// and the second one can.
		Backend.await(failureShown);
		Backend.start();
		pullUp(list);
	}

	/** Pulls a list up with the device offline, the pull ending at once, then pulls again online. */
	public static void pullUpWithoutNetworkOnce(AbsListView list) {
		network(false);
		pullUp(list);
		// Runs what the pull posted to the main thread, so the refresh has already ended by the
		// assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((PullToRefreshBase<?>) list.getParent().getParent()).isRefreshing());
		network(true);
		pullUp(list);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume, so its views exist when this
		// returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list inside a pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	public static AbsListView list(Activity act, int id) {
		// The id names the PullToRefreshBase frame; getRefreshableView gives the list inside it,
		// the list that layout and pullUp climb back up from.
		return ((PullToRefreshBase<AbsListView>) act.findViewById(id)).getRefreshableView();
	}

	/** A photo as the server's JSON gives it. */
	public static ShootEntity shot(String json) {
		return new Gson().fromJson(json, ShootEntity.class);
	}

	public static ShootEntity photo(AbsListView list, int position) {
		return (ShootEntity) list.getAdapter().getItem(position);
	}

	public static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The screen of the tab shown (Robolectric's tab host starts none of them). */
	public static String tab(TabActivity home) {
		TabHost.TabSpec spec = shadowOf(home.getTabHost()).getCurrentTabSpec();
		// The current spec's content intent names the tab's screen class, which the tests compare
		// with LatestPhotoActivity, HotPhotoActivity and the rest.
		return shadowOf(spec).getContentAsIntent().getComponent().getClassName();
	}
}
