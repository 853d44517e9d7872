/*
 * Shows the comments for one shot page by page, with requests sent through CommentBo and answers
 * handled in QueryCommentsCallBack. currentPage and isRefresh are shared between the handlers.
 * loadComments raises the page before each request. The refresh button and a successful return
 * from the publish screen reset the page to 0 and set isRefresh, so the next non-empty page
 * replaces the list. The shot entity's comment count is updated from each response and from
 * CommentMgr notifications, and the entity is handed back to the caller when the screen closes.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.CommentListAdapter;
import cn.welravia.external.photo.bo.CommentBo;
import cn.welravia.external.photo.datamgr.CommentMgr;
import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;

import java.util.List;

public class CommentListActivity extends PhotoBaseActivity {

	/**
	 * Last page requested; 0 means none yet. A reset to 0 makes the next request ask for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Id of the shot whose comments are listed. It comes from the "k_guid" extra, defaults to 0,
	 * and is forwarded to the publish screen.
	 */
	private long guid = 0;
	/**
	 * Shot received under "key_shoot_entity"; its comment count is kept current here and returned
	 * in finish.
	 */
	private ShootEntity entity;
	private Animation refreshAnimation;

	// 网络请求层
	private CommentBo commentBo;
	// 刷新按钮
	private ImageView mRefresh;
	//评论数据适配器
	private CommentListAdapter mCommentAdapter;	
	//评论列表
	private PullToRefreshListView mCommentListView;
	//评论布局
	private TextView mCommentLayout;
	//页面加载显示条
	private LoadingBar loadingBar;
	//评论内容为空提示
	private TextView mEmptyTip;
	//是否刷新动作
	private boolean isRefresh = false;
	// 评论数观察者，销毁时注销
	private CommentCountState commentCountState = new CommentCountState();
	

	/**
	 * 初始化页面组件方法
	 */
	@Override
	protected void initComponents() {
		mRefresh = (ImageView) findViewById(R.id.top_right);
		loadingBar = (LoadingBar)findViewById(R.id.loading_bar);
		loadingBar.setVisibility(View.VISIBLE);
		mEmptyTip = (TextView)findViewById(R.id.comment_empty);
		mCommentLayout = (TextView)findViewById(R.id.comment_layout);
		mCommentListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mCommentAdapter = new CommentListAdapter(mActivity);
		mCommentListView.getRefreshableView().setAdapter(mCommentAdapter);
		// A pull does not reset currentPage, so each pull asks for the page after the last one
		// requested.
		mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){

			@Override
			public void onRefresh() {
				loadComments();
			}
			
		});
		mRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With the page reset and isRefresh set, the next non-empty result clears the
				// adapter before its rows are added.
				currentPage = 0;
				isRefresh = true;
				// The rotation is stopped by the query callback, or by the offline branch of
				// loadComments.
				mRefresh.startAnimation(refreshAnimation);
				showProgressBar(getString(R.string.photo_comment_publish_refresh));
				loadComments();
			}
		});
		
		mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){

			@Override
			public void onRefresh() {
				loadComments();
			}
			
		});
		mCommentLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CommentPublishActivity.class);
				intent.putExtra("k_return_title", getString(R.string.photo_comment));
				intent.putExtra("k_guid", guid);
				// Request code 1 is matched in onActivityResult to reload the list after
				// publishing.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	protected void registerDataSetObserver() {
		CommentMgr.getInstance().registerDataSetObserver(commentCountState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops CommentMgr from calling onChanged on this activity after it
		// is destroyed.
		CommentMgr.getInstance().unregisterDataSetObserver(commentCountState);
	}
	
	/**
	 * 访问评论表状态类
	 */
	class CommentCountState extends DataSetObserver {
		@Override
		public void onChanged() {
			// Acts only when CommentMgr reports a change. The count is lowered by one and kept at
			// 0 or above, so 3 becomes 2 and 0 stays 0. The empty tip is shown if the adapter
			// holds no rows.
			boolean isChange = CommentMgr.getInstance().isChange();
			if(isChange) {
				int commentCount = entity.getCommentCount() - 1;
				if(commentCount < 0) {
					commentCount = 0;
				}
				if(mCommentAdapter.getCount() == 0) {
					mEmptyTip.setVisibility(View.VISIBLE);
				}
				entity.setCommentCount(commentCount);
			}		
		}
	}
	
	/**
	 * 退出该页面
	 */
	@Override
	public void finish() {
		// Every exit returns RESULT_OK with the entity, including any comment count updated on
		// this screen.
		Intent intent = new Intent();
		intent.putExtra("key_shoot_entity", entity);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a successful return from the publish screen, request code 1, reloads from page
			// 1.
			if (requestCode == 1) {
				currentPage = 0;
				isRefresh = true;
				loadComments();
			}
		}

	}

	/**
	 * 初始化页面内容方法
	 */
	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_comment);
		TopUtil.updateRight(mRefresh, R.drawable.photo_icon_refresh_selector);
		guid = getIntent().getLongExtra("k_guid", 0); 
		entity = (ShootEntity)getIntent().getSerializableExtra("key_shoot_entity");
		
		refreshAnimation = AnimationUtils.loadAnimation(mContext, R.anim.keep_rotate);
		// Sets each rotation of the refresh icon to 1000 ms.
		refreshAnimation.setDuration(1000);
		commentBo = new CommentBo(mActivity, new QueryCommentsCallBack());
		loadComments();
		registerDataSetObserver();
	}
	

	/**
	 * The page number goes up before the request, so the first call asks for page 1. When offline,
	 * no request is sent, the page stays the same and the loading bar, spinner, pull and dialog
	 * are stopped.
	 */
	private void loadComments() {
		if (CommonUtils.isNetConnectionAvailable(mContext)) {
			currentPage++;
			commentBo.queryComment(currentPage,guid);
		} else {
			loadingBar.setVisibility(View.GONE);
			mRefresh.clearAnimation();
			mCommentListView.onRefreshComplete();
			hideProgressBar();
			CommonUtils.showToast(mActivity, R.string.photo_network_error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * A non-empty list is passed to setData, after the adapter is cleared if isRefresh is set. A
	 * null or empty list shows the empty tip when the adapter has no rows, and otherwise a toast
	 * saying there are no more comments.
	 */
	private void refreshComment(List<CommentEntity> list) {
		if (list != null && list.size() > 0) {
			if(isRefresh) {
				mCommentAdapter.clear();
				isRefresh = false;
			}
			mCommentAdapter.setData(list);
			mCommentAdapter.notifyDataSetChanged();
			mEmptyTip.setVisibility(View.GONE);
		} else {
			if(mCommentAdapter.getCount() == 0) {
				mEmptyTip.setVisibility(View.VISIBLE);
			}else {
				CommonUtils.showToast(mActivity, "没有更多评论了", Toast.LENGTH_SHORT);
			}
		}
	}
	
	class QueryCommentsCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void progress(Object... obj) {
		}
		@Override
		public void call(BaseResp response) {
			// The loading bar, icon rotation and dialog are stopped before the response is
			// checked, so they end on success and on failure.
			loadingBar.setVisibility(View.GONE);
			mRefresh.clearAnimation();
			hideProgressBar();
			try {
				mCommentListView.onRefreshComplete();
				if (response.isSuccess()) {
					QueryCommentsResp resp = (QueryCommentsResp) response.getObj();
					List<CommentEntity> list = resp.getList();
					// The total from the server overwrites the entity's count, which finish later
					// returns to the caller.
					int commentCount = resp.getCommentCount();
					entity.setCommentCount(commentCount);
					refreshComment(list);
				} else {
					// The failed page is asked for again on the next pull.
					currentPage--;
					CommonUtils.showToast(mActivity, R.string.photo_comment_load_fail, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Any exception while handling the response is logged and shown as the
				// load-failure toast.
				Log.e(e.getMessage(), e);
				CommonUtils.showToast(mActivity, R.string.photo_comment_load_fail, Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		public void onNetWorkError() {
		}
	}
	
	/**
	 * 获取页面布局
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_comment;
	}

	
	@Override
	protected Class<?> getResouceClass() {
		return null;
	}
	
	public void showProgressBar(String message){
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}
	@Override
	public void hideProgressBar(){
		LoadingDialog.getDialog(mActivity).dismiss();
	}

}
