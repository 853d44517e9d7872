package cn.welravia.external.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.CommentListActivity;
import cn.welravia.external.photo.activity.DetailPhotoActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.tools.HeadPhotoImageLoader;
import cn.welravia.external.photo.tools.PhotoImageLoader;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.tools.PopTool;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the latest-photo feed. Vote and favorite clicks update the row at once and undo
 * the change only if the server answers with a failure.
 */
public class LatestPhotoAdapter extends BaseAdapter {

	private List<ShootEntity> mData;
	private LayoutInflater mInflater;
	private Context context;
	private Activity mActivity;
	public int clickPosition = 0;;
	private String mobile;
	PhotoImageLoader loader;// 加载网络图片
	HeadPhotoImageLoader headLoader;// 加载网络图片
	private int screenWdith;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	/**
	 * The activity is kept only to start screens for a result and show toasts. Inflating,
	 * resources and loaders use the application context. The logged-in mobile is read once here,
	 * so a later change is not seen by this adapter.
	 */
	public LatestPhotoAdapter(Activity activity) {
		this.mActivity = activity;
		this.context = activity.getApplicationContext();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = new ArrayList<ShootEntity>();
		mobile = SharedPreferencesUtil.getValue(context, "k_mobile");
		loader = new PhotoImageLoader(context);
		headLoader = new HeadPhotoImageLoader(context);
		// 获取屏幕的宽度和高度
		screenWdith = AppHelper.getScreenWidth(context);
		screenHeight = AppHelper.getScreenHeight(context);
	}

	public void add(List<ShootEntity> entities) {
		if (entities != null && entities.size() > 0) {
			synchronized (mData) {
				mData.addAll(entities);
			}
		}
	}

	public void clear() {
		synchronized (mData) {
			mData.clear();
		}
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show in this adapter. A
	 * null list becomes an empty list.
	 */
	public void setData(List<ShootEntity> _data) {
		if (_data != null) {
			this.mData = _data;
		} else {
			this.mData = new ArrayList<ShootEntity>();
		}
	}

	/**
	 * 获得集合
	 * 
	 * @return
	 */
	public List<ShootEntity> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ShootEntity getItem(int position) {
		if (mData != null && mData.size() > 0) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder daYiClick = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_list_item_latest, null);
			daYiClick = new ItemHolder();
			daYiClick.photo = (ImageView) convertView.findViewById(R.id.photo);// 内容图片
			daYiClick.photo.setMaxWidth(screenWdith / 2);
			daYiClick.photo.setMaxHeight(screenHeight);
			daYiClick.photo.setAdjustViewBounds(true);
			daYiClick.headPhoto = (ImageView) convertView.findViewById(R.id.head_photo);// 用户头像
			daYiClick.userName = (TextView) convertView.findViewById(R.id.user_name);// 用户名
			daYiClick.location = (TextView) convertView.findViewById(R.id.location);// 当前位置
			daYiClick.title = (TextView) convertView.findViewById(R.id.title);// 标题
			daYiClick.time = (TextView) convertView.findViewById(R.id.time);// 发布时间
			daYiClick.vote = (TextView) convertView.findViewById(R.id.vote);// 点赞数
			daYiClick.voteIcon = (ImageView) convertView.findViewById(R.id.icon_vote);// 点赞/取消图片
			daYiClick.favorite = (TextView) convertView.findViewById(R.id.favorite);// 收藏数
			daYiClick.favoriteIcon = (ImageView) convertView.findViewById(R.id.icon_favorite);// 收藏/取消图片
			daYiClick.locationLayer = convertView.findViewById(R.id.location_layer);// 位置布局
			daYiClick.voteLayer = convertView.findViewById(R.id.vote_layer);// 点赞布局
			daYiClick.favoriteLayer = convertView.findViewById(R.id.favorite_layer);// 收藏布局
			daYiClick.mainLayer = convertView.findViewById(R.id.main_layer);// 主布局
			daYiClick.comment = (TextView) convertView.findViewById(R.id.comment);// 评论数
			daYiClick.commentLayer = convertView.findViewById(R.id.comment_layer);// 评论布局
			convertView.setTag(daYiClick);
		} else {
			daYiClick = (ItemHolder) convertView.getTag();
		}
		// Each recycled row's child views are re-tagged with the current position so they never
		// carry a stale index.
		daYiClick.photo.setTag(position);
		daYiClick.voteLayer.setTag(position);
		daYiClick.favoriteLayer.setTag(position);
		daYiClick.mainLayer.setTag(position);
		daYiClick.commentLayer.setTag(position);

