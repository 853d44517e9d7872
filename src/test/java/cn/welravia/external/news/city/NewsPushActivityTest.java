/*
 * Drives NewsPushActivity, the screen a notification opens with an article URL, and the
 * NewsCommentActivity reached from its comment button, against the test backend. open() builds
 * each screen from the NOTIFICATION_URL extra, whose last part is the article id. The tests cover
 * a loaded article (read mark, web page, collecting, font size, leaving), its comments, and an id
 * the backend does not know.
 */
package cn.welravia.external.news.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.sqlite.service.NewsCollectService;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.tools.JsonUtil;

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

	/**
	 * Ends with id= so each test appends the article id it wants.
	 */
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
		// The read mark is written once the article arrives, so waiting for it waits for the load.
		Backend.await(() -> NewsIsReadService.getInstance(activity).isExist("1"));
		WebView webView = (WebView) activity.findViewById(R.id.news_content_web_view);
		ShadowWebView web = shadowOf(webView);
		assertEquals("file:///android_asset/showNews.html", web.getLastLoadedUrl());
		NewsPushActivity.ShowNews news = (NewsPushActivity.ShowNews) web.getJavascriptInterface("news");
		assertEquals("福州地铁1号线开通", news.getTitle());
		assertEquals("福州日报", news.getSource());
		assertEquals("<p>地铁1号线今日起试运营，全线设站24座。</p>", news.getBody());
		// The article reaches the page through the news JavaScript interface, and the font size
		// starts at 0 until one is chosen.
		assertEquals(0, news.getCurFontSize());
		// Robolectric does not finish the page load itself, so onPageFinished is called by hand;
		// the loading view is hidden afterwards.
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.news_loading_content).getVisibility());
		assertEquals(R.drawable.news_uncollect, icon(activity));
		// Any link other than the asset page is taken over and handed on as an ACTION_VIEW intent.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.elsewhere.example/a.html"));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.elsewhere.example/a.html", link.getDataString());

		// Each press toggles the collected state, shows its toast and swaps the icon.
		activity.findViewById(R.id.news_collect_btn).performClick();
		assertTrue(NewsCollectService.getInstance(activity).getCollect("1"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.news_collect, icon(activity));
		activity.findViewById(R.id.news_collect_btn).performClick();
		assertFalse(NewsCollectService.getInstance(activity).getCollect("1"));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.news_fontsize_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The starting size 0 shows as the second choice. Picking the first sets 20 and reloads
		// the page once.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(20, news.getCurFontSize());
		assertEquals(1, web.getReloadInvocations());
		// A newly opened screen reads 20, so the choice outlives the activity that made it.
		assertEquals(20, open(PUSHED + "2").getFontSize());

		// Finishing does not simply close the screen; it starts the home page activity.
		activity.finish();
		assertEquals("cn.welravia.wisdom.city.home.HomePageActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The comment page that the comment button of the pushed article of this id opens. */
	private NewsCommentActivity comments(String id) throws Exception {
		// The comment button is pressed only after the article page has loaded. The comment screen
		// is then built from the intent the push screen started, and the test waits until its list
		// has an adapter.
		NewsPushActivity push = open(PUSHED + id);
		Backend.await(() -> shadowOf((WebView) push.findViewById(R.id.news_content_web_view)).getLastLoadedUrl() != null);
		push.findViewById(R.id.news_comment_btn).performClick();
		NewsCommentActivity page = Robolectric.buildActivity(NewsCommentActivity.class,
				shadowOf(push).getNextStartedActivity()).setup().get();
		Backend.await(() -> list(page).getAdapter() != null);
		return page;
	}

	private static ListView list(NewsCommentActivity page) {
		return (ListView) page.findViewById(R.id.news_comment_list);
	}

	private static String row(NewsCommentActivity page, int position, int id) {
		// Builds a fresh row for the position, with no view to recycle, and reads one text field
		// from it.
		View row = list(page).getAdapter().getView(position, null, list(page));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theCommentButtonListsAndPublishesTheArticlesComments() throws Exception {
		// Comments are published under this stored account's mobile number.
		AccountMgr.getInstance().refresh(RuntimeEnvironment.getApplication(),
				JsonUtil.toObject("{\"mobile\":\"13800000001\"}", Account.class));
		final NewsCommentActivity page = comments("3");
		assertEquals("新闻评论", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.news_comment_empty).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.news_comment_input);
		// An empty send is refused with a toast.
		page.findViewById(R.id.news_comment_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		for (String text : new String[] {"先到先评", "后来居上"}) {
			// The count expected after this send. Waiting for it keeps the two sends in order, so
			// the second is the newer one.
			final int count = list(page).getCount() + 1;
			input.setText(text);
			page.findViewById(R.id.news_comment_send).performClick();
			Backend.await(() -> list(page).getCount() == count);
		}
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.news_comment_empty).getVisibility());

		// A new screen for the same article reloads from the backend. The newest comment comes
		// first, and the poster's mobile is masked to its first three and last four digits.
		NewsCommentActivity again = comments("3");
		assertEquals(2, list(again).getCount());
		assertEquals("后来居上", row(again, 0, R.id.news_comment_content));
		assertEquals("138****0001", row(again, 0, R.id.news_comment_mobile));
		assertEquals("先到先评", row(again, 1, R.id.news_comment_content));
		// Article 2 shows none, so comments are kept per article.
		assertEquals(0, list(comments("2")).getCount());
	}

	@Test
	public void unknownArticleHidesTheLoaderAndCannotBeSharedOrCollected() throws Exception {
		NewsPushActivity activity = open(PUSHED + "99");
		// The failure toast is the sign that the load has ended.
		Backend.await(() -> "获取新闻内容失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.news_loading_content).getVisibility());
		activity.findViewById(R.id.news_share_btn).performClick();
		assertEquals("请等待新闻加载完毕", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next check see the collect button's own toast, not the
		// identical one left by the share button.
		ShadowToast.reset();
		activity.findViewById(R.id.news_collect_btn).performClick();
		assertEquals("请等待新闻加载完毕", ShadowToast.getTextOfLatestToast());
	}
}
