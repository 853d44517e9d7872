/*
 * Shows one shot's detail screen. initData reads the ShootEntity from the launching intent, fills
 * the list header through initDetail, starts paging comments and sends a click count. Comment
 * pages come from one CommentBo, whose QueryCommentsCallBack feeds refreshComment; currentPage and
 * isRefresh are shared by the refresh button, pull-to-refresh, the publish result and that
 * callback. Praise and collect taps disable their layout and send a request, and only a successful
 * reply changes the entity's counts and icons. The entity, with its changed counts, goes back to
 * the caller in finish, and horizontal flings close the screen with a slide animation.
 */
package cn.welravia.external.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.CommentListAdapter;
import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.bo.CommentBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.CommentMgr;
import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.external.photo.tools.DetailImageLoader;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.tools.PopTool;
import cn.welravia.external.photo.widget.DetailImageView;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.PullToRefreshBase.OnRefreshListener;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class DetailPhotoActivity extends PhotoBaseActivity implements
		OnGestureListener {

	/**
	 * Fed every touch from dispatchTouchEvent, so flings are detected even when a child view such
	 * as the list handles the touch.
	 */
	private GestureDetector detector;
	private TextView mUsername;
	private TextView mPubDate;
	private TextView mContent;
	private TextView mCommentCount;
	private DetailImageView mImage;
	private TextView mLocation;
	private TextView mSpecialTopic;
	private LinearLayout mPraiseLayout;
	private ImageView mPraiseIcon;
	private TextView mPraiseCount;
	private LinearLayout mCollectLayout;
	private ImageView mCollectIcon;
	private TextView mCollectCount;
	private TextView mComment;
	private PullToRefreshListView mCommentPullListView;
	private TextView mEmptyTip;
	private ListView commentListView;
	private ImageView mRefreshBtn;

	/**
	 * Number of the last requested comment page. 0 means nothing is requested yet, and
	 * loadComments increments before querying, so the first request asks for page 1.
	 */
	private int currentPage = 0;
	private String imageUrl;

	/**
	 * Taken from the intent in initData and changed in place by vote, collect and comment-count
	 * updates; finish returns it to the caller.
	 */
	private ShootEntity entity;
	/**
	 * Copied from entity in initData; it is the id used for vote, favourite, comment, click-count
	 * and share requests.
	 */
	private long guid = 0;

	private CommentListAdapter mCommentAdapter;

	private View headerView;
	private Animation refreshAnimation;
	private CommentBo commentBo;
	private Bitmap bitmap;

	/**
	 * Set by the refresh button and by a successful publish result. refreshComment clears the
	 * adapter only when this is true and a non-empty page arrives, then resets it.
	 */
	private boolean isRefresh = false;
	private DetailImageLoader loader;
	/**
	 * Snapshot of entity.isVote() taken on tap. VoteCallBack reads it to tell whether the request
	 * was a vote or a cancel; isCollect plays the same role for CollectCallBack.
	 */
	private boolean isVote = false;
	private boolean isCollect = false;

	/**
	 * Cleared when the screen is finishing, so replies that arrive late skip the +1/-1 pop on the
	 * layout.
	 */
	private boolean windowFocus=true;
	
	private  String content="";
	/**
	 * Header text plus the share URL string, built in initDetail and passed to the full-screen
	 * view and to sharing.
	 */
	private  String shareContent="";
	
	/**
	 * Result of isPhotoValid. It decides whether the image is loaded and whether full-screen view
	 * and sharing are allowed.
	 */
	private boolean isValid =false;
	/**
	 * Registered with CommentMgr in initData and unregistered in onDestroy.
	 */
	private CommentCountState commentCountState = new CommentCountState();
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_detail;
	}

	/**
	 * 返回资源文件的类
	 * 
	 * @return
	 */
	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void initComponents() {
		// The activity itself is the listener, through its OnGestureListener methods at the end of
		// the class.
		detector = new GestureDetector(this);
		// The header holds the photo, counts and buttons. It is inflated without a parent and
		// added as a list header below, so it scrolls together with the comments.
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_detail_header, null);

		mUsername = (TextView) headerView.findViewById(R.id.detail_username);
		mPubDate = (TextView) headerView.findViewById(R.id.detail_date);
		mContent = (TextView) headerView.findViewById(R.id.detail_content);
		mCommentCount = (TextView) headerView.findViewById(R.id.comment_count);
		
		mImage = (DetailImageView) headerView.findViewById(R.id.detail_image);
		mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageFullScreen();
			}
		});
		mLocation = (TextView) headerView.findViewById(R.id.detail_location);
		mSpecialTopic = (TextView) headerView
				.findViewById(R.id.detail_specialtopic);

		mPraiseLayout = (LinearLayout) headerView
				.findViewById(R.id.detail_praise_layout);
		mPraiseLayout.setOnClickListener(new OnPraiseCollect());
		
		mPraiseIcon = (ImageView) headerView
				.findViewById(R.id.detail_praise);
		mPraiseCount = (TextView) headerView
				.findViewById(R.id.detail_praise_count);
		
		mCollectLayout = (LinearLayout) headerView
				.findViewById(R.id.detail_collect_layout);
		mCollectLayout.setOnClickListener(new OnPraiseCollect());
		
		mCollectIcon = (ImageView) headerView
				.findViewById(R.id.detail_collect);
		mCollectCount = (TextView) headerView
				.findViewById(R.id.detail_collect_count);

		mComment = (TextView) headerView
				.findViewById(R.id.detail_comment_layout);
		mComment.setOnClickListener(new OnPublishListener());
		mEmptyTip = (TextView) headerView.findViewById(R.id.detail_comment_empty);
		mEmptyTip.setVisibility(View.GONE);
		mRefreshBtn=(ImageView) headerView.findViewById(R.id.comment_btn_refresh);
		mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefresh=true;
				refresh();
			}
		});

		mCommentPullListView = (PullToRefreshListView) findViewById(R.id.detail_comment_list);
		
		// Pulling from the bottom asks for the page after currentPage. refresh() instead restarts
		// from page 1.
		mCommentPullListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadComments();
			}
		});
		commentListView = mCommentPullListView.getRefreshableView();
		
		// The header is added before setAdapter, which older platform versions require.
		commentListView.addHeaderView(headerView);
		mCommentAdapter = new CommentListAdapter(mActivity);
		commentListView.setAdapter(mCommentAdapter);

		mReturn = findViewById(R.id.btn_return);
		if (mReturn != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mReturn
					.getLayoutParams();
			// The return button and the right layer both get the same 120 dp width.
			params.width = CommonUtils.convertDipToPx(mContext, 120);
		}
		View rightLayer = findViewById(R.id.top_right_layer);
		if (rightLayer != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightLayer
					.getLayoutParams();
			params.width = CommonUtils.convertDipToPx(mContext, 120);
		}
		initPullToRefresh();
	}

	private void initPullToRefresh(){
		mCommentPullListView
				.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
		mCommentPullListView
				.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
		mCommentPullListView
				.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
	}
	
	/**
	 * 全屏显示照片
	 */
	private void showImageFullScreen(){
		// isValid is tested first because loader is only created for valid photos, and && stops
		// before loader is used. The loader's failure bitmap is excluded by reference comparison.
		if(mImage.isSuccess&&isValid){
			Bitmap bit = mImage.bitmap;
			if (bit != null&&bit!=loader.getLoadFailImage()) {
				PhotoTools.showFullView(mActivity, entity,shareContent,true);
			}
		}
	}
	
	/**
	 * 点赞
	 * 
	 * @param voted
	 *            是否已赞，是取消，反之点赞
	 */
	private  void vote(boolean voted) {
		// The layout stays disabled until VoteCallBack re-enables it. This blocks a second
		// request that would overwrite isVote before the first reply arrives.
		mPraiseLayout.setEnabled(false);
		// true means the photo is already voted, so the request is a cancel; false sends a new
		// vote.
		if (voted) {
			PhotoApiService.getService(mContext).cancelVote(new VoteCallBack(),
					guid);
		} else {
			PhotoApiService.getService(mContext).vote(new VoteCallBack(), guid);
		}
	}

	/**
	 * 收藏
	 * 
	 * @param collected
	 *            是否已收藏，是取消，反之收藏
	 */
	private void collect(boolean collected) {
		// The layout stays disabled until CollectCallBack re-enables it, so isCollect still
		// describes the pending request when the reply arrives.
		mCollectLayout.setEnabled(false);
		if (collected) {
			// The favourite calls take the guid as a string.
			PhotoApiService.getService(mContext).cancelFav(
					new CollectCallBack(),guid+"");
		} else {
			PhotoApiService.getService(mContext).addFav(new CollectCallBack(),
					guid+"");
		}
	}

	/**
	 * 改变点赞的状态:点赞或取消
	 */
	private void changeVoteState(){
		// isVote still holds the state from before the request, so true means a cancel succeeded.
		// Example: count 5 and isVote false gives 6 with the brown icon.
		if(isVote){
			dingCut();
			dingCutBgNormal();
		}else{
			dingAdd();
			dingAddBgDown();
		}
	}
	
	/**
	 * 改变收藏的状态:收藏或取消
	 */
	private void changeCollectState(){
		if(isCollect){
			collectCut();
			collectCutBgNormal();
		}else{
			collectAdd();
			collectAddBgDown();
		}
	}
	
	/**
	 * 点赞加1
	 */
	private void dingAdd() {
		// Only the entity changes here. The Bg methods redraw from the entity, so changeVoteState
		// must call this before them.
		entity.setVoteCount(entity.getVoteCount() + 1);
		entity.setVote(true);
	}

	/**
	 * 点赞减1
	 */
	private void dingCut() {
		entity.setVoteCount(entity.getVoteCount() - 1);
		entity.setVote(false);
	}

	/**
	 * 点赞时按下背景,数量改变
	 */
	private void dingAddBgDown() {
		mPraiseIcon.setImageResource(R.drawable.photo_hot_praise_down);
		mPraiseCount.setTextColor(getResources().getColor(R.color.brown_c97f00));
		mPraiseCount.setText(entity.getVoteCount() + "");
	}

	/**
	 * 取消点赞时恢复背景,数量改变
	 */
	private void dingCutBgNormal() {
		mPraiseIcon.setImageResource(R.drawable.photo_praise_white);
		mPraiseCount.setTextColor(getResources().getColor(R.color.white));
		mPraiseCount.setText(entity.getVoteCount() + "");
	}

	/**
	 * 收藏加1
	 */
	private void collectAdd() {
		entity.setCollectCount(entity.getCollectCount() + 1);
		entity.setCollect(true);
	}

	/**
	 * 收藏减1
	 */
	private void collectCut() {
		entity.setCollectCount(entity.getCollectCount() - 1);
		entity.setCollect(false);
	}

	/**
	 * 收藏时按下背景,数量改变
	 */
	private void collectAddBgDown() {
		mCollectIcon.setImageResource(R.drawable.photo_hot_collect_down);
		mCollectCount.setTextColor(getResources().getColor(
				R.color.brown_c97f00));
		mCollectCount.setText(entity.getCollectCount() + "");
	}

	/**
	 * 取消收藏时恢复背景,数量改变
	 */
	private void collectCutBgNormal() {
		mCollectIcon.setImageResource(R.drawable.photo_collect_white);
		mCollectCount.setTextColor(getResources().getColor(R.color.white));
		mCollectCount.setText(entity.getCollectCount() + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one OnPublishListener uses. After a comment is published, the list
		// reloads from page 1 and is cleared when that page arrives.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			isRefresh=true;
			refresh();
		}
	}
	
	/**
	 * 从第一页重新加载评论
	 */
	private void refresh(){
		// Reset to 0 so that the increment in loadComments asks for page 1.
		currentPage=0;
		mRefreshBtn.startAnimation(refreshAnimation);
		loadComments();
	}

	/**
	 * 显示详情
	 * 
	 * @param entity
	 */
	private void initDetail(ShootEntity entity) {
		// With a null entity the header keeps its layout defaults.
		if(entity==null){
			return;
		}
		// The stored "k_mobile" is compared with getTrueMobile while getMobile is displayed. On a
		// match the name shows "我"; if getMobile is empty, the name keeps its default.
		String mobile=SharedPreferencesUtil.getValue(mContext, "k_mobile");
		if(mobile!=null&&entity.getMobile()!=null&&mobile.equals(entity.getTrueMobile())){
			mUsername.setText("我");
		}else{
			if(!StringUtil.isEmpty(entity.getMobile())){
				mUsername.setText(entity.getMobile());
			}
		}
		mPubDate.setText(entity.getPubDate());
		String locationName = entity.getLocationName();
		if (StringUtil.isEmpty(locationName)) {
			mLocation.setVisibility(View.GONE);
		} else {
			mLocation.setText(locationName);
		}

		// The icons and colours start from the entity's own vote and collect flags, without
		// changing any counts.
		if(entity.isVote()){
			dingAddBgDown();
		}else{
			dingCutBgNormal();
		}
		
		if(entity.isCollect()){
			collectAddBgDown();
		}else{
			collectCutBgNormal();
		}
	
		String subjectName = entity.getSubjectName();
		String desc=entity.getDesc();

		String descParam = getString(R.string.photo_detail_content_desc);
		String descTopicParam = getString(R.string.photo_detail_content_desc_topic);
		
		String title = entity.getTitle();
		String seperator = "&";
		
		// A missing description, including the literal text "null", also drops the "&" separator
		// passed to setTextStyle.
		if(StringUtil.isEmpty(desc)||"null".equals(desc)){
			desc="";
			seperator="";
		}
		
		// One format string takes only the description and the other takes description and
		// subject; the topic view is hidden when there is no subject.
		if(StringUtil.isEmpty(subjectName)||"null".equals(subjectName)){
			content = String.format(descParam, desc);
			mSpecialTopic.setVisibility(View.GONE);
		}else{
			content = String.format(descTopicParam, desc,subjectName);
			mSpecialTopic.setText(subjectName);
		}

		// With a title, PhotoTools.setTextStyle builds styled text from title, separator and
		// content.
		if(StringUtil.isEmpty(title)){
			mContent.setText(content);
		}else{
			SpannableString ss=PhotoTools.setTextStyle(title,seperator,content);
			mContent.setText(ss);
		}
		
		// Built from the text shown, so the title is included when there is one.
		shareContent=mContent.getText().toString()+getString(R.string.photo_detail_share_url);
		
		mPraiseCount.setText(entity.getVoteCount() + "");
		mCollectCount.setText(entity.getCollectCount() + "");
		
		imageUrl = entity.getLink();
		mCommentCount.setText(entity.getCommentCount() + "");

		// An empty link sets the failure drawable first. The validity branch below still sets the
		// final image.
		if (StringUtil.isEmpty(imageUrl)) {
			mImage.setImageResource(R.drawable.photo_image_fail);
		}
		// loader stays null for invalid photos. The share and full-screen handlers check isValid
		// before they use it.
		isValid = isPhotoValid(entity);
		if(isValid){
			loader = new DetailImageLoader(mContext);
			loader.loadUrl(mImage, imageUrl);
		}else{
			mImage.setImageResource(R.drawable.photo_verify_fail);
		}
	}

	@Override
	protected void initData() {
		refreshAnimation=AnimationUtils.loadAnimation(mContext, R.anim.keep_rotate);
		// One full rotation per second while comments load. The animation is cleared in
		// QueryCommentsCallBack, or in loadComments when offline.
		refreshAnimation.setDuration(1000);
		
		// One CommentBo with one callback serves every page request, first load and refreshes
		// alike.
		commentBo = new CommentBo(mActivity,
				new QueryCommentsCallBack());

		TopUtil.updateTitle(mActivity, R.id.top_title,
				R.string.photo_detail_return);
		TopUtil.updateRightTitle(mActivity, R.id.top_right_title,
				R.string.photo_top_share_title);

		TopUtil.setOnclickListener(mActivity, R.id.top_right_title,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order: an invalid photo shows a toast, an image that has
						// not loaded returns silently, and the loader's failure bitmap shows the
						// share tip.
						if(!isValid){
							CommonUtils.showToast(mActivity,"对不起,该图片不符合分享要求",Toast.LENGTH_SHORT);
							return;
						}
						if(!mImage.isSuccess){
							return;
						}
						Bitmap bit = mImage.bitmap;
						if (bit != null&&bit!=loader.getLoadFailImage()) {
							// The share URL comes from preferences, or from the server root plus
							// readilyShare.shtml. Example: "…/s?a=1" with guid 42 becomes
							// "…/s?a=1&guid=42"; without "?", "?guid=42" is appended.
							String shareUrl=SharedPreferencesUtil.getValue(mContext, "k_share_url");
							if(StringUtil.isEmpty(shareUrl)){
								shareUrl=Constants.GET_SERVER_ROOT_URL()+"readilyShare.shtml";
							}
							if(shareUrl.contains("?")){
							    shareUrl+="&guid="+guid;
							}else{
							    shareUrl+="?guid="+guid;
							}
							PhotoTools.startSharePlatform(mActivity,shareContent,bit,shareUrl);
						} else {
							CommonUtils.showToast(mActivity,
									R.string.photo_top_share_tip,
									Toast.LENGTH_SHORT);
						}
					}
				});

		// The screen needs this extra, because guid is read from it at once.
		entity = (ShootEntity) getIntent().getSerializableExtra(
				"key_shoot_entity");
		guid = entity.getGuid();
		initDetail(entity);
		// First load: currentPage goes from 0 to 1.
		loadComments();
		// 点击次数加1
		PhotoApiService.getService(mContext).clickCount(null,entity.getGuid()+"");
		registerDataSetObserver();
	}

	
	/**
	 * 根据状态判断，图片是否可显示
	 * 
	 * @param entity  图片实体
	 * @return true表示可见，反之不可见
	 */
	private boolean isPhotoValid(ShootEntity entity) {
		boolean isValid;
		// Order matters. Deleted is always invalid, checked is valid even under audit, audit alone
		// is invalid, and anything else is valid. Example: not deleted, not checked, under audit
		// gives false.
		if (entity.isDel()) {
			isValid = false;
		} else if (entity.isCheck()) {
			isValid = true;
		} else if (entity.isAudit()) {
			isValid = false;
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 加载评论数据
	 */
	private void loadComments() {
		// When offline, the spinner and pull state are stopped and currentPage is left alone, so a
		// retry asks for the same page.
		if (CommonUtils.isNetConnectionAvailable(mContext)) {
			mRefreshBtn.startAnimation(refreshAnimation);
			// Incremented before the query. A failed reply decrements it in QueryCommentsCallBack.
			currentPage=currentPage+1;
			commentBo.queryComment(currentPage,guid);
		} else {
			mRefreshBtn.clearAnimation();
			mCommentPullListView.onRefreshComplete();
			CommonUtils.showToast(mActivity, R.string.photo_network_error,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void finish() {
		// The entity, with any changed counts, is returned under the same key it came in with.
		Intent intent=new Intent();
		intent.putExtra("key_shoot_entity", entity);
		setResult(Activity.RESULT_OK, intent);
		// Callbacks still pending after this point skip their pops.
		windowFocus=false;
		super.finish();
	}
	
	protected void registerDataSetObserver() {
		CommentMgr.getInstance().registerDataSetObserver(commentCountState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommentMgr.getInstance().unregisterDataSetObserver(commentCountState);
	}

	/**
	 * 刷新评论列表
	 * 
	 * @param list
	 *            评论数据集合
	 */
	private void refreshComment(List<CommentEntity> list) {
		// Non-empty page: the adapter is cleared only on a refresh, and the count shown is the one
		// QueryCommentsCallBack just stored in the entity.
		if (list != null && list.size() > 0) {
			if (isRefresh) {
				mCommentAdapter.clear();
				isRefresh = false;
			}
			mCommentCount.setText(String.valueOf(entity.getCommentCount()));
			mCommentAdapter.setData(list);
			mCommentAdapter.notifyDataSetChanged();
			// 设置评论列表不显示提示
			mEmptyTip.setVisibility(View.GONE);
		} else {
			// 没有评论时显示提示
			if (mCommentAdapter.getCount() == 0) {
				mCommentCount.setText("0");
				mEmptyTip.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.showToast(mActivity,"没有更多评论了", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		windowFocus=false;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		mImage.setImageBitmap(null);
		System.gc();
	}

	/**
	 * 点赞、收藏监听
	 * 
	 * 
	 */
	class OnPraiseCollect implements OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves both layouts, chosen by view id. The entity's current flag
			// is copied into isVote or isCollect before sending, so the callback knows which
			// request it made.
			int id = v.getId();
            if (id == R.id.detail_praise_layout) {
				isVote = entity.isVote();
				vote(isVote);
			} else if (id == R.id.detail_collect_layout) {
				isCollect = entity.isCollect();
				collect(isCollect);
			}
		}
	}

	/**
	 * 跳转发表评论监听
	 * 
	 * 
	 */
	class OnPublishListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the publish screen with the guid and request code 1; the result comes back to
			// onActivityResult.
			Intent intent = new Intent(mActivity,
					CommentPublishActivity.class);
			intent.putExtra("k_return_title",
					DetailPhotoActivity.this.getString(R.string.photo_detail_return));
			intent.putExtra("k_guid", entity.getGuid());
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 点赞结果回调
	 * 
	 * 
	 */
	class VoteCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			// Re-enabled before anything else, so the layout is freed on success and on failure.
			mPraiseLayout.setEnabled(true);
			if (response.isSuccess()) {
				changeVoteState();
				// Pre-request state again: true means the cancel succeeded, shown as a blue "-1",
				// otherwise a red "+1".
				if (isVote) {
					if(windowFocus){
						PopTool.showPop(mContext, mPraiseLayout, R.color.blue_0799ea,"-1");
					}
				} else {
					if(windowFocus){
						PopTool.showPop(mContext, mPraiseLayout, R.color.red,"+1");
					}
				}
			} else {
				// On failure the entity is unchanged; the toast names the request that was sent.
				if (isVote) {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_cancelvote_fail,
							Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showToast(mActivity, R.string.photo_myfav_vote_fail,
							Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onNetWorkError() {
			// Network errors free the layout and leave the entity and icons unchanged.
			mPraiseLayout.setEnabled(true);
			CommonUtils.showToast(mActivity, R.string.photo_network_error,
					Toast.LENGTH_SHORT);
		}

		@Override
		public void progress(Object... param) {

		}

	}

	/**
	 * 收藏结果回调
	 * 
	 * 
	 */
	class CollectCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			// Same scheme as VoteCallBack: re-enable, then on success update through
			// changeCollectState and pop "-1" or "+1" depending on the pre-request isCollect.
			mCollectLayout.setEnabled(true);
			if (response.isSuccess()) {
				changeCollectState();
				if (isCollect) {
					if(windowFocus){
						PopTool.showPop(mContext, mCollectLayout,
								R.color.blue_0799ea, "-1");
					}
				} else {
					if(windowFocus){
						PopTool.showPop(mContext, mCollectLayout, R.color.red,
								"+1");
					}
				}
			} else {
				if (isCollect) {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_cancelcollect_fail,
							Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_collect_fail, Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onNetWorkError() {
			mCollectLayout.setEnabled(true);
			CommonUtils.showToast(mActivity, R.string.photo_network_error,
					Toast.LENGTH_SHORT);
		}

		@Override
		public void progress(Object... param) {
		}
	}

	/**
	 * 获取服务器评论的回调
	 * 
	 * 
	 */
	class QueryCommentsCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			// Cleared before the try block, so the spinner stops even if handling the reply
			// throws.
			mRefreshBtn.clearAnimation();
			try {
				mCommentPullListView.onRefreshComplete();
				if (response.isSuccess()) {
					QueryCommentsResp resp=((QueryCommentsResp) response.getObj());
					int commentCount = resp.getCommentCount();
					// The server's count is stored before refreshComment, which then displays it.
					entity.setCommentCount(commentCount);
					List<CommentEntity> list = resp.getList();
					refreshComment(list);
				} else {
					// The failed page is asked for again on the next pull.
					currentPage--;
					CommonUtils.showToast(mActivity,
							R.string.photo_comment_load_fail, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Any exception while handling the reply is logged and shows the same toast as a
				// failed reply.
				Log.e(e.getMessage(), e);
				CommonUtils.showToast(mActivity, R.string.photo_comment_load_fail,
						Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
		}

		@Override
		public void progress(Object... param) {
		}
	}

	/**
	 * 评论数据观察者
	 * 
	 * 
	 */
	class CommentCountState extends DataSetObserver {
		@Override
		public void onChanged() {
			// Acts only when CommentMgr reports a change. Each such notification lowers the count
			// by one, with a floor of 0; example: 1 becomes 0, and 0 stays 0.
			boolean isChange = CommentMgr.getInstance().isChange();
			if (isChange) {
				int commentCount = entity.getCommentCount() - 1;
				if(commentCount<0){
					commentCount=0;
				}
				if (mCommentAdapter.getCount() == 0) {
					mEmptyTip.setVisibility(View.VISIBLE);
				}
				mCommentCount.setText(commentCount + "");
				entity.setCommentCount(commentCount);
			}
		}
	}

	private void goToPreviousPageLeft(Activity activity) {
		// finish runs first, then the exit animation push_left_out is applied to the closing
		// screen.
		finish();
		activity.getParent();
		activity.overridePendingTransition(R.anim.nothing, R.anim.push_left_out);
	}

	private void goToPreviousPageRight(Activity activity) {
		// Same as the left variant, but with push_right_out.
		finish();
		activity.getParent();
		activity.overridePendingTransition(R.anim.nothing,
				R.anim.push_right_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gets only the touches that no view consumed; dispatchTouchEvent already forwards every
		// event.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before normal dispatch, and the normal result is
		// returned, so the list and buttons keep working.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal distance of 120 pixels, not dp. Example: start x 400 and end x 250 gives
		// 150 > 120, so the screen closes leftwards; a difference of -150 closes it rightwards.
		// Vertical movement is ignored.
		int dist = 120;
		if (e1.getX() - e2.getX() > dist) {
			goToPreviousPageLeft(mActivity);
		} else if (e1.getX() - e2.getX() < -dist) {
			goToPreviousPageRight(mActivity);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
