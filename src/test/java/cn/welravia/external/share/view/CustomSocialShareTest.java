/*
 * Tests for the news share board and the share entity. The first test loads a news page from
 * Backend, opens the board from the share button and picks a platform. It then checks that the
 * board closes, that a success toast appears and that only the chosen platform is signed in. The
 * second test writes an entity that holds a bitmap to Java serialization and reads it back. The
 * DrawnWebView shadow gives each WebView an empty picture, because the test host does not render
 * web pages.
 */
package cn.welravia.external.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.webkit.WebView;
import android.widget.GridView;

import cn.welravia.external.news.city.NewsPushActivity;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.share.entity.CustomSocialShareEntity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMInfoAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.Backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomSocialShareTest.DrawnWebView.class)
public class CustomSocialShareTest {

	/** The host has no web renderer: a WebView's picture is an empty page of the screen's size. */
	@Implements(WebView.class)
	public static class DrawnWebView extends ShadowWebView {
		/**
		 * Replaces WebView.capturePicture for every WebView in these tests: the picture is
		 * recorded at 480 by 800 with nothing drawn into it.
		 */
		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			picture.beginRecording(480, 800);
			picture.endRecording();
			return picture;
		}
	}

	@Test
	public void newsIsSharedToTheChosenPlatformAfterSignIn() throws Exception {
		// The backend is started before the activity is built, so the first request from the
		// activity is answered.
		Backend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPushActivity.class);
		intent.putExtra("NOTIFICATION_URL", "http://www.portal.example/httpClientParser/getNewsZWInfoById?id=1");
		final NewsPushActivity activity = Robolectric.buildActivity(NewsPushActivity.class, intent).setup().get();
		// The page has finished loading once news id 1, taken from the URL's id parameter, is
		// recorded as read; before that the share button has nothing to share.
		Backend.await(() -> NewsIsReadService.getInstance(activity).isExist("1"));

		activity.findViewById(cn.welravia.external.news.R.id.news_share_btn).performClick();
		Dialog board = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) board.findViewById(R.id.custom_share_platform_gridview);
		// The board offers five platforms.
		assertEquals(5, grid.getAdapter().getCount());
		assertFalse(UMInfoAgent.isOauthed(activity, SHARE_MEDIA.TENCENT));
		// Position 1 is the TENCENT entry: after the click only TENCENT is signed in, SINA is not,
		// and the board has been dismissed.
		grid.performItemClick(null, 1, 1);
		assertFalse(board.isShowing());
		Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UMInfoAgent.isOauthed(activity, SHARE_MEDIA.TENCENT));
		assertFalse(UMInfoAgent.isOauthed(activity, SHARE_MEDIA.SINA));
	}

	@Test
	public void anEntityHoldingAnImageIsSerializedWithoutIt() throws Exception {
		CustomSocialShareEntity entity = new CustomSocialShareEntity();
		entity.shareContent = "福州新闻";
		// Bitmap is not Serializable, so the round trip below succeeds only if the image field is
		// left out of the written form. The text field must come back unchanged.
		entity.imageBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(entity);
		CustomSocialShareEntity back = (CustomSocialShareEntity) new ObjectInputStream(
				new ByteArrayInputStream(out.toByteArray())).readObject();
		assertEquals("福州新闻", back.shareContent);
	}
}
