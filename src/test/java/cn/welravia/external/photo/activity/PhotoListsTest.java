/*
 * Runs the photo list screens through Photos.start and Photos.pullUp against the test backend and
 * reads rows back as ShootEntity items. Tests that shrink Config.PAGE_NUMBER to 1, so that each
 * pull fetches one item, put it back to 15 in finally because it is a shared static. Some tests
 * install a PausedExecutorService so AsyncTasks wait until runAll, which lets a pull or a pause
 * land while a load is still pending. The observer lists inside PhotoMgr are read by reflection to
 * check that destroyed screens unregister.
 */
package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.welravia.external.photo.adapter.LatestPhotoAdapter;
import cn.welravia.external.photo.bo.SearchSpecialBo;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListViewTest;
import cn.welravia.widget.pla.PullToRefreshMultiListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

import java.util.Arrays;
import java.util.List;

/**
 * The photo lists against the replacement server: latest, hot, topics with a topic's photos, the
 * topic chooser, and the keyword search.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListsTest {

	@Before
	public void setUp() throws Exception {
		Photos.reset();
	}

	@Test
	public void latestPagesOnAndReloadsForTheCityChosen() throws Exception {
		LatestPhotoActivity act = Photos.start(LatestPhotoActivity.class, null);
		AbsListView list = Photos.list(act, R.id.new_shoot_list);
		// With the default page size of 15 the first load is one full page. The second pull adds
		// the remaining two, and the third finds nothing.
		Backend.await(() -> list.getCount() == 15);
		assertEquals(17, Photos.photo(list, 0).getGuid());
		Photos.pullUp(list);
		Backend.await(() -> list.getCount() == 17);
		Photos.pullUp(list);
		Backend.await(() -> act.getString(R.string.photo_loadingmore_empty).equals(ShadowToast.getTextOfLatestToast()));
		// An empty page leaves the rows as they were.
		assertEquals(17, list.getCount());

		act.findViewById(R.id.select_location).performClick();
		Intent picker = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.welravia.wisdom.city.changecity.photo.PhotoChangeCityActivity",
				picker.getComponent().getClassName());
		// what the city picker does before it returns
		PhotoMgr.getInstance().setCityCode(act, "3502");
		PhotoMgr.getInstance().setCityName(act, "厦门");
		PhotoMgr.getInstance().setChange(true);
		// The result carries no data. The screen sees the change flag on PhotoMgr, reloads for the
		// new city and clears the flag.
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, null);
		Backend.await(() -> list.getCount() == 2);
		assertEquals(19, Photos.photo(list, 0).getGuid());
		assertEquals("厦门", Photos.text(act, R.id.select_text));
		assertFalse(PhotoMgr.getInstance().isChange());
	}

	@Test
	public void aPhotoBackFromItsCommentsReplacesItsOwnRow() throws Exception {
		LatestPhotoActivity act = Photos.start(LatestPhotoActivity.class, null);
		AbsListView list = Photos.list(act, R.id.new_shoot_list);
		Backend.await(() -> list.getCount() == 15);
		Photos.layout(list);
		// The third row is used, so the check below can show that the replacement did not land on
		// row 0.
		View row = list.getChildAt(2);
		row.findViewById(R.id.comment_layer).performClick();
		Intent comments = shadowOf(act).getNextStartedActivity();
		ShootEntity third = (ShootEntity) comments.getSerializableExtra("key_shoot_entity");
		// The comment screen gets the photo twice, as the entity and as its guid in k_guid.
		assertEquals(third.getGuid(), comments.getLongExtra("k_guid", 0));
		third.setCommentCount(9);
		// The returned entity, with its changed count, replaces its own row and leaves the order
		// as it was.
		shadowOf(act).receiveResult(comments, Activity.RESULT_OK, new Intent().putExtra("key_shoot_entity", third));
		assertEquals(17, Photos.photo(list, 0).getGuid());
		assertEquals(9, Photos.photo(list, 2).getCommentCount());
	}

	@Test
	public void hotListsByVotesAndSaysWhenNoMoreCome() throws Exception {
		HotPhotoActivity act = Photos.start(HotPhotoActivity.class, null);
		// Hot uses the multi-column list, which stays hidden until its data arrives.
		PullToRefreshMultiListView pull = (PullToRefreshMultiListView) act.findViewById(R.id.multi_list);
		Backend.await(() -> pull.getVisibility() == View.VISIBLE);
		ListAdapter hot = pull.getRefreshableView().getAdapter();
		assertEquals(17, hot.getCount());
		assertEquals(8, ((ShootEntity) hot.getItem(0)).getGuid());
		// Giving the list a size and dragging it up by 400 pixels starts the load-more pull on
		// this widget.
		PullToRefreshListViewTest.layout(pull, 480, 20000);
		PullToRefreshListViewTest.drag(pull, -400);
		Backend.await(() -> act.getString(R.string.photo_loadingmore_empty).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(17, hot.getCount());
	}

	@Test
	public void topicsAreSearchedAndATopicListsItsPhotos() throws Exception {
		SpecialTopicActivity act = Photos.start(SpecialTopicActivity.class, null);
		AbsListView grid = Photos.list(act, R.id.special_view);
		// Two topics before any search; the keyword narrows them to one.
		Backend.await(() -> grid.getCount() == 2);
		((EditText) act.findViewById(R.id.search_key)).setText("夜色");
		act.findViewById(R.id.select_text).performClick();
		Backend.await(() -> grid.getCount() == 1);
		// the next page of the search is empty; a refresh then asks for its first page again
		Photos.pullUp(grid);
		// The pull finds no further page and shows one toast.
		Backend.await(() -> ShadowToast.shownToastCount() == 1);
		ShadowToast.reset();
		// A refresh asks for the first page of the search again, so the topic stays and no toast
		// shows.
		act.onChildRefresh();
		Backend.await(() -> !((PullToRefreshBase<?>) grid.getParent().getParent()).isRefreshing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(1, grid.getCount());

		// The tapped topic is opened with its id as a string extra.
		grid.performItemClick(null, 0, 0);
		Intent topic = shadowOf(act).getNextStartedActivity();
		assertEquals("2", topic.getStringExtra("k_special_id"));
		SpecialTopicListDetailActivity photos = Photos.start(SpecialTopicListDetailActivity.class, topic);
		AbsListView list = Photos.list(photos, R.id.new_shoot_list);
		Backend.await(() -> list.getCount() == 2);
		assertEquals(8, Photos.photo(list, 0).getGuid());
		assertEquals(3, Photos.photo(list, 1).getGuid());
		// The topic's name becomes the title of its photo list.
		assertEquals("城市夜色", Photos.text(photos, R.id.top_title));
	}

	@Test
	public void theTopicChooserPagesOnAndReturnsTheTopicTapped() throws Exception {
		Config.PAGE_NUMBER = 1;
		try {
			SpecialTopicListActivity act = Photos.start(SpecialTopicListActivity.class, null);
			AbsListView list = Photos.list(act, R.id.specialtopic_list);
			Backend.await(() -> list.getCount() == 1);
			Photos.pullUp(list);
			Backend.await(() -> list.getCount() == 2);
			// Tapping a row in the chooser ends it and returns the topic as its result.
			list.performItemClick(null, 1, 1);
			assertTrue(act.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
			SpecialTopicEntity topic = (SpecialTopicEntity) shadowOf(act).getResultIntent()
					.getSerializableExtra("specialTopicEntity");
			assertEquals("城市夜色", topic.getSubjectName());
		} finally {
			Config.PAGE_NUMBER = 15;
		}
	}

	@Test
	public void searchFindsByKeyWordAndOpensTheDetail() throws Exception {
		PhotoSearchActivity act = Photos.start(PhotoSearchActivity.class, null);
		act.findViewById(R.id.select_location).performClick();
		// An empty keyword is refused with a toast.
		assertEquals(act.getString(R.string.photo_keyword_empty), ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.search_key)).setText("西湖");
		act.findViewById(R.id.select_location).performClick();
		AbsListView list = Photos.list(act, R.id.new_shoot_list);
		Backend.await(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailPhotoActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the tapped photo as the serialized entity.
		assertEquals(1, ((ShootEntity) detail.getSerializableExtra("key_shoot_entity")).getGuid());
	}

	@Test
	public void topicsDropASearchClearedWhileItRunsAndMeetNoNetworkWithTheGridShown() throws Exception {
		// A screen that is created and then destroyed must leave the size of PhotoMgr's observer
		// list unchanged.
		List<?> observers = ReflectionHelpers.getField(ReflectionHelpers.getField(PhotoMgr.getInstance(), "mObservable"), "mObservers");
		int registered = observers.size();
		Robolectric.buildActivity(SpecialTopicActivity.class).setup().destroy();
		assertEquals(registered, observers.size());

		SpecialTopicActivity act = Photos.start(SpecialTopicActivity.class, null);
		AbsListView grid = Photos.list(act, R.id.special_view);
		Backend.await(() -> grid.getCount() == 2);
		EditText key = (EditText) act.findViewById(R.id.search_key);
		key.setText("夜色");
		act.findViewById(R.id.select_text).performClick();
		// The key is cleared while the search is still running. Once the search ends, its result
		// is dropped and the grid keeps both topics.
		key.setText("");
		SearchSpecialBo search = ReflectionHelpers.getField(act, "searchBo");
		Backend.await(() -> !search.isRunning());
		assertEquals(2, grid.getCount());

		Photos.network(false);
		act.onChildRefresh();
		// Offline, the refresh ends at once instead of staying in the refreshing state.
		assertFalse(((PullToRefreshBase<?>) act.findViewById(R.id.special_view)).isRefreshing());
		// Queued main-thread work runs first, so the data notification and the city change reach a
		// settled screen, and the grid must stay visible.
		shadowOf(Looper.getMainLooper()).idle();
		PhotoMgr.getInstance().notifyDataSetChanged();
		act.onCityChange();
		assertEquals(View.VISIBLE, act.findViewById(R.id.special_view).getVisibility());
	}

	@Test
	public void theTopicsAndATopicsPhotosPullAFailedPageAgain() throws Exception {
		Config.PAGE_NUMBER = 1;
		try {
			SpecialTopicActivity topics = Photos.start(SpecialTopicActivity.class, null);
			AbsListView grid = Photos.list(topics, R.id.special_view);
			Backend.await(() -> grid.getCount() == 1);
			// The condition is the failure toast to wait for; the later pull must bring in the
			// grid's second page.
			Photos.pullUpFailingOnce(grid, () -> ShadowToast.shownToastCount() == 1);
			Backend.await(() -> grid.getCount() == 2);

			Intent topic = new Intent().putExtra("k_special_id", "2");
			SpecialTopicListDetailActivity act = Photos.start(SpecialTopicListDetailActivity.class, topic);
			AbsListView list = Photos.list(act, R.id.new_shoot_list);
			Backend.await(() -> list.getCount() == 1);
			Photos.pullUpFailingOnce(list, () -> act.getString(R.string.photo_load_list_fail).equals(ShadowToast.getTextOfLatestToast()));
			Backend.await(() -> list.getCount() == 2);
			// The topic's second page holds photo 3, so the page that failed is the one fetched
			// and not a later one.
			assertEquals(3, Photos.photo(list, 1).getGuid());
			Photos.network(false);
			Photos.pullUp(list);
			// Offline, the pull ends at once.
			assertFalse(((PullToRefreshBase<?>) act.findViewById(R.id.new_shoot_list)).isRefreshing());
		} finally {
			Config.PAGE_NUMBER = 15;
		}
	}

	@Test
	public void theTopicChooserPullsAFailedPageAgainAndSearchesWithoutNetworkOnItsOwnList() throws Exception {
		Config.PAGE_NUMBER = 1;
		try {
			SpecialTopicListActivity act = Photos.start(SpecialTopicListActivity.class, null);
			AbsListView list = Photos.list(act, R.id.specialtopic_list);
			Backend.await(() -> list.getCount() == 1);
			Photos.pullUpFailingOnce(list, () -> act.getString(R.string.photo_specialtopic_load_fail).equals(ShadowToast.getTextOfLatestToast()));
			Backend.await(() -> list.getCount() == 2);
			Photos.network(false);
			((EditText) act.findViewById(R.id.specialtopic_search_content)).setText("街景");
			act.findViewById(R.id.specialtopic_search_btn).performClick();
			// With no network, row 1 is still the second topic after the search, and it is
			// returned as before.
			list.performItemClick(null, 1, 1);
			SpecialTopicEntity topic = (SpecialTopicEntity) shadowOf(act).getResultIntent()
					.getSerializableExtra("specialTopicEntity");
			assertEquals("城市夜色", topic.getSubjectName());
		} finally {
			Config.PAGE_NUMBER = 15;
		}
	}

	@Test
	public void hotWithoutNetworkOffersItsErrorViewAndEndsAPull() throws Exception {
		Photos.network(false);
		HotPhotoActivity act = Photos.start(HotPhotoActivity.class, null);
		PullToRefreshMultiListView pull = (PullToRefreshMultiListView) act.findViewById(R.id.multi_list);
		View error = act.findViewById(R.id.load_error);
		error.performClick();
		// Offline, tapping the error view leaves the loading bar hidden and the error view shown.
		assertEquals(View.GONE, act.findViewById(R.id.loading_bar).getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		Photos.network(true);
		error.performClick();
		Backend.await(() -> pull.getVisibility() == View.VISIBLE);
		Photos.network(false);
		PullToRefreshListViewTest.layout(pull, 480, 20000);
		PullToRefreshListViewTest.drag(pull, -400);
		// An offline pull on the hot list ends at once.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void hotLeavesNoCityObserverBehind() throws Exception {
		List<?> observers = ReflectionHelpers.getField(
				ReflectionHelpers.getField(PhotoMgr.getInstance(), "mObservable"), "mObservers");
		int before = observers.size();
		Robolectric.buildActivity(HotPhotoActivity.class).setup().destroy();
		assertEquals(before, observers.size());
	}

	@Test
	public void latestSendsAgainALoadStoppedOrNotDone() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		// AsyncTasks now queue on this executor and run only when runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<LatestPhotoActivity> screen = Robolectric.buildActivity(LatestPhotoActivity.class).setup();
		AbsListView list = Photos.list(screen.get(), R.id.new_shoot_list);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent().getParent();
		// a pull while the first page loads, then the screen left and come back to
		Photos.pullUp(list);
		screen.pause().resume();
		tasks.runAll();
		// After runAll the list holds the first page, newest photo first, and the pull indicator
		// has ended.
		Backend.await(() -> list.getCount() == 15 && !pull.isRefreshing());
		assertEquals(17, Photos.photo(list, 0).getGuid());
		// the next page meets no network, so the pull after it asks for that page again
		Photos.pullUpWithoutNetworkOnce(list);
		tasks.runAll();
		// A count of 17 means the second page, the one that met no network, was asked for again.
		Backend.await(() -> list.getCount() == 17);
	}

	@Test
	public void searchDropsTheOldKeyAndSendsAgainWhatWasNotLoaded() throws Exception {
		Config.PAGE_NUMBER = 1;
		try {
			PausedExecutorService tasks = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(tasks);
			ActivityController<PhotoSearchActivity> screen = Robolectric.buildActivity(PhotoSearchActivity.class).setup();
			PhotoSearchActivity act = screen.get();
			AbsListView list = Photos.list(act, R.id.new_shoot_list);
			PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent().getParent();
			Photos.network(false);
			act.findViewById(R.id.top_right).performClick();
			// Offline, the top-right button leaves the loading bar hidden.
			assertEquals(View.GONE, act.findViewById(R.id.loading_bar).getVisibility());
			Photos.network(true);
			EditText key = (EditText) act.findViewById(R.id.search_key);
			key.setText("西湖");
			act.findViewById(R.id.select_location).performClick();
			// A second key is searched before the first search runs, and only the last key's
			// results reach the list.
			key.setText("公园");
			act.findViewById(R.id.select_location).performClick();
			Photos.pullUp(list);
			tasks.runAll();
			Backend.await(() -> list.getCount() == 1 && !pull.isRefreshing());
			assertEquals(17, Photos.photo(list, 0).getGuid());
			Photos.pullUpWithoutNetworkOnce(list);
			tasks.runAll();
			Backend.await(() -> list.getCount() == 2);
			assertEquals(12, Photos.photo(list, 1).getGuid());
			// a page still loading when the screen is left is asked for on return
			Photos.pullUp(list);
			screen.pause().resume();
			tasks.runAll();
			Backend.await(() -> list.getCount() == 3);
			// The third page of this search holds photo 1, so the page left loading was asked for
			// again on return.
			assertEquals(1, Photos.photo(list, 2).getGuid());
		} finally {
			Config.PAGE_NUMBER = 15;
		}
	}

	@Test
	public void aRecycledLatestRowShowsNoNameLeftFromItsLastPhoto() throws Exception {
		LatestPhotoAdapter adapter = new LatestPhotoAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		adapter.add(Arrays.asList(Photos.shot("{mobile:'137****0003',userName:'137****0003'}"),
				Photos.shot("{mobile:'139****0002'}")));
		// Row 0's view, which showed a user name, is recycled for a photo without one, and the
		// name must not carry over.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", Photos.text(row, R.id.user_name));
	}
}
