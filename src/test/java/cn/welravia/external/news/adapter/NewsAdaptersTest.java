/*
 * Checks the plain list row, the big-picture row and the swipeable article page against the same
 * three parsed news items. One item is full, one has only a source and a large picture, and one
 * has neither, with literal 'null' strings that the adapters treat as absent. Read marks are set
 * through NewsIsReadService before any row is built, because the title colour is chosen when a row
 * is drawn.
 */
package cn.welravia.external.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.Backend;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsAdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Gson reads this leniently, so unquoted keys and single-quoted strings parse. The first
	 * description carries leading spaces, a full-width space, an escaped newline and an &#160
	 * entity, which the big-picture test expects to be stripped.
	 */
	private final List<NewsList> items = new Gson().fromJson("["
			+ "{resultDetail_id:'1',title:'一',pubDate:'2013-06-12 09:30:00',imageUrl:'news/1.jpg',description:' 　地铁\\n开通&#160 '},"
			+ "{resultDetail_id:'2',title:'二',pubDate:'null',source:'气象台',bigImgUrl:'news/2.jpg'},"
			+ "{resultDetail_id:'3',title:'三',pubDate:'null',source:'null'}]",
			new TypeToken<List<NewsList>>() {}.getType());

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int titleColor(View row) {
		return ((TextView) row.findViewById(R.id.news_content_title)).getCurrentTextColor();
	}

	@Test
	public void listRowsShowDateOrSourceAndGreyTitlesOnceRead() {
		NewsIsReadService.getInstance(context).markRead("2");
		ListViewAdapter adapter = new ListViewAdapter(context);
		adapter.setData(items);
		FrameLayout parent = new FrameLayout(context);
		View first = adapter.getView(0, null, parent);
		assertEquals("一", text(first, R.id.news_content_title));
		assertEquals("发表时间：2013-06-12 09:30:00", text(first, R.id.news_content_pubdate));
		// As the assertions pair them, 0xff222222 is the unread title colour and 0xff999999 the
		// read one.
		assertEquals(0xff222222, titleColor(first));
		View second = adapter.getView(1, null, parent);
		assertEquals("来源：气象台", text(second, R.id.news_content_pubdate));
		assertEquals(0xff999999, titleColor(second));
		// Item three has neither a date nor a source, so the fallback text shows. The view of item
		// one is passed back as convertView, and its title must still be in the unread colour
		// afterwards.
		assertEquals("爱城市", text(adapter.getView(2, first, parent), R.id.news_content_pubdate));
		assertEquals(0xff222222, titleColor(first));
	}

	@Test
	public void bigPictureRowsShowPictureWhenGivenAndCleanDescription() {
		NewsIsReadService.getInstance(context).markRead("1");
		BigPicListViewAdapter adapter = new BigPicListViewAdapter(context);
		adapter.setData(items);
		FrameLayout parent = new FrameLayout(context);
		View first = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, first.findViewById(R.id.news_list_picture).getVisibility());
		// The spaces, the full-width space, the newline and the entity are all removed.
		assertEquals("地铁开通", text(first, R.id.news_content_description));
		assertEquals(0xff999999, titleColor(first));
		View second = adapter.getView(1, null, parent);
		assertEquals(View.VISIBLE, second.findViewById(R.id.news_list_picture).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.news_content_description).getVisibility());
		assertEquals(0xff222222, titleColor(second));
		View third = adapter.getView(2, null, parent);
		// Either imageUrl or bigImgUrl is enough to show the picture; item three has neither.
		assertEquals(View.GONE, third.findViewById(R.id.news_list_picture).getVisibility());
	}

	@Test
	public void pagerFetchesAMissingBodyAndShowsTheArticle() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only item three, which has no body, so creating its page has to fetch the body before
		// the article can be shown.
		final ContentViewPagerAdapter adapter = new ContentViewPagerAdapter(activity, items.subList(2, 3));
		ViewPager pager = new ViewPager(activity);
		View page = (View) adapter.instantiateItem(pager, 0);
		assertEquals(page, pager.getChildAt(0));
		// The fetched body lands in the item's comment field, so waiting for it to be non-null
		// waits for the fetch.
		Backend.await(() -> adapter.getItem(0).getComment() != null);
		ShadowWebView web = shadowOf((WebView) adapter.getWebView(0));
		assertEquals("file:///android_asset/showNews.html", web.getLastLoadedUrl());
		ContentViewPagerAdapter.ShowNews news = (ContentViewPagerAdapter.ShowNews) web.getJavascriptInterface("news");
		assertEquals("<p>比赛当日环岛路全天管制。</p>", news.getBody());
		assertEquals("三", news.getTitle());
		// The literal 'null' source comes through as an empty string.
		assertEquals("", news.getSource());
	}
}
