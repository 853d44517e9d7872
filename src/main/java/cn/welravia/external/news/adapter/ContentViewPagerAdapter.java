/*
 * Shows each news item as a pager page whose WebView loads one bundled HTML page; that page reads
 * title, time, source, body, screen height and font size through a ShowNews object registered
 * under "news". Inflated pages are cached by position in viewMap and reused when the pager asks
 * for a position again. An item with no body is first fetched through NewsBo, and
 * NewsContentCallBack writes the body into the shared list before loading the page, so the bridge
 * sees it. Font size is read from preferences at construction and saved back by setFontSize.
 * notifyDataSetChanged sets isRefresh, so the next destroyItem clears the whole container.
 */
package cn.welravia.external.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.external.news.R;
import cn.welravia.external.news.bo.NewsBo;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ViewPager的Adapter
 * 
 */
public class ContentViewPagerAdapter extends PagerAdapter {

	/**
	 * Replaced by the caller's list in the constructor; the callbacks and bridge objects read and
	 * write its entries by position.
	 */
	private List<NewsList> list = new ArrayList<NewsList>();
	/**
	 * Entries are only ever added, so a position keeps the same page view and WebView for the
	 * adapter's lifetime.
	 */
	private SparseArray<View> viewMap = new SparseArray<View>();
	private final LayoutInflater mInflater;
	private Context context;
	/**
	 * Stays 0 when no font size has been stored.
	 */
	private int fontSize;
	private int screenHeight;
	/**
	 * One-shot flag: set by notifyDataSetChanged and cleared by the first destroyItem after it.
	 */
	private boolean isRefresh = false;
	private String showNewsPage = "file:///android_asset/showNews.html";

	public ContentViewPagerAdapter(Activity activity, List<NewsList> list) {
		this.context = activity.getApplicationContext();
		this.mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		// The value is stored as a string; Integer.parseInt throws if the stored text is not a
		// number.
		if (!StringUtil.isEmpty(SharedPreferencesUtil.getValue(this.context,
				"news_fontSize"))) {
			this.fontSize = Integer.parseInt(SharedPreferencesUtil.getValue(
					this.context, "news_fontSize"));
		}
		this.screenHeight = AppHelper.getScreenHeight(activity);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Right after a data change the first call removes every child at once; other calls remove
		// only the cached view for that position.
		if (this.isRefresh) {
			this.isRefresh = false;
			container.removeAllViews();
		} else {
			container.removeView(this.viewMap.get(position));
		}

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = this.viewMap.get(position);

		if (view == null) {
			// Inflated without a parent because the view is added to the pager by hand below.
			view = this.mInflater
					.inflate(R.layout.news_viewpager_web_item, null);
			this.viewMap.put(position, view);
		}
		WebView webView = (WebView) view.findViewById(R.id.web_view);

		final LinearLayout loadingView = (LinearLayout) view
				.findViewById(R.id.news_loading_content);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setBackgroundColor(Color.rgb(238, 238, 238));
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}

		});

		// A new bridge bound to this position is registered on each bind, so a reused WebView
		// always reads the item for its own position.
		webView.addJavascriptInterface(new ShowNews(position), "news");

		NewsList entity = this.list.get(position);

		// 正文为空时先请求新闻内容，否则直接显示
		if (StringUtil.isEmpty(entity.getComment())) {
			// The loading view stays until onPageFinished hides it or the fetch reports failure.
			loadingView.setVisibility(View.VISIBLE);
			NewsBo.getInstance(this.context).getNewsContent(
					new NewsContentCallBack(position, webView, loadingView),
					entity.getResultDetail_id(), entity.getChannelID(),
					entity.getRequest_detail_url());
		} else {
			webView.loadUrl(this.showNewsPage);
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are identified by the very view returned from instantiateItem.
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * 
	 * 设置字体大小
	 * 
	 */
	public void setFontSize(int fontSize) {
		// Saved as a string under the same key the constructor reads; pages already loaded are not
		// reloaded here.
		SharedPreferencesUtil.setValue(this.context, "news_fontSize",
				String.valueOf(fontSize));
		this.fontSize = fontSize;
	}

	/**
	 * 
	 * 获得字体大小
	 * 
	 */
	public int getFontSize() {
		return this.fontSize;
	}

	public NewsList getItem(int position) {
		return this.list.get(position);
	}

	public View getWebView(int position) {
		// Only valid for positions already instantiated, since viewMap has no entry for the rest.
		return this.viewMap.get(position).findViewById(R.id.web_view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so after notifyDataSetChanged the pager re-creates them
		// all, and instantiateItem then takes them from viewMap.
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		this.isRefresh = true;
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the page's position and views so the reply can fill the right list entry and page.
	 */
	class NewsContentCallBack implements HttpCallBack<BaseResp> {

		private int position;
		private WebView webView;
		private LinearLayout loadingView;

		NewsContentCallBack(int position, WebView webView,
				LinearLayout loadingView) {
			this.position = position;
			this.webView = webView;
			this.loadingView = loadingView;
		}

		@Override
		public void progress(Object... objs) {

		}

		@Override
		public void onNetWorkError() {

		}

		@Override
		public void call(BaseResp response) {
			try {
				// On success the body is copied into the list item first, so ShowNews.getBody
				// returns it once the page loads; on failure the loading view is hidden and a
				// toast shown.
				if (response.isSuccess()) {
					NewsList entity = (NewsList) response.getObj();
					ContentViewPagerAdapter.this.list.get(this.position)
							.setComment(entity.getComment());
					this.webView
							.loadUrl(ContentViewPagerAdapter.this.showNewsPage);
				} else {
					this.loadingView.setVisibility(View.GONE);
					Toast.makeText(ContentViewPagerAdapter.this.context,
							"获取新闻内容失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("Exception: " + e);
				Toast.makeText(ContentViewPagerAdapter.this.context,
						"获取新闻内容失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Script bridge object for the page at one position; every getter reads the shared list live.
	 */
	public class ShowNews {
		private int position;

		ShowNews(int position) {
			this.position = position;
		}

		public String getTitle() {
			return ContentViewPagerAdapter.this.list.get(this.position)
					.getTitle();
		}

		public String getTime() {
			String time = ContentViewPagerAdapter.this.list.get(this.position)
					.getPubDate();

			// Both a missing value and the literal text "null" give an empty string.
			if (time == null || time.equals("null")) {
				time = "";
			}
			return time;
		}

		public String getSource() {
			String source = ContentViewPagerAdapter.this.list.get(this.position)
					.getSource();

			// Same rule as getTime: null or "null" become "".
			if (source == null || source.equals("null")) {
				source = "";
			}
			return source;
		}

		public String getBody() {
			return ContentViewPagerAdapter.this.list.get(this.position)
					.getComment();
		}

		/**
		 * Screen height measured once in the constructor.
		 */
		public int getScreenHeight() {
			return ContentViewPagerAdapter.this.screenHeight;
		}

		public int getCurFontSize() {
			return ContentViewPagerAdapter.this.fontSize;
		}
	}
}
