/*
 * Drives the photo share flow end to end through the real screens under Robolectric, against the
 * replacement server. setUp resets the shared state and sets the location system properties the
 * share screen's place is expected to come from. tearDown clears those properties, because system
 * properties outlive a test. The Gallery provider takes the place of the media store and answers
 * an album pick with one path or none. The tests cover a photo picked from the home tabs through
 * to the latest list and my shots, a road report from the share board, and a publish whose network
 * goes away midway.
 */
package cn.welravia.external.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.welravia.external.photo.bo.MyShootBo;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.external.photo.tools.PhotoAlertDialog;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

import java.io.File;
import java.util.Map;

/**
 * The photo home's tabs, and a photo picked, given a topic and a place, published, seen in the latest
 * list and removed from my shots; a road report published from the share board's entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoActivityTest {

	@Before
	public void setUp() throws Exception {
		Photos.reset();
		// The share screen is expected to show city and street joined: 福州市 plus 八一七路 gives
		// 福州市八一七路, the text the first test waits for.
		System.setProperty("baidu.location.latitude", "26.08");
		System.setProperty("baidu.location.longitude", "119.3");
		System.setProperty("baidu.location.city", "福州市");
		System.setProperty("baidu.location.street", "八一七路");
	}

	@After
	public void tearDown() {
		// System properties are JVM-wide, so leaving them set would hand this location to every
		// later test.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.street");
	}

	/** The gallery: the one picture it holds, or no row when it holds none. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared between the test and the provider instance Robolectric creates: the test sets it
		 * before each result it delivers, and query reads it at that moment.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is returned, whatever projection is asked for, since the file
			// path is all the pick reads from the row.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// With path null the cursor has no rows; the first test delivers that case once before
			// the real picture.
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPhotoPickedIsPublishedSeenInLatestAndRemovedFromMyShots() throws Exception {
		PhotoMainActivity home = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
		// The home screen opens on the latest tab; each click below switches tabs, and the tab
		// shown is checked through the spec's content intent.
		assertEquals(LatestPhotoActivity.class.getName(), Photos.tab(home));
		home.findViewById(R.id.photo_hot_layout).performClick();
		assertEquals(HotPhotoActivity.class.getName(), Photos.tab(home));
		home.findViewById(R.id.photo_special_layout).performClick();
		assertEquals(SpecialTopicActivity.class.getName(), Photos.tab(home));
		home.findViewById(R.id.photo_my_layout).performClick();
		assertEquals(MyPhotoActivity.class.getName(), Photos.tab(home));

		home.findViewById(R.id.photo_photograph_layout).performClick();
		// The picker is cancelled as a touch outside would cancel it; the check below then shows
		// that a picker closed this way is not kept for the next click.
		ShadowDialog.getLatestDialog().cancel(); // a touch outside
		Backend.await(() -> true);
		// The dialogs map is keyed by the screen's toString(), so that is the key looked up.
		Map<String, ?> pickers = ReflectionHelpers.getStaticField(PhotoAlertDialog.class, "dialogs");
		assertFalse(pickers.containsKey(home.toString()));
		home.findViewById(R.id.photo_photograph_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_alert_album).performClick();
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Gallery.path = null; // a provider with no row for the pick opens the board without a picture
		Robolectric.setupContentProvider(Gallery.class, "media");
		Intent pick = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		// First result, with no row: the share board is still started, only without a picture.
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, pick);
		assertEquals(SharePhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		File picked = Photos.seedImage(home, "picked.jpg", 4);
		Gallery.path = picked.getPath();
		// Same pick again, now with the seeded file's path; the share intent this starts is the
		// one the share screen is built from.
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, pick);
		Intent share = shadowOf(home).getNextStartedActivity();

		SharePhotoActivity act = Robolectric.buildActivity(SharePhotoActivity.class, share).setup().get();
		// Waits for the place to fill in from the location properties set in setUp.
		Backend.await(() -> Photos.text(act, R.id.share_location).equals("福州市八一七路"));
		act.findViewById(R.id.share_specialtopic).performClick();
		Intent topics = shadowOf(act).getNextStartedActivity();
		assertEquals(SpecialTopicListActivity.class.getName(), topics.getComponent().getClassName());
		SpecialTopicEntity topic = new Gson().fromJson("{id: 2, subjectName: '城市夜色'}", SpecialTopicEntity.class);
		// Delivers topic 2 as if picked from the topic list, under the specialTopicEntity key of
		// that screen's result.
		shadowOf(act).receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("specialTopicEntity", topic));
		act.findViewById(R.id.photo_share_sina).performClick();
		((EditText) act.findViewById(R.id.share_content)).setText("八一七路的夜");
		act.findViewById(R.id.photo_share_publish).performClick();
		Backend.await(act::isFinishing);
		assertEquals(act.getString(R.string.photo_share_social_success), ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.share_img)).getDrawable()).getBitmap();
		// The picture of the closing screen must not be recycled while it may still be drawn; a
		// null bitmap also passes.
		assertTrue(shown == null || !shown.isRecycled()); // the closing screen may still draw it

		LatestPhotoActivity latest = Robolectric.buildActivity(LatestPhotoActivity.class).setup().get();
		AbsListView list = Photos.list(latest, R.id.new_shoot_list);
		// Fifteen rows is a full first page with the new photo in it; as the newest photo it sits
		// at row 0.
		Backend.await(() -> list.getCount() == 15);
		ShootEntity mine = Photos.photo(list, 0);
		assertEquals("八一七路的夜", mine.getDesc());
		assertEquals("城市夜色", mine.getSubjectName());
		assertEquals("福州市八一七路", mine.getLocationName());
		assertEquals(Photos.ME, mine.getTrueMobile());
		assertTrue(mine.getLink().startsWith("photo/upload/"));
	
		MyPhotoActivity my = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
		AbsListView shots = Photos.list(my, R.id.photo_my_shoot_listview);
		// Seven shots belong to the test user, the one just published among them.
		Backend.await(() -> shots.getCount() == 7);
		// Rows exist as child views only after layout; child 1 is a shot whose review failed.
		Photos.layout(shots);
		assertEquals(my.getString(R.string.photo_verify_fail), Photos.text(shots.getChildAt(1), R.id.photo_verify));
		shots.getChildAt(0).findViewById(R.id.photo_my_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		// The row is gone right after the confirm, before the server replies: 7 − 1 = 6; the toast
		// awaited below comes with the reply.
		assertEquals(6, shots.getCount());
		Backend.await(() -> my.getString(R.string.photo_remove_shoot_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRoadReportFromTheShareBoardIsPublishedUnderTheLoggedInMobile() throws Exception {
		File picked = Photos.seedImage(RuntimeEnvironment.getApplication(), "road.jpg", 1);
		Intent intent = new Intent().putExtra("imagePath", picked.getPath()).putExtra("shareSource", "八一七路口")
				.putExtra("cityCode", "3501").putExtra("shareType", "1");
		CustomUmengSharePhotoActivity act = Photos.start(CustomUmengSharePhotoActivity.class, intent);
		// The board gets the activity code from the server, and 101 is the value it is expected to
		// arrive at.
		Backend.await(() -> "101".equals(PhotoMgr.getInstance().getActivityCode(act)));
		// The road-block choice is expected back as the report's title 拥堵.
		act.findViewById(R.id.share_road_block).performClick();
		act.findViewById(R.id.share_specialtopic).performClick();
		SpecialTopicEntity topic = new Gson().fromJson("{id: 13, subjectName: '城市印象'}", SpecialTopicEntity.class);
		// The topic list's result is delivered straight to the intent the topic button started.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("specialTopicEntity", topic));
		act.findViewById(R.id.photo_share_publish).performClick();
		Backend.await(act::isFinishing);

		// Read back through MyShootBo instead of a screen; the newest shot comes first, so item 0
		// is this report.
		BaseResp mine = Photos.call(r -> MyShootBo.newInstance(act).query(r, 1, Photos.ME));
		ShootEntity report = ((QueryShootResp) mine.getObj()).getList().get(0);
		assertEquals("拥堵", report.getTitle());
		// The place comes from the shareSource extra, not from the location properties.
		assertEquals("八一七路口", report.getLocationName());
		assertEquals("城市印象", report.getSubjectName());
		// Removing the report by the guid the query returned must succeed too.
		assertTrue(Photos.call(r -> MyShootBo.newInstance(act).removeMyShoot(r, String.valueOf(report.getGuid())))
				.isSuccess());
	}

	@Test
	public void theConnectionLostAfterTheUploadEndsThePublish() throws Exception {
		File picked = Photos.seedImage(RuntimeEnvironment.getApplication(), "lost.jpg", 2);
		// With an empty intent the screen takes its picture from the k_share_photo preference.
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "k_share_photo", picked.getPath());
		SharePhotoActivity act = Photos.start(SharePhotoActivity.class, new Intent());
		((EditText) act.findViewById(R.id.share_content)).setText("断网了");
		act.findViewById(R.id.photo_share_publish).performClick();
		// The network goes only after publish is tapped, so a later step of the publish meets the
		// lost connection.
		Photos.network(false);
		// The loading dialog closing is the sign that the publish gave up.
		Backend.await(() -> !LoadingDialog.getDialog(act).isShowing());
		assertEquals(act.getString(R.string.photo_network_error), ShadowToast.getTextOfLatestToast());
		// Unlike a successful publish, the failure leaves the screen open.
		assertFalse(act.isFinishing());
	}
}
