/*
 * Opens the photo detail screen, the comment list and the full-screen viewer through Photos.start,
 * each with a ShootEntity in the key_shoot_entity extra. Photos.reset runs before each test, and
 * some tests turn the backend or the network off to check that loads end and failed pages are
 * asked for again. The detail screen and the comment list hand the edited entity back as their
 * result, and that is how vote, favourite and comment counts reach the screen that opened them.
 */
package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.datamgr.CommentMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.widget.DetailImageView;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.wisdom.photo.wiget.GestureImageView;
import cn.welravia.wisdom.tools.MD5;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/**
 * A photo's detail: votes, favourites, its comments, publishing and removing a comment; the comment
 * list; the full-screen view that saves the image.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPhotoActivityTest {

	/** Photo 2 of the seed data, as the lists hand it on. */
	static final String PHOTO_2 = "{guid: 2, link: 'photo/3.jpg', thumbnail: 'photo/3.jpg', pubDate: '2013-09-01 10:14',"
			+ " title: '拥堵', desc: '五一广场人很多', locationName: '五一广场', subjectName: '榕城街景',"
			+ " mobile: '139****0002', trueMobile: '13900000002', userName: '139****0002',"
			+ " voteCount: 3, collectCount: 1, commentCount: 1, check: true}";

	@Before
	public void setUp() throws Exception {
		Photos.reset();
	}

	/**
	 * Gson builds the entity, which goes in as a Serializable extra.
	 */
	static Intent detailOf(String json) {
		return new Intent().putExtra("key_shoot_entity", new Gson().fromJson(json, ShootEntity.class));
	}

	@Test
	public void votesFavouritesAndACommentPublishedAndRemoved() throws Exception {
		DetailPhotoActivity act = Photos.start(DetailPhotoActivity.class, detailOf(PHOTO_2));
		AbsListView comments = Photos.list(act, R.id.detail_comment_list);
		Backend.await(() -> comments.getCount() == 2); // the header and one comment
		assertEquals("139****0002", Photos.text(act, R.id.detail_username));
		// The content line joins the title and the description with & and wraps the subject in #.
		assertEquals("拥堵&五一广场人很多 #榕城街景#", Photos.text(act, R.id.detail_content));

		// Each tap toggles, so the second tap takes the vote or favourite back and the count drops
		// by one again.
		act.findViewById(R.id.detail_praise_layout).performClick();
		Backend.await(() -> Photos.text(act, R.id.detail_praise_count).equals("4"));
		act.findViewById(R.id.detail_praise_layout).performClick();
		Backend.await(() -> Photos.text(act, R.id.detail_praise_count).equals("3"));
		act.findViewById(R.id.detail_collect_layout).performClick();
		Backend.await(() -> Photos.text(act, R.id.detail_collect_count).equals("2"));
		act.findViewById(R.id.detail_collect_layout).performClick();
		Backend.await(() -> Photos.text(act, R.id.detail_collect_count).equals("1"));

		act.findViewById(R.id.detail_comment_layout).performClick();
		Intent publish = shadowOf(act).getNextStartedActivity();
		// The publish screen is told which photo to comment on by its guid in the k_guid extra.
		assertEquals(2, publish.getLongExtra("k_guid", 0));
		CommentPublishActivity editor = Photos.start(CommentPublishActivity.class, publish);
		EditText content = (EditText) editor.findViewById(R.id.comment_content);
		editor.findViewById(R.id.comment_publish).performClick();
		// Publishing with no text puts an error on the field.
		assertNotNull(content.getError());
		content.setText("路口又堵了 ok");
		// a Chinese character counts one, a Latin one half: 5 + 4 * 0.5 = 7
		assertEquals(editor.getString(R.string.photo_share_calculate, 133), Photos.text(editor, R.id.comment_content_count));
		editor.findViewById(R.id.comment_publish).performClick();
		// The editor finishes itself after a successful publish, so waiting for isFinishing waits
		// for the send.
		Backend.await(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// Delivering the editor's result makes the detail screen reload its comments.
		shadowOf(act).receiveResult(publish, Activity.RESULT_OK, null);
		Backend.await(() -> Photos.text(act, R.id.comment_count).equals("2"));
		// Photos.layout lays the list out so that getChildAt returns real rows; child 0 is the
		// header.
		Photos.layout(comments);
		View mine = comments.getChildAt(1);
		assertEquals("我", ((TextView) mine.findViewById(R.id.comment_username)).getText().toString());
		assertEquals("路口又堵了 ok", ((TextView) mine.findViewById(R.id.comment_content)).getText().toString());
		// Deleting goes through a confirmation dialog, and its sure button sends the removal.
		mine.findViewById(R.id.comment_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		Backend.await(() -> Photos.text(act, R.id.comment_count).equals("1"));
		// One comment is left, plus the header.
		assertEquals(2, comments.getCount());

		act.finish();
		// Finishing puts the entity back as the result, with every count at its starting value
		// after the toggles and the delete.
		ShootEntity back = (ShootEntity) shadowOf(act).getResultIntent().getSerializableExtra("key_shoot_entity");
		assertEquals(3, back.getVoteCount());
		assertEquals(1, back.getCollectCount());
		assertEquals(1, back.getCommentCount());
	}

	@Test
	public void theCommentListShowsMineAndHandsThePhotoBack() throws Exception {
		// Photo 1 is passed both as the entity and as its guid in k_guid.
		Intent intent = detailOf("{guid: 1, check: true}").putExtra("k_guid", 1L);
		CommentListActivity act = Photos.start(CommentListActivity.class, intent);
		AbsListView list = Photos.list(act, R.id.comment_list);
		Backend.await(() -> list.getCount() == 2);
		Photos.layout(list);
		assertEquals("我", ((TextView) list.getChildAt(0).findViewById(R.id.comment_username)).getText().toString());
		// Own comments show the name 我, and another user's row hides its delete button.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.comment_delete).getVisibility());
		act.findViewById(R.id.comment_layout).performClick();
		assertEquals(1, shadowOf(act).getNextStartedActivity().getLongExtra("k_guid", 0));
		act.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		ShootEntity back = (ShootEntity) shadowOf(act).getResultIntent().getSerializableExtra("key_shoot_entity");
		// The returned comment count matches the two comments the list loaded.
		assertEquals(2, back.getCommentCount());
	}

	@Test
	public void thePhotoOpensFullScreenAndIsSavedOnce() throws Exception {
		DetailPhotoActivity act = Photos.start(DetailPhotoActivity.class, detailOf(PHOTO_2));
		DetailImageView image = (DetailImageView) act.findViewById(R.id.detail_image);
		// Waits until the detail image holds a bitmap wider than 16 pixels before opening it full
		// screen.
		Backend.await(() -> image.bitmap != null && image.bitmap.getWidth() > 16);
		image.performClick();
		Intent full = shadowOf(act).getNextStartedActivity();
		PhotoFullScreenActivity screen = Photos.start(PhotoFullScreenActivity.class, full);
		GestureImageView view = (GestureImageView) screen.findViewById(R.id.image);
		Backend.await(() -> view.getImageBitmap() != null && view.getImageBitmap().getWidth() > 16);
		// Saved images are named by the MD5 of the photo link, as .png under the save folder, so
		// saving the same photo twice finds the same file.
		String path = Config.SDCARD_PHOTO_SAVE + "/" + MD5.getMD5Str("photo/3.jpg") + ".png";
		screen.findViewById(R.id.photo_save_as).performClick();
		assertEquals(screen.getString(R.string.photo_detail_image_save_success) + path, ShadowToast.getTextOfLatestToast());
		assertTrue(new File(path).length() > 0);
		// The second save finds the file and reports it as already saved, with the same path.
		screen.findViewById(R.id.photo_save_as).performClick();
		assertEquals(screen.getString(R.string.photo_detail_image_has_saved) + path, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentPageThatFailedIsAskedForAgain() throws Exception {
		// Both screens start with the backend down, so each shows one failure toast.
		Backend.offline();
		DetailPhotoActivity detail = Photos.start(DetailPhotoActivity.class, detailOf(PHOTO_2));
		CommentListActivity all = Photos.start(CommentListActivity.class, detailOf("{guid: 1}").putExtra("k_guid", 1L));
		Backend.await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(detail.getString(R.string.photo_comment_load_fail), ShadowToast.getTextOfLatestToast());
		Backend.start();
		AbsListView comments = Photos.list(detail, R.id.detail_comment_list);
		// Pulling up after the backend returns asks again for the comment page that failed.
		Photos.pullUp(comments);
		Backend.await(() -> comments.getCount() == 2); // the header and page 1's comment
		AbsListView list = Photos.list(all, R.id.comment_list);
		Photos.pullUp(list);
		Backend.await(() -> list.getCount() == 2);
	}

	@Test
	public void offlineTheRefreshThePullAndTheVoteStop() throws Exception {
		DetailPhotoActivity detail = Photos.start(DetailPhotoActivity.class, detailOf(PHOTO_2));
		CommentListActivity all = Photos.start(CommentListActivity.class, detailOf("{guid: 1}").putExtra("k_guid", 1L));
		AbsListView comments = Photos.list(detail, R.id.detail_comment_list);
		AbsListView list = Photos.list(all, R.id.comment_list);
		Backend.await(() -> comments.getCount() == 2 && list.getCount() == 2);
		// With the network reported off, a refresh does not start its animation, and pulls end at
		// once instead of staying in the refreshing state.
		Photos.network(false);
		detail.findViewById(R.id.comment_btn_refresh).performClick();
		assertNull(detail.findViewById(R.id.comment_btn_refresh).getAnimation());
		Photos.pullUp(comments);
		assertFalse(((PullToRefreshBase<?>) detail.findViewById(R.id.detail_comment_list)).isRefreshing());
		Photos.pullUp(list);
		assertFalse(((PullToRefreshBase<?>) all.findViewById(R.id.comment_list)).isRefreshing());
		View praise = detail.findViewById(R.id.detail_praise_layout);
		View collect = detail.findViewById(R.id.detail_collect_layout);
		praise.performClick();
		collect.performClick();
		// The tap shows the network-error toast.
		assertTrue(praise.isEnabled() && collect.isEnabled()); // a tap once back online is sent
		assertEquals(detail.getString(R.string.photo_network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closedCommentScreensLeaveNoObserver() throws Exception {
		// Reads the observer list inside CommentMgr's mObservable by reflection. Each open comment
		// screen adds one observer, and destroying the screen must remove it.
		List<?> observers = ReflectionHelpers.getField(ReflectionHelpers.getField(CommentMgr.getInstance(), "mObservable"), "mObservers");
		int before = observers.size();
		ActivityController<DetailPhotoActivity> detail = Robolectric.buildActivity(DetailPhotoActivity.class, detailOf(PHOTO_2)).setup();
		ActivityController<CommentListActivity> all = Robolectric.buildActivity(CommentListActivity.class,
				detailOf("{guid: 1}").putExtra("k_guid", 1L)).setup();
		assertEquals(before + 2, observers.size());
		detail.destroy();
		all.destroy();
		assertEquals(before, observers.size());
	}
}
