/*
 * Checks MyPhotoActivity's two tabs, its own shots and its favourites, against the test backend.
 * Favourites are added and removed through MyFavBo around each test so the backend is left as it
 * was found. Photos.reset starts each test and also returns the context the MyFavBo calls need.
 * The last test checks MyFavAdapter on its own by feeding a recycled row back into getView.
 */
package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import cn.welravia.external.photo.adapter.MyFavAdapter;
import cn.welravia.external.photo.bo.MyFavBo;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import java.util.Arrays;

/**
 * My favourites (my shots are seen with the photo published in SharePhotoActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

	@Test
	public void myFavouritesAreListedAndOneCancelledLeavesTheList() throws Exception {
		Context app = Photos.reset();
		// Favourites are added before the screen opens, so its first load lists them, with the one
		// added last in the first row.
		Photos.call(r -> MyFavBo.newInstance(app).addFav(r, "5"));
		Photos.call(r -> MyFavBo.newInstance(app).addFav(r, "10"));
		MyPhotoActivity my = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
		my.findViewById(R.id.photo_top_fav).performClick();
		assertTrue(my.findViewById(R.id.photo_top_fav).isSelected());
		AbsListView favs = Photos.list(my, R.id.photo_myfav_listview);
		Backend.await(() -> favs.getCount() == 2);
		Photos.layout(favs);

		// the photo back from the comments of the second row replaces that row
		favs.getChildAt(1).findViewById(R.id.comment_layer).performClick();
		Intent comments = shadowOf(my).getNextStartedActivity();
		ShootEntity second = (ShootEntity) comments.getSerializableExtra("key_shoot_entity");
		assertEquals(5, second.getGuid());
		second.setCommentCount(4);
		shadowOf(my).receiveResult(comments, Activity.RESULT_OK, new Intent().putExtra("key_shoot_entity", second));
		assertEquals(10, Photos.photo(favs, 0).getGuid());
		assertEquals(4, Photos.photo(favs, 1).getCommentCount());

		Photos.layout(favs);
		// The favourite tap on row 0 cancels photo 10's favourite and removes its row, leaving
		// photo 5.
		favs.getChildAt(0).findViewById(R.id.favorite_layer).performClick();
		Backend.await(() -> favs.getCount() == 1);
		assertEquals(5, Photos.photo(favs, 0).getGuid());
		// Removes the remaining favourite so later tests start without it.
		Photos.call(r -> MyFavBo.newInstance(app).cancelFav(r, "5"));
	}

	@Test
	public void aPageThatFailedOrHadNoMoreIsAskedForAgain() throws Exception {
		Context app = Photos.reset();
		// One photo per page makes each pull ask for exactly one more; the finally block puts back
		// 15.
		Config.PAGE_NUMBER = 1;
		try {
			Photos.call(r -> MyFavBo.newInstance(app).addFav(r, "5"));
			Photos.call(r -> MyFavBo.newInstance(app).addFav(r, "10"));
			MyPhotoActivity my = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
			AbsListView shots = Photos.list(my, R.id.photo_my_shoot_listview);
			Backend.await(() -> shots.getCount() == 1);
			Photos.network(false);
			// The offline pull fails, and the next online pull must ask for that same second page
			// again.
			Photos.pullUp(shots);
			Photos.network(true);
			Photos.pullUp(shots);
			Backend.await(() -> shots.getCount() == 2);
			assertEquals(21, Photos.photo(shots, 1).getGuid());

			my.findViewById(R.id.photo_top_fav).performClick();
			AbsListView favs = Photos.list(my, R.id.photo_myfav_listview);
			Backend.await(() -> favs.getCount() == 1);
			Photos.network(false);
			Photos.pullUp(favs);
			Photos.network(true);
			Photos.pullUp(favs);
			Backend.await(() -> favs.getCount() == 2);
			Photos.pullUp(favs);
			// The next page is empty and the empty-page toast shows. After photo 3 is added, a
			// further pull must still ask for that page instead of treating the list as ended.
			Backend.await(() -> my.getString(R.string.photo_loadingmore_empty).equals(ShadowToast.getTextOfLatestToast()));
			Photos.call(r -> MyFavBo.newInstance(app).addFav(r, "3"));
			Photos.pullUp(favs);
			Backend.await(() -> favs.getCount() == 3);
			assertEquals(3, Photos.photo(favs, 2).getGuid());
		} finally {
			Config.PAGE_NUMBER = 15;
			// Cancels all three favourites even when an assertion failed, so other tests see none.
			for (String guid : new String[] { "3", "5", "10" }) {
				Photos.call(r -> MyFavBo.newInstance(app).cancelFav(r, guid));
			}
		}
	}

	@Test
	public void withoutAnAccountOrANetworkBothTabsEndTheirLoading() throws Exception {
		Context app = Photos.reset();
		// An empty stored mobile means there is no account. The second pass restores it and turns
		// the network off instead.
		SharedPreferencesUtil.setValue(app, "k_mobile", "");
		assertBothTabsEmpty(Robolectric.buildActivity(MyPhotoActivity.class).setup().get());
		SharedPreferencesUtil.setValue(app, "k_mobile", Photos.ME);
		Photos.network(false);
		assertBothTabsEmpty(Robolectric.buildActivity(MyPhotoActivity.class).setup().get());
	}

	/** Each tab shows its empty notice, its loading bar ended. */
	private static void assertBothTabsEmpty(MyPhotoActivity my) {
		// The favourites tab is shown first, so both tabs are checked after each has been opened.
		my.findViewById(R.id.photo_top_fav).performClick();
		for (int notice : new int[] { R.id.photo_my_nocontent, R.id.photo_myfav_nocontent }) {
			// Both tabs use the loading_bar id, so it is looked up inside each notice's parent
			// rather than on the whole activity.
			View tab = (View) my.findViewById(notice).getParent();
			assertEquals(View.VISIBLE, tab.findViewById(notice).getVisibility());
			assertEquals(View.INVISIBLE, tab.findViewById(R.id.loading_bar).getVisibility());
		}
	}

	@Test
	public void aRecycledFavouriteRowShowsNoPlaceOrNameLeftFromItsLastPhoto() throws Exception {
		Photos.reset();
		MyFavAdapter adapter = new MyFavAdapter(Robolectric.buildActivity(Activity.class).setup().get(), null);
		adapter.add(Arrays.asList(Photos.shot("{mobile:'137****0003',userName:'137****0003',locationName:'杨桥路'}"),
				Photos.shot("{mobile:'139****0002'}")));
		// Row 0's view, which showed a place and a name, is recycled for a photo with neither, and
		// both fields must come back empty.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", Photos.text(row, R.id.location));
		assertEquals("", Photos.text(row, R.id.user_name));
	}
}
