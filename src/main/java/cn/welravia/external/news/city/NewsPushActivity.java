/*
 * Shows one news article opened from a notification. The URL from the launching intent goes to
 * NewsBo, and a successful response is kept in entity before a local HTML page is loaded into the
 * WebView. That page's script pulls the title, time, source, body, screen height and font size
 * back through the ShowNews object, which is registered as "news". The bottom buttons share,
 * comment, resize text and toggle the favourite, and most of them need entity to be loaded first.
 * Finishing the activity also opens the home page.
 */
package cn.welravia.external.news.city;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.animation.ActivityAnimation;
import cn.welravia.external.news.R;
import cn.welravia.external.news.base.NewsBaseActivity;
import cn.welravia.external.news.bo.NewsBo;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.service.NewsCollectService;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.external.share.view.UmengSocialShare;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * @Function: 通知列表 新闻内容的显示页面
 */
public class NewsPushActivity extends NewsBaseActivity {
	/**分享的按钮**/
	private ImageView shareBtn = null;
	/**评论的按钮**/
	private ImageView commentBtn = null;
	/**字体大小的按钮**/
	private ImageView fontSizeBtn = null;
	/**收藏的按钮**/
	private ImageView collectBtn = null;
	/**新闻应用的WebView**/
	private WebView newsBrower;
	/**加载过渡动画的views**/
	private LinearLayout loadingView;
	/**列表项的实体**/
	private NewsList entity;
	/**被点击the intent url**/
	private String requestUrl;
	/**是否收藏**/
	private boolean isCollect = false;
	/**显示新闻内容的page**/
	private String showNewsPage = "file:///android_asset/showNews.html";
	/**新闻字体****/
	private int fontSize;
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.news_push;
	}

	@Override
	protected void initComponents() {
		shareBtn = (ImageView) findViewById(R.id.news_share_btn);
		commentBtn = (ImageView) findViewById(R.id.news_comment_btn);
		fontSizeBtn = (ImageView) findViewById(R.id.news_fontsize_btn);
		collectBtn = (ImageView) findViewById(R.id.news_collect_btn);
		newsBrower = (WebView) findViewById(R.id.news_content_web_view);
		loadingView = (LinearLayout) findViewById(R.id.news_loading_content);
		// A new listener is made per button, but all of them dispatch on the clicked view's id, so
		// one class handles every button.
		shareBtn.setOnClickListener(new BottomOnClickListener());
		commentBtn.setOnClickListener(new BottomOnClickListener());
		fontSizeBtn.setOnClickListener(new BottomOnClickListener());
		collectBtn.setOnClickListener(new BottomOnClickListener());
	}

	@Override
	protected void initData() {
		requestUrl = getIntent().getStringExtra("NOTIFICATION_URL");
		TopUtil.updateTitle(mActivity, R.id.top_title, getString(R.string.news_push));
		// The WebView client and the news interface are set up before the request is sent, so they
		// are in place when the callback loads the page.
		initWebView();
		// fontSize stays 0 when no size was ever stored, and the page then receives 0 from
		// getCurFontSize. setFontSize stores the value as a string, hence the parse.
		if(!StringUtil.isEmpty(SharedPreferencesUtil.getValue(mContext, "news_fontSize"))){
			fontSize = Integer.parseInt(SharedPreferencesUtil.getValue(mContext, "news_fontSize"));
		}
		// The loading view is hidden again by onPageFinished or by a failed response.
		loadingView.setVisibility(View.VISIBLE);
		NewsBo.getInstance(mContext).getNewsContent(new NewsContentCallBack(newsBrower,loadingView), null, null, requestUrl);
	}
	
	/**
	 * @DESCRIPTION: 初始化新闻内容的WebView
	 */
	private void initWebView(){
		// JavaScript must be on, because the page builds its content by calling the ShowNews
		// methods.
		newsBrower.getSettings().setJavaScriptEnabled(true);
		newsBrower.getSettings().setLoadsImagesAutomatically(true);
		newsBrower.getSettings().setPluginState(WebSettings.PluginState.ON);
		newsBrower.setBackgroundColor(Color.rgb(238, 238, 238));
		newsBrower.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		newsBrower.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This also fires after reloads, such as the one that follows a font size change.
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 正文中的链接交给浏览器打开，网页不在带有news对象的WebView中加载
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		// Every ShowNews method reads entity, so the page may only be loaded after entity is set,
		// which is the order NewsContentCallBack keeps.
		newsBrower.addJavascriptInterface(new ShowNews(), "news");
	}
	
	/**
	 * @DESCRIPTION: 点击分享时候调用的方法
	 */
	private void share(){
		// Only reached with a non-null entity, because the listener checks it first.
		String shareUrl = entity.getLink();
		String shareContent = new StringBuilder(getString(R.string.news_icity_news))
		.append(entity.getTitle()).append("\n")
		.append(Html.fromHtml(entity.getLink())).toString();
		
		//第一步：将要分享的视图给先保存到Picture类中
		Picture picture = newsBrower.capturePicture();
		//第二步：新建一个要被写入的图片
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.RGB_565);
		//第三步：将第一步得到的picture画到一个要被画出来的bitmap上面
		Canvas canvas = new Canvas(bitmap);
		picture.draw(canvas);
		UmengSocialShare.umengShareByImageBitmap(mActivity, shareContent, bitmap, shareUrl);
	}
	
	/**
	 * @DESCRIPTION: 点击字体大小按钮调用
	 */
	private void chooseFontSize(){
	    // Maps the stored size to a list index: 20 is 0, 18 is 1 and 14 is 2. Any other value,
	    // including the default 0, preselects index 1.
	    int defaultcheck = 1;
	    switch (getFontSize()) {
			case 20:
				defaultcheck = 0;
				break;
			case 18:
				defaultcheck = 1;
				break;
			case 14:
				defaultcheck = 2;
				break;
			default:
				break;
		}
	    // The order of this array must match the index mapping above and in the click handler
	    // below.
	    String[] fontSizeNames = getResources().getStringArray(R.array.font_size_setting);
		AlertDialog.Builder builder = new AlertDialog.Builder(NewsPushActivity.this);
		builder.setTitle(getString(R.string.font_size))
		.setSingleChoiceItems(fontSizeNames, defaultcheck, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (whichButton) {
					case 0:
						// setFontSize both stores and applies the size, and the reload that
						// follows makes the page read it again through getCurFontSize.
						setFontSize(20);
						break;
					case 1:
						setFontSize(18);
						break;
					case 2:
						setFontSize(14);
						break;
					default:
						break;
				}
				newsBrower.reload();
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.news_cancel), null).show();
	}
	
	/**
	 * @DESCRIPTION: 初始化收藏信息
	 */
	private void initCollect(){
		String collectId = entity.getResultDetail_id();
		// The favourite icon reflects the local store's state for this article's id.
		isCollect = NewsCollectService.getInstance(this.mContext).getCollect(collectId);
		if(isCollect){
			collectBtn.setImageResource(R.drawable.news_collect);
		}else{
			collectBtn.setImageResource(R.drawable.news_uncollect);
		}
	}
	
	/**
	 * @Function: 下面一行按钮的点击监听事件
	 */
	class BottomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.news_share_btn){
				if (entity == null) { // 正文没加载完时，不能分享
					Toast.makeText(mContext, "请等待新闻加载完毕", Toast.LENGTH_SHORT).show();
				} else {
					share();
				}
			}else if (id == R.id.news_comment_btn) {
				Intent it = new Intent(NewsPushActivity.this, NewsCommentActivity.class);
				// The comment page opens even before loading finishes, and in that case it gets a
				// null id.
				it.putExtra("resultDetail_id", entity == null ? null : entity.getResultDetail_id());
				startActivity(it);
			}else if(id == R.id.news_fontsize_btn){
				chooseFontSize();
			}else if(id == R.id.news_collect_btn){
				// Besides a loaded entity, a non-empty body is required before the article can be
				// stored as a favourite.
				if (entity == null || StringUtil.isEmpty(entity.getComment())) { // 正文没加载完时，不能收藏
					Toast.makeText(mContext, "请等待新闻加载完毕", Toast.LENGTH_SHORT).show();							
				} else {
					String collectId = entity.getResultDetail_id();
					// The state is re-read from the store on each tap rather than taken from the
					// field, so a change made elsewhere is seen.
					isCollect = NewsCollectService.getInstance(mContext).getCollect(collectId);
					if(isCollect){
						NewsCollectService.getInstance(mContext).unCollect(collectId);
						collectBtn.setImageResource(R.drawable.news_uncollect);
						Toast.makeText(mContext, "取消收藏成功",Toast.LENGTH_SHORT).show();
					}else{
						// The current time in milliseconds is stored along with the id and the
						// whole entity.
						NewsCollectService.getInstance(mContext).collect(collectId, entity,String.valueOf(System.currentTimeMillis()));
						collectBtn.setImageResource(R.drawable.news_collect);
						Toast.makeText(mContext, "收藏成功",Toast.LENGTH_SHORT).show();
					}	
				}	
			}
		}
	}
	
	/**
	 * @Function: 新闻内容的CallBack
	 */
	class NewsContentCallBack implements HttpCallBack<BaseResp>{
		private WebView webView;
		private LinearLayout loadingView;
		
		NewsContentCallBack(WebView webView, LinearLayout loadingView) {
			this.webView = webView;
			this.loadingView = loadingView;
		}

		@Override
		public void call(BaseResp response) {
			try {
				if (response.isSuccess()) {//成功的情况
					// The response object is cast to NewsList; any other type falls into the catch
					// below and shows the failure toast.
					entity = (NewsList)response.getObj();
					webView.loadUrl(showNewsPage);
					// The article is marked as read and the favourite icon refreshed only after a
					// successful response.
					NewsIsReadService.getInstance(mContext).markRead(entity.getResultDetail_id());
					initCollect();
				} else {
					loadingView.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取新闻内容失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("Exception: " + e);
				Toast.makeText(mContext, "获取新闻内容失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNetWorkError() {
		}

		@Override
		public void progress(Object... obj) {
		}
	}
	
	/**
	 * @Function: 显示新闻内容的javascript对象，提供给javascript访问的方法如下
	 */
	public class ShowNews {
		/**
		 * @DESCRIPTION: 获取新闻的标题
		 */
		public String getTitle(){
			return entity.getTitle();
		}
		/**
		 * @DESCRIPTION: 返回时间
		 */
		public String getTime(){
			String pubDate = entity.getPubDate();
			// Both a missing value and the literal text "null" become an empty string, so the page
			// never shows the word null.
			if(pubDate == null || pubDate.equals("null")){
				pubDate ="";
			}
			return pubDate;
		}
		/**
		 * @DESCRIPTION: 来源
		 */
		public String getSource(){
			String source = entity.getSource();
			// Uses the same null handling as getTime.
			if(source == null || source.equals("null")){
				source = "";
			}
			return source;
		}
		/**
		 * @DESCRIPTION: 获取body值
		 */
		public String getBody(){
			return entity.getComment();
		}
		/**
		 * @DESCRIPTION: 返回模版屏幕的高度 
		 */
		public int getScreenHeight(){
			return AppHelper.getScreenHeight(mContext);
		}
		/**
		 * @DESCRIPTION: 返回当前的字体大小
		 */
		public int getCurFontSize(){
			return fontSize;
		}
	}
	
	/**
	 * @DESCRIPTION: 记录用户选择的字体
	 */
	public void setFontSize(int fontSize){
		// Saved under news_fontSize, the key initData reads on the next launch.
		SharedPreferencesUtil.setValue(mContext, "news_fontSize", String.valueOf(fontSize));
		this.fontSize = fontSize;
	}

	/**
	 * @DESCRIPTION: 获取字体大小
	 */
	public int getFontSize() {
		return fontSize;
	}
	
	@Override
	public void finish() {
		super.finish();
		ActivityAnimation.PendingTransitionOut(mActivity);
		// After the exit transition the home activity is started by class name, and a failure to
		// start it is only logged.
		try {
			 Intent i = new Intent();
			 i.setClassName(mContext, "cn.welravia.wisdom.city.home.HomePageActivity");
			 startActivity(i);
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}
}