		final ShootEntity entity = getItem(position);
		// 获取当前记录标题和内容，用于设置标题和内容的样式
		String title = entity.getTitle();
		String desc = entity.getDesc();
		if (!StringUtil.isEmpty(title)) {
			// Title and description are styled together with "&" as the separator. If styling
			// yields null, or there is no title, only the description is shown.
			SpannableString sp = PhotoTools.setTextStyle(title, "&", desc);// 设置标题和内容的样式
			if (sp != null) {
				daYiClick.title.setText(sp);
			} else {
				daYiClick.title.setText(entity.getDesc());
			}
		} else {
			daYiClick.title.setText(entity.getDesc());
		}
		daYiClick.time.setText(entity.getPubDate());
		// The row says "我" only when the stored mobile equals the entry's true mobile.
		if (mobile != null && entity.getMobile() != null && mobile.equals(entity.getTrueMobile())) {
			daYiClick.userName.setText("我");
		} else {
			if (!StringUtil.isEmpty(entity.getUserName())) {
				daYiClick.userName.setText(entity.getMobile());
			} else {
				daYiClick.userName.setText("");
			}
		}
		daYiClick.vote.setText(entity.getVoteCount() + "");
		daYiClick.favorite.setText(entity.getCollectCount() + "");
		String locationName = entity.getLocationName();
		if (StringUtil.isEmpty(locationName)) {
			daYiClick.locationLayer.setVisibility(View.GONE);
		} else {
			daYiClick.location.setText(entity.getLocationName());
			daYiClick.locationLayer.setVisibility(View.VISIBLE);
		}

