package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

import cn.welravia.external.photo.bo.MyFavBo;
import cn.welravia.external.photo.entity.ShootEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * My favourites (my shots are seen with the photo published in SharePhotoActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

	@Test
	public void myFavouritesAreListedAndOneCancelledLeavesTheList() throws Exception {
		Context app = Photos.reset();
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
		favs.getChildAt(0).findViewById(R.id.favorite_layer).performClick();
		Backend.await(() -> favs.getCount() == 1);
		assertEquals(5, Photos.photo(favs, 0).getGuid());
		Photos.call(r -> MyFavBo.newInstance(app).cancelFav(r, "5"));
	}
}
