package cn.welravia.external.news.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.sqlite.service.NewsCollectService;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsPushActivityTest {

	private static final String PUSHED = "http://www.portal.example/httpClientParser/getNewsZWInfoById?id=";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private NewsPushActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPushActivity.class);
		intent.putExtra("NOTIFICATION_URL", url);
		return Robolectric.buildActivity(NewsPushActivity.class, intent).setup().get();
	}

	private int icon(NewsPushActivity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.news_collect_btn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushedArticleIsShownReadCollectedAndKeepsTheChosenFontSize() throws Exception {
		final NewsPushActivity activity = open(PUSHED + "1");
		assertEquals("新闻推送", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
		Backend.await(() -> NewsIsReadService.getInstance(activity).isExist("1"));
		WebView webView = (WebView) activity.findViewById(R.id.news_content_web_view);
		ShadowWebView web = shadowOf(webView);
		assertEquals("file:///android_asset/showNews.html", web.getLastLoadedUrl());
		NewsPushActivity.ShowNews news = (NewsPushActivity.ShowNews) web.getJavascriptInterface("news");
		assertEquals("福州地铁1号线开通", news.getTitle());
		assertEquals("福州日报", news.getSource());
		assertEquals("<p>地铁1号线今日起试运营，全线设站24座。</p>", news.getBody());
		assertEquals(0, news.getCurFontSize());
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.news_loading_content).getVisibility());
		assertEquals(R.drawable.news_uncollect, icon(activity));

		activity.findViewById(R.id.news_collect_btn).performClick();
		assertTrue(NewsCollectService.getInstance(activity).getCollect("1"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.news_collect, icon(activity));
		activity.findViewById(R.id.news_collect_btn).performClick();
		assertFalse(NewsCollectService.getInstance(activity).getCollect("1"));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.news_fontsize_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(20, news.getCurFontSize());
		assertEquals(1, web.getReloadInvocations());
		assertEquals(20, open(PUSHED + "2").getFontSize());

		activity.findViewById(R.id.news_comment_btn).performClick();
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals("新闻评论", ((TextView) Robolectric.buildActivity(NewsCommentActivity.class, comment).setup().get()
				.findViewById(R.id.top_title)).getText().toString());
		activity.finish();
		assertEquals("cn.welravia.wisdom.city.home.HomePageActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownArticleHidesTheLoaderAndCannotBeCollected() throws Exception {
		NewsPushActivity activity = open(PUSHED + "99");
		Backend.await(() -> "获取新闻内容失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.news_loading_content).getVisibility());
		activity.findViewById(R.id.news_collect_btn).performClick();
		assertEquals("请等待新闻加载完毕", ShadowToast.getTextOfLatestToast());
	}
}
