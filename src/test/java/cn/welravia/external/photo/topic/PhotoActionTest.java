/*
 * Robolectric tests drive the photo screens of activity subject 201, from its topic grid to a
 * topic's tabs and their lists. setUp resets the app before each test and stores the activity
 * code. Each test then builds activities whose requests go to Backend, and Backend.await blocks
 * until a view reaches the state the request should produce. The first test passes the intent that
 * the topic grid starts on to the main activity, so the two screens are tested as one path. Some
 * tests change a static page size or the AsyncTask executor and must leave them as they were.
 */
package cn.welravia.external.photo.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import cn.welravia.external.photo.activity.HotPhotoActivity;
import cn.welravia.external.photo.activity.Photos;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/**
 * An activity subject (201, road reports): its topics, a topic's tabs and their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActionTest {

	/**
	 * Context returned by Photos.reset; PhotoMgr and SharedPreferencesUtil read and write their
	 * stored values through it.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Reset first so values stored by an earlier test do not reach this one; the activity code
		// is stored after it so that it stays set for the test.
		app = Photos.reset();
		PhotoMgr.getInstance().setActivityCode(app, "201");
	}

	@Test
	public void theSubjectsTopicsOpenATopicsTabs() throws Exception {
		PhotoActionListActivity list = Robolectric.buildActivity(PhotoActionListActivity.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.special_view);
		// The topics load asynchronously, so the test waits for both before clicking; a click at
		// position 0 on an empty grid would start nothing.
		Backend.await(() -> grid.getCount() == 2);
		assertEquals("拍拍拍·路况直播", Photos.text(list, R.id.top_title));
		// One click both starts the topic screen and stores the subject code, and the next three
		// lines check both effects.
		grid.performItemClick(null, 0, 0);
		Intent topic = shadowOf(list).getNextStartedActivity();
		assertEquals("11", topic.getStringExtra("k_special_id"));
		assertEquals("11", PhotoMgr.getInstance().getSubjectCode(app));

		// The started intent is used to build the main screen, so that screen gets the same
		// k_special_id extra the grid put in it.
		PhotoActionMainActivity main = Robolectric.buildActivity(PhotoActionMainActivity.class, topic).setup().get();
		// The layout ids do not match the tab they open: the special layout opens
		// HotPhotoActivity, hot opens the favourites and my opens the user's photos, as asserted
		// here.
		assertEquals(PhotoActionLatestActivity.class.getName(), Photos.tab(main));
		main.findViewById(R.id.photo_special_layout).performClick();
		assertEquals(HotPhotoActivity.class.getName(), Photos.tab(main));
		main.findViewById(R.id.photo_hot_layout).performClick();
		assertEquals(PhotoActionFavActivity.class.getName(), Photos.tab(main));
		main.findViewById(R.id.photo_my_layout).performClick();
		assertEquals(PhotoActionMyActivity.class.getName(), Photos.tab(main));

		PhotoActionMyActivity my = Robolectric.buildActivity(PhotoActionMyActivity.class).setup().get();
		// The user's photos have loaded once the loading bar is no longer visible; the empty view
		// then shows, because the backend answer for this user holds no photos.
		Backend.await(() -> my.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, my.findViewById(R.id.photo_my_nocontent).getVisibility());
	}

	@Test
	public void aTopicsLatestIsSearchedAndADetailGoesBackToTheListShown() throws Exception {
		// Subject 11 is the topic that the first test's click selects.
		PhotoMgr.getInstance().setSubectCode(app, "11");
		Intent intent = new Intent().putExtra("title", "早高峰路况");
		PhotoActionLatestActivity act = Robolectric.buildActivity(PhotoActionLatestActivity.class, intent).setup().get();
		AbsListView list = Photos.list(act, R.id.new_shoot_list);
		Backend.await(() -> list.getCount() == 2);
		// The unfiltered list shows guid 12 first; it is checked again after the keyword is
		// cleared.
		assertEquals(12, Photos.photo(list, 0).getGuid());
		EditText key = (EditText) act.findViewById(R.id.latest_special_keyword);
		key.setText("八一七");
		act.findViewById(R.id.latest_special_search).performClick();
		// The search is a backend request, so the test waits until the list has narrowed to the
		// one matching row.
		Backend.await(() -> list.getCount() == 1);
		ShootEntity found = Photos.photo(list, 0);
		assertEquals(9, found.getGuid());
		found.setCommentCount(6);
		// Request code 256 with RESULT_OK returns the edited entity under key_shoot_entity, and
		// row 0 then shows its comment count of 6 without a reload.
		act.onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("key_shoot_entity", found));
		assertEquals(6, Photos.photo(list, 0).getCommentCount());
		// No await follows: clearing the keyword must bring back the full two-row list at once,
		// with guid 12 first again.
		key.setText("");
		assertEquals(12, Photos.photo(list, 0).getGuid());
		assertEquals(2, list.getCount());
	}

	@Test
	public void aRefreshReloadsTheTopicsInPlaceAndAFailedOneKeepsThemShown() throws Exception {
		PhotoActionListActivity list = Robolectric.buildActivity(PhotoActionListActivity.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.special_view);
		Backend.await(() -> grid.getCount() == 2);
		// A refresh while the topics are shown must end with the grid visible again and the same
		// two topics.
		list.onChildRefresh();
		Backend.await(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(2, grid.getCount());
		// With the backend offline the refresh fails; once the loading bar goes away, the grid
		// that was already loaded must still be visible.
		Backend.offline();
		list.onChildRefresh();
		Backend.await(() -> list.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void withoutAMobileTheFavouritesAndMyPhotosStopLoading() throws Exception {
		// An empty mobile number is stored, so neither screen may show the loading bar, and a
		// refresh of the favourites must not stay in the refreshing state.
		SharedPreferencesUtil.setValue(app, "k_mobile", "");
		PhotoActionFavActivity fav = Robolectric.buildActivity(PhotoActionFavActivity.class).setup().get();
		assertNotEquals(View.VISIBLE, fav.findViewById(R.id.loading_bar).getVisibility());
		fav.onChildRefresh();
		assertFalse(((PullToRefreshBase<?>) fav.findViewById(R.id.photo_myfav_listview)).isRefreshing());
		PhotoActionMyActivity my = Robolectric.buildActivity(PhotoActionMyActivity.class).setup().get();
		assertNotEquals(View.VISIBLE, my.findViewById(R.id.loading_bar).getVisibility());
	}

	@Test
	public void aTopicsLatestPullsAFailedPageAgain() throws Exception {
		// A page size of 1 splits the topic's two photos into two pages. PAGE_NUMBER is static and
		// shared by later tests, so finally sets it back to 15.
		Config.PAGE_NUMBER = 1;
		try {
			PhotoMgr.getInstance().setSubectCode(app, "11");
			PhotoActionLatestActivity act = Robolectric.buildActivity(PhotoActionLatestActivity.class).setup().get();
			AbsListView list = Photos.list(act, R.id.new_shoot_list);
			Backend.await(() -> list.getCount() == 1);
			// The lambda detects the failure toast; after it, the list must still fill to two
			// rows, so the page that failed was requested again.
			Photos.pullUpFailingOnce(list, () -> act.getString(R.string.photo_load_list_fail).equals(ShadowToast.getTextOfLatestToast()));
			Backend.await(() -> list.getCount() == 2);
		} finally {
			Config.PAGE_NUMBER = 15;
		}
	}

	@Test
	public void aTopicsLatestStoppedByAPauseIsSentAgainOnResume() throws Exception {
		PhotoMgr.getInstance().setSubectCode(app, "11");
		// AsyncTasks wait in this executor until runAll, so the pause and resume both happen
		// before any load has run.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<PhotoActionLatestActivity> screen = Robolectric.buildActivity(PhotoActionLatestActivity.class).setup();
		AbsListView list = Photos.list(screen.get(), R.id.new_shoot_list);
		screen.pause().resume();
		tasks.runAll();
		// Rows appear only if a load is still sent after the pause and resume.
		Backend.await(() -> list.getCount() > 0);
	}
}