		// 点击评论按钮监听
		daYiClick.commentLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CommentListActivity.class);
				intent.putExtra("key_shoot_entity", entity);
				intent.putExtra("k_guid", entity.getGuid());
				// Same request code 256 as the detail screen: the returned entity replaces this row.
				clickPosition = position;
				mActivity.startActivityForResult(intent, Constants.PHOTO_DETAIL_CLICK);
			}
		});

		boolean isVote = entity.isVote();
		boolean isCollect = entity.isCollect();
		// 是否点赞改变点赞图标和点击事件
		if (isVote) {
			isVote(entity, daYiClick);
		} else {
			unVote(entity, daYiClick);
		}
		// 设置是否收藏
		if (isCollect) {
			isCollect(entity, daYiClick);
		} else {
			unCollect(entity, daYiClick);
		}

		// Resets the avatar before the async load so a recycled row does not briefly show the
		// previous user's avatar.
		daYiClick.headPhoto.setImageResource(R.drawable.photo_head_default);
		daYiClick.comment.setText(entity.getCommentCount() + "");
		headLoader.loadUrl(daYiClick.headPhoto, entity.getPhotoUrl());
		// Requested size matches the max bounds set at inflate: half the screen width, full screen
		// height. On a 1080-pixel-wide screen that is 540.
		loader.loadUrl(daYiClick.photo, entity.getThumbnail(), screenWdith / 2, screenHeight);
		convertView.setOnClickListener(new OnViewClickListener(entity, position));
		return convertView;
	}

	private void unVote(final ShootEntity entity, ItemHolder daYiClick) {
		daYiClick.voteIcon.setImageResource(R.drawable.photo_praise_white);
		daYiClick.vote.setTextColor(context.getResources().getColor(R.color.white));
		daYiClick.voteLayer.setOnClickListener(new DingClickListener(entity, true));
	}

	private void isVote(final ShootEntity entity, ItemHolder daYiClick) {
		daYiClick.voteIcon.setImageResource(R.drawable.photo_hot_praise_down);
		daYiClick.vote.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
		daYiClick.voteLayer.setOnClickListener(new DingClickListener(entity, false));
	}

	private void unCollect(ShootEntity entity, ItemHolder daYiClick) {
		daYiClick.favoriteIcon.setImageResource(R.drawable.photo_collect_white);
		daYiClick.favorite.setTextColor(context.getResources().getColor(R.color.white));
		daYiClick.favoriteLayer.setOnClickListener(new CollectClickListener(entity, true));
	}

	private void isCollect(ShootEntity entity, ItemHolder daYiClick) {
		daYiClick.favoriteIcon.setImageResource(R.drawable.photo_hot_collect_down);
		daYiClick.favorite.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
		daYiClick.favoriteLayer.setOnClickListener(new CollectClickListener(entity, false));
	}

	static class ItemHolder {
		public ImageView photo;
		public ImageView headPhoto;
		public TextView userName;
		public TextView location;
		public TextView title;
		public TextView time;
		public TextView vote;
		public ImageView voteIcon;
		public TextView favorite;
		public ImageView favoriteIcon;
		public View locationLayer;
		public View voteLayer;
		public View favoriteLayer;
		public View mainLayer;
		public TextView comment;// 评论
		public View commentLayer;// 评论布局
	}

	class OnViewClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private int position;

		public OnViewClickListener(ShootEntity entity, int position) {
			this.entity = entity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Records the opened row so the caller can find which entry the detail screen returned
			// for.
			clickPosition = position;
			Intent i = new Intent(context, DetailPhotoActivity.class);
			i.putExtra("key_shoot_entity", entity);
			i.putExtra("k_return_title", context.getString(R.string.photo_latest));
			mActivity.startActivityForResult(i, Constants.PHOTO_DETAIL_CLICK);
		}
	}

	class DingClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private boolean isDing;

		DingClickListener(ShootEntity _entity, boolean isDing) {
			this.entity = _entity;
			this.isDing = isDing;
		}

		/**
		 * The request is sent first, then the count and flag change locally at once. The callback
		 * reverses the local change only when the response reports failure. A network error leaves
		 * the optimistic value in place.
		 */
		@Override
		public void onClick(final View v) {
			if (isDing) {// 点赞操作
				PhotoApiService.getService(context).vote(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {

					}

					@Override
					public void call(BaseResp t) {
						if (!t.isSuccess()) {
							dingCut(v);
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {
					}
				}, entity.getGuid());
				dingAdd();
				PopTool.showPop(context, v, R.color.red, "+1");

			} else {// 取消赞操作
				PhotoApiService.getService(context).cancelVote(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {

					}

					@Override
					public void call(BaseResp t) {
						if (!t.isSuccess()) {
							dingAdd();
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {
					}
				}, entity.getGuid());
				dingCut(v);
			}
			notifyDataSetChanged();// 刷新列表
		}

		private void dingAdd() {
			entity.setVoteCount(entity.getVoteCount() + 1);
			entity.setVote(true);
		}

		/**
		 * The count never drops below zero. The "-1" popup shows only when a decrement actually
		 * happened, but the flag is cleared either way.
		 */
		private void dingCut(View v) {
			if (entity.getVoteCount() > 0) {
				entity.setVoteCount(entity.getVoteCount() - 1);
				PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
			}
			entity.setVote(false);
		}
	}

	class CollectClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private boolean isCollect;

		CollectClickListener(ShootEntity _entity, boolean isCollect) {
			this.entity = _entity;
			this.isCollect = isCollect;
		}

		/**
		 * Same optimistic pattern as voting: local change right after sending, reversed only on a
		 * failed response.
		 */
		@Override
		public void onClick(final View v) {
			if (isCollect) {// 收藏时
				PhotoApiService.getService(context).addFav(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void call(BaseResp t) {
						if (!t.isSuccess()) {
							collectCut(v);
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {

					}
				}, entity.getGuid() + "");
				collectAdd();
				PopTool.showPop(context, v, R.color.red, "+1");
			} else {// 取消收藏
				PhotoApiService.getService(context).cancelFav(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void call(BaseResp t) {
						if (!t.isSuccess()) {
							collectAdd();
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {

					}
				}, entity.getGuid() + "");
				collectCut(v);
			}
			notifyDataSetChanged();
		}

		// 收藏数加1
		private void collectAdd() {
			entity.setCollectCount(entity.getCollectCount() + 1);
			entity.setCollect(true);
		}

		// 收藏数减1
		private void collectCut(View v) {
			if (entity.getCollectCount() > 0) {
				entity.setCollectCount(entity.getCollectCount() - 1);
				PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
			}
			entity.setCollect(false);
		}

	}
}
