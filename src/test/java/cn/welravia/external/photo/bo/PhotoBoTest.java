/*
 * Checks the photo module's business calls directly against the replacement server, with no photo
 * screen involved. Each test resets the shared state and builds a bare Activity to use as context.
 * call hands a CallRecorder to a Bo or PhotoApiService method and returns the reply, and photos()
 * asserts success before unwrapping the photo list. Several tests change server data by voting,
 * favouriting, commenting or publishing, then undo the change and check that the lists return to
 * what they were. The Upload callback collects ImageUploadBo's reply, which does not go through
 * CallRecorder.
 */
package cn.welravia.external.photo.bo;

import static cn.welravia.external.photo.activity.Photos.ME;
import static cn.welravia.external.photo.activity.Photos.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.config.BaseConfig;
import cn.welravia.external.photo.activity.Photos;
import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.resp.ActivitySpecialTopicResp;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.external.photo.upload.ImageUploadBo;
import cn.welravia.external.photo.upload.UpLoadImageResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import server.Backend;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo module's calls through its own Bo and API classes, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Photos.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<ShootEntity> photos(BaseResp resp) {
		// The reply's desc becomes the assertion message, so a failed call reports the server's
		// reason.
		assertTrue(resp.getDesc(), resp.isSuccess());
		return ((QueryShootResp) resp.getObj()).getList();
	}

	private static List<Long> guids(List<ShootEntity> list) {
		List<Long> guids = new ArrayList<Long>();
		for (ShootEntity e : list) {
			guids.add(e.getGuid());
		}
		return guids;
	}

	private List<ShootEntity> latest(int page) throws Exception {
		// One page of the latest photos of city 3501, the same city reset chooses.
		return photos(call(r -> new LatestBo(activity, r).query(page, "3501")));
	}

	@Test
	public void latestPagesByDateThenNoMore() throws Exception {
		List<ShootEntity> first = latest(1);
		// The city holds 17 photos: a full first page of 15, newest first, then 2 more on page 2.
		assertEquals(15, first.size());
		for (int i = 1; i < first.size(); i++) {
			assertTrue(first.get(i - 1).getPubDate().compareTo(first.get(i).getPubDate()) >= 0);
		}
		List<ShootEntity> second = latest(2);
		assertEquals(2, second.size());
		// Page 2 carries on after page 1 without repeating a photo.
		assertFalse(guids(first).contains(second.get(0).getGuid()));
		// Page 3 lies past the end (15 + 2 = 17) and gets status 1016 instead of an empty success,
		// the same status an empty favourites list and a search with no hit get.
		assertEquals("1016", call(r -> new LatestBo(activity, r).query(3, "3501")).getStatus());
	}

	@Test
	public void hotFollowsAVoteAndItsCancel() throws Exception {
		PhotoApiService api = PhotoApiService.getService(activity);
		// photo 15 has one vote less than photo 1 and is newer: one vote puts it ahead
		List<Long> before = guids(photos(call(r -> api.queryHotShoot(r, 1, 25))));
		assertTrue(before.indexOf(15L) > before.indexOf(1L));

		assertTrue(call(r -> api.vote(r, 15)).isSuccess());
		// A second vote on the same photo gets status 1003 and leaves the count unchanged, as the
		// count of 12 below shows.
		assertEquals("1003", call(r -> api.vote(r, 15)).getStatus());
		List<ShootEntity> hot = photos(call(r -> api.queryHotShoot(r, 1, 25)));
		for (int i = 1; i < hot.size(); i++) {
			assertTrue(hot.get(i - 1).getVoteCount() >= hot.get(i).getVoteCount());
		}
		ShootEntity voted = hot.get(guids(hot).indexOf(15L));
		assertTrue(voted.isVote());
		// Eleven votes before plus this one make 12, level with photo 1; at equal counts the newer
		// photo 15 now comes first.
		assertEquals(12, voted.getVoteCount());
		assertTrue(guids(hot).indexOf(15L) < guids(hot).indexOf(1L));

		assertTrue(call(r -> api.cancelVote(r, 15)).isSuccess());
		hot = photos(call(r -> api.queryHotShoot(r, 1, 25)));
		assertFalse(hot.get(guids(hot).indexOf(15L)).isVote());
		// After the cancel, the order is exactly what it was before the vote.
		assertEquals(before, guids(hot));
	}

	@Test
	public void favouriteAddedListedAndCancelled() throws Exception {
		MyFavBo fav = MyFavBo.newInstance(activity);
		// The test user starts with no favourites.
		assertEquals("1016", call(r -> fav.query(r, 1)).getStatus());
		assertTrue(call(r -> fav.addFav(r, "5")).isSuccess());
		List<ShootEntity> mine = photos(call(r -> fav.query(r, 1)));
		assertEquals(1, mine.size());
		assertEquals(5, mine.get(0).getGuid());
		assertTrue(mine.get(0).isCollect());
		// This user's add brings photo 5's collect count to 1.
		assertEquals(1, mine.get(0).getCollectCount());

		assertTrue(call(r -> fav.cancelFav(r, "5")).isSuccess());
		assertEquals("1016", call(r -> fav.query(r, 1)).getStatus());
	}

	@Test
	public void commentAddedCountedAndRemoved() throws Exception {
		assertTrue(call(r -> new CommentBo(activity, r).addComment(2, ME, "堵了半小时")).isSuccess());
		QueryCommentsResp resp = (QueryCommentsResp) call(r -> new CommentBo(activity, r).queryComment(1, 2)).getObj();
		// Photo 2 had one comment before; the new one makes 2 and is listed first.
		assertEquals(2, resp.getCommentCount());
		CommentEntity mine = resp.getList().get(0);
		assertEquals("堵了半小时", mine.getContent());
		assertEquals(ME, mine.getTrueMobile());

		assertTrue(call(r -> new CommentBo(activity, r).deleteComment(String.valueOf(mine.getCommentId()))).isSuccess());
		resp = (QueryCommentsResp) call(r -> new CommentBo(activity, r).queryComment(1, 2)).getObj();
		// Both the count and the list drop back to 1.
		assertEquals(1, resp.getCommentCount());
		assertEquals(1, resp.getList().size());
	}

	@Test
	public void keywordSearchWithAHitAndWithNone() throws Exception {
		List<ShootEntity> hits = photos(call(r -> new SearchBo(activity, r).query(1, "3501", "西湖")));
		assertEquals(1, hits.size());
		assertEquals("西湖公园", hits.get(0).getLocationName());
		assertEquals("1016", call(r -> new SearchBo(activity, r).query(1, "3501", "火星")).getStatus());
	}

	@Test
	public void topicsOfTheCityAndOfAnActivityAndATopicsPhotos() throws Exception {
		List<SpecialTopicEntity> city = ((SpecialTopicResp) call(r -> new SpecialTopicBo(activity, r).query(1))
				.getObj()).getList();
		// With no activity code set, the reply is the city's own topics, 2 of them.
		assertEquals(2, city.size());
		List<SpecialTopicEntity> found = ((SpecialTopicResp) call(
				r -> new SearchSpecialBo(activity, r).query(1, "3501", "夜色")).getObj()).getList();
		assertEquals("城市夜色", found.get(0).getSubjectName());

		List<ShootEntity> ofTopic = photos(call(r -> new SpecialDetailListBo(activity, r).query(1, "1")));
		assertEquals(3, ofTopic.size());
		// Topic 1's photos carry the subject name of the city's first topic.
		assertEquals(city.get(0).getSubjectName(), ofTopic.get(0).getSubjectName());

		// Setting an activity code changes SpecialTopicBo's reply to an ActivitySpecialTopicResp,
		// which carries the activity's name and its own topics.
		PhotoMgr.getInstance().setActivityCode(activity, "201");
		ActivitySpecialTopicResp act = (ActivitySpecialTopicResp) call(
				r -> new SpecialTopicBo(activity, r).query(1)).getObj();
		assertEquals("拍拍拍·路况直播", act.getActivityName());
		assertEquals(2, act.getList().size());
		assertEquals("早高峰路况", act.getList().get(0).getSubjectName());
	}

	@Test
	public void uploadPublishSeeInLatestAndMineThenRemove() throws Exception {
		File file = Photos.seedImage(activity, "share_photo.jpg", 3);
		List<UpLoadImageResp> upload = new ArrayList<UpLoadImageResp>();
		new ImageUploadBo().imageUpLoad(new Upload(upload), file.getPath(), "3501");
		Backend.await(() -> !upload.isEmpty());
		assertTrue(upload.get(0).isSuccess());
		String link = upload.get(0).getList().get(0).getFilePath();
		// The uploaded bytes are served back unchanged at the image root plus the returned file
		// path.
		assertArrayEquals(Files.readAllBytes(file.toPath()), new URL(BaseConfig.GET_IMAGE_ROOT_URL() + link)
				.openStream().readAllBytes());

		assertTrue(call(r -> {
			ShareBo share = new ShareBo(activity, r);
			// Of these fields, 畅通 is the one that comes back as the title, as asserted below.
			share.setParams("新拍的", "119.3", "26.08", "东街口", "", "", "畅通", ME, "1");
			share.sharePhoto(upload.get(0).getList().get(0), "3501");
		}).isSuccess());
		// The newest photo heads the latest list, so item 0 is the one just published.
		ShootEntity published = latest(1).get(0);
		assertEquals(link, published.getLink());
		assertEquals(upload.get(0).getList().get(0).getThumbnailFilePath(), published.getThumbnail());
		assertEquals("畅通", published.getTitle());

		MyShootBo my = MyShootBo.newInstance(activity);
		List<ShootEntity> mine = photos(call(r -> my.query(r, 1, ME)));
		assertEquals(published.getGuid(), mine.get(0).getGuid());
		assertTrue(mine.get(0).isCheck());
		assertEquals(7, mine.size());
		int del = 0, audit = 0, waiting = 0;
		for (ShootEntity e : mine) {
			del += e.isDel() ? 1 : 0;
			audit += e.isAudit() ? 1 : 0;
			waiting += !e.isDel() && !e.isAudit() && !e.isCheck() ? 1 : 0;
		}
		// Three of the 7 shots are deleted, under audit or neither reviewed nor checked, and
		// exactly 1 is deleted.
		assertEquals(3, del + audit + waiting);
		assertEquals(1, del);

		assertTrue(call(r -> my.removeMyShoot(r, String.valueOf(published.getGuid()))).isSuccess());
		assertFalse(guids(latest(1)).contains(published.getGuid()));
		// Removal takes the photo out of the latest list, and my shots drop from 7 to 6.
		assertEquals(6, photos(call(r -> my.query(r, 1, ME))).size());
	}

	@Test
	public void uploadOfAMissingFileEndsInAFailedCall() throws Exception {
		List<UpLoadImageResp> upload = new ArrayList<UpLoadImageResp>();
		// A path to no file still ends in one reply, and that reply must not be a success.
		new ImageUploadBo().imageUpLoad(new Upload(upload), "/no/such/file.jpg", "3501");
		Backend.await(() -> !upload.isEmpty());
		assertFalse(upload.get(0).isSuccess());
	}

	/** Keeps the upload's reply. */
	private static class Upload implements HttpCallBack<UpLoadImageResp> {
		/**
		 * The list the test waits on gets one entry per reply.
		 */
		private final List<UpLoadImageResp> into;

		Upload(List<UpLoadImageResp> into) {
			this.into = into;
		}

		@Override
		public void call(UpLoadImageResp response) {
			into.add(response);
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			// A network error adds an empty reply, so a test waiting for the list to fill is
			// released either way.
			into.add(new UpLoadImageResp());
		}
	}
}
