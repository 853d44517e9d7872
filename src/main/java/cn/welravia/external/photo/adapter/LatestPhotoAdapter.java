/*
 * Backs a list of photo posts, turning each ShootEntity in its list into a row with the picture,
 * poster, title, time, location and vote, favorite and comment counts. Rows are recycled through
 * an ItemHolder kept in the row's tag, and every bind resets text, icons and click listeners for
 * the current entity. Tapping the row or its comment area opens another screen for a result and
 * records the row in clickPosition first. Tapping vote or favorite sends a request through
 * PhotoApiService, changes the entity's count and flag at once and redraws, then reverses that
 * change and shows a toast if the server reports failure.
 */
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

public class LatestPhotoAdapter extends BaseAdapter {

	/**
	 * Rows shown by the list. setData replaces this list and add appends to it. getCount and
	 * getItem read it directly.
	 */
	private List<ShootEntity> mData;
	private LayoutInflater mInflater;
	/**
	 * Application context taken from the activity, used for inflating, resources, preferences,
	 * image loaders and API calls.
	 */
	private Context context;
	/**
	 * Kept because startActivityForResult and the error toasts go through the Activity itself.
	 */
	private Activity mActivity;
	/**
	 * Holds the tapped row's position, set just before a detail or comment screen is launched; it
	 * stays 0 until the first such tap.
	 */
	public int clickPosition = 0;
	/**
	 * Read once here from stored preferences and never re-read; each row compares it with the
	 * entity to label the user's own posts.
	 */
	private String mobile;
	PhotoImageLoader loader;// 加载网络图片
	HeadPhotoImageLoader headLoader;// 加载网络图片
	/**
	 * Both screen sizes are read once in the constructor and bound every photo to half the width
	 * and the full height.
	 */
	private int screenWdith;// 屏幕宽度
	private int screenHeight;// 屏幕高度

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

	/**
	 * A null or empty list leaves the data untouched. Nothing is redrawn here, so the caller has
	 * to call notifyDataSetChanged.
	 */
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
	 * Keeps the given list itself, so later changes by the caller show up in the rows. Null
	 * becomes a fresh empty list, so getCount never meets null.
	 */
	public void setData(List<ShootEntity> data) {
		if (data != null) {
			this.mData = data;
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
		// Returns the live list, not a copy, so edits to it change what the adapter shows.
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ShootEntity getItem(int position) {
		// An empty list yields null. On a non-empty list an out-of-range position still throws
		// from List.get.
		if (mData != null && mData.size() > 0) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same post gets a different id when rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_list_item_latest, null);
			holder = new ItemHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);// 内容图片
			// Caps the picture at half the screen width (540 on a 1080-wide screen) and at the
			// full height. With adjustViewBounds the view keeps the image's aspect ratio inside
			// that box.
			holder.photo.setMaxWidth(screenWdith / 2);
			holder.photo.setMaxHeight(screenHeight);
			holder.photo.setAdjustViewBounds(true);
			holder.headPhoto = (ImageView) convertView.findViewById(R.id.head_photo);// 用户头像
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);// 用户名
			holder.location = (TextView) convertView.findViewById(R.id.location);// 当前位置
			holder.title = (TextView) convertView.findViewById(R.id.title);// 标题
			holder.time = (TextView) convertView.findViewById(R.id.time);// 发布时间
			holder.vote = (TextView) convertView.findViewById(R.id.vote);// 点赞数
			holder.voteIcon = (ImageView) convertView.findViewById(R.id.icon_vote);// 点赞/取消图片
			holder.favorite = (TextView) convertView.findViewById(R.id.favorite);// 收藏数
			holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.icon_favorite);// 收藏/取消图片
			holder.locationLayer = convertView.findViewById(R.id.location_layer);// 位置布局
			holder.voteLayer = convertView.findViewById(R.id.vote_layer);// 点赞布局
			holder.favoriteLayer = convertView.findViewById(R.id.favorite_layer);// 收藏布局
			holder.mainLayer = convertView.findViewById(R.id.main_layer);// 主布局
			holder.comment = (TextView) convertView.findViewById(R.id.comment);// 评论数
			holder.commentLayer = convertView.findViewById(R.id.comment_layer);// 评论布局
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Tags are set on every bind because a recycled view may still carry an earlier row's
		// position.
		holder.photo.setTag(position);
		holder.voteLayer.setTag(position);
		holder.favoriteLayer.setTag(position);
		holder.mainLayer.setTag(position);
		holder.commentLayer.setTag(position);

		final ShootEntity entity = getItem(position);
		// 获取当前记录标题和内容，用于设置标题和内容的样式
		String title = entity.getTitle();
		String desc = entity.getDesc();
		// A non-empty title is combined with the description into one styled span. A null span or
		// an empty title falls back to the description alone.
		if (!StringUtil.isEmpty(title)) {
			SpannableString sp = PhotoTools.setTextStyle(title, "&", desc);// 设置标题和内容的样式
			if (sp != null) {
				holder.title.setText(sp);
			} else {
				holder.title.setText(entity.getDesc());
			}
		} else {
			holder.title.setText(entity.getDesc());
		}
		holder.time.setText(entity.getPubDate());
		// Shows "我" only when a stored mobile exists, the entity's getMobile is non-null and the
		// stored value equals getTrueMobile. Otherwise it shows getMobile when a user name is set,
		// and an empty label when none is.
		if (mobile != null && entity.getMobile() != null && mobile.equals(entity.getTrueMobile())) {
			holder.userName.setText("我");
		} else {
			if (!StringUtil.isEmpty(entity.getUserName())) {
				holder.userName.setText(entity.getMobile());
			} else {
				holder.userName.setText("");
			}
		}
		// Counts are joined with "" to become text, because TextView.setText(int) would read a
		// bare number as a resource id.
		holder.vote.setText(entity.getVoteCount() + "");
		holder.favorite.setText(entity.getCollectCount() + "");
		String locationName = entity.getLocationName();
		// Visibility is set both ways because a recycled row may have been hidden by an earlier
		// post.
		if (StringUtil.isEmpty(locationName)) {
			holder.locationLayer.setVisibility(View.GONE);
		} else {
			holder.location.setText(entity.getLocationName());
			holder.locationLayer.setVisibility(View.VISIBLE);
		}

		// 点击评论按钮监听
		holder.commentLayer.setOnClickListener(new View.OnClickListener() {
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

		// A voted entity gets a listener that cancels the vote, and an unvoted one a listener that
		// votes. Favorites follow the same rule.
		boolean isVote = entity.isVote();
		boolean isCollect = entity.isCollect();
		// 是否点赞改变点赞图标和点击事件
		if (isVote) {
			isVote(entity, holder);
		} else {
			unVote(entity, holder);
		}
		// 设置是否收藏
		if (isCollect) {
			isCollect(entity, holder);
		} else {
			unCollect(entity, holder);
		}

		// Resets to the default avatar first, so a recycled row doesn't keep the previous poster's
		// picture until the new one is set.
		holder.headPhoto.setImageResource(R.drawable.photo_head_default);
		holder.comment.setText(entity.getCommentCount() + "");
		headLoader.loadUrl(holder.headPhoto, entity.getPhotoUrl());
		// The thumbnail is loaded with the same width and height bounds that were set as the
		// view's maximum size.
		loader.loadUrl(holder.photo, entity.getThumbnail(), screenWdith / 2, screenHeight);
		// A tap anywhere else on the row opens the detail screen for this entity.
		convertView.setOnClickListener(new OnViewClickListener(entity, position));
		return convertView;
	}

	/**
	 * White icon and text for an unvoted post; the next tap sends a vote.
	 */
	private void unVote(final ShootEntity entity, ItemHolder holder) {
		holder.voteIcon.setImageResource(R.drawable.photo_praise_white);
		holder.vote.setTextColor(context.getResources().getColor(R.color.white));
		holder.voteLayer.setOnClickListener(new DingClickListener(entity, true));
	}

	/**
	 * Highlighted icon and brown text for a voted post; the next tap cancels the vote.
	 */
	private void isVote(final ShootEntity entity, ItemHolder holder) {
		holder.voteIcon.setImageResource(R.drawable.photo_hot_praise_down);
		holder.vote.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
		holder.voteLayer.setOnClickListener(new DingClickListener(entity, false));
	}

	private void unCollect(ShootEntity entity, ItemHolder holder) {
		holder.favoriteIcon.setImageResource(R.drawable.photo_collect_white);
		holder.favorite.setTextColor(context.getResources().getColor(R.color.white));
		holder.favoriteLayer.setOnClickListener(new CollectClickListener(entity, true));
	}

	private void isCollect(ShootEntity entity, ItemHolder holder) {
		holder.favoriteIcon.setImageResource(R.drawable.photo_hot_collect_down);
		holder.favorite.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
		holder.favoriteLayer.setOnClickListener(new CollectClickListener(entity, false));
	}

	/**
	 * Caches view lookups for one row, stored as that row's tag.
	 */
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

	/**
	 * Holds the entity and position from bind time, so the tap opens the post the row showed when
	 * it was bound.
	 */
	class OnViewClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private int position;

		public OnViewClickListener(ShootEntity entity, int position) {
			this.entity = entity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// clickPosition is set before the launch, so it is already in place when the result
			// comes back.
			clickPosition = position;
			Intent i = new Intent(context, DetailPhotoActivity.class);
			i.putExtra("key_shoot_entity", entity);
			// Passes the latest-list title string to the detail screen under "k_return_title".
			i.putExtra("k_return_title", context.getString(R.string.photo_latest));
			mActivity.startActivityForResult(i, Constants.PHOTO_DETAIL_CLICK);
		}
	}

	/**
	 * isDing true makes a tap send a vote, and false makes it cancel one.
	 */
	class DingClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private boolean isDing;

		DingClickListener(ShootEntity entity, boolean isDing) {
			this.entity = entity;
			this.isDing = isDing;
		}

		@Override
		public void onClick(final View v) {
			if (isDing) {// 点赞操作
				PhotoApiService.getService(context).vote(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {

					}

					@Override
					public void call(BaseResp response) {
						// Only a failure reported in call undoes anything. dingCut reverses the
						// earlier dingAdd, then the list redraws and a toast shows. On success
						// there is nothing left to do.
						if (!response.isSuccess()) {
							dingCut(v);
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {
					}
				}, entity.getGuid());
				// Count and flag change right after the request is issued, without waiting for the
				// reply, and a red "+1" pops over the tapped view.
				dingAdd();
				PopTool.showPop(context, v, R.color.red, "+1");

			} else {// 取消赞操作
				PhotoApiService.getService(context).cancelVote(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {

					}

					@Override
					public void call(BaseResp response) {
						// A failed cancel puts the vote back with dingAdd.
						if (!response.isSuccess()) {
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
			// Redraws after either branch so the icon, color and listener switch to the new state.
			notifyDataSetChanged();// 刷新列表
		}

		/**
		 * Raises the count by one and marks the post voted; a count of 5 becomes 6.
		 */
		private void dingAdd() {
			entity.setVoteCount(entity.getVoteCount() + 1);
			entity.setVote(true);
		}

		/**
		 * The count floors at zero. At 0 it stays 0 and no "-1" pops up, but the voted flag is
		 * still cleared.
		 */
		private void dingCut(View v) {
			if (entity.getVoteCount() > 0) {
				entity.setVoteCount(entity.getVoteCount() - 1);
				PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
			}
			entity.setVote(false);
		}
	}

	/**
	 * Same optimistic flow as DingClickListener, applied to favorites through addFav and
	 * cancelFav.
	 */
	class CollectClickListener implements android.view.View.OnClickListener {
		private ShootEntity entity;
		private boolean isCollect;

		CollectClickListener(ShootEntity entity, boolean isCollect) {
			this.entity = entity;
			this.isCollect = isCollect;
		}

		@Override
		public void onClick(final View v) {
			if (isCollect) {// 收藏时
				PhotoApiService.getService(context).addFav(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void call(BaseResp response) {
						if (!response.isSuccess()) {
							collectCut(v);
							notifyDataSetChanged();
							CommonUtils.showToast(mActivity, R.string.photo_action_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {

					}
				}, entity.getGuid() + "");
				// The local favorite change comes right after the request, with a red "+1" over
				// the tapped view.
				collectAdd();
				PopTool.showPop(context, v, R.color.red, "+1");
			} else {// 取消收藏
				PhotoApiService.getService(context).cancelFav(new HttpCallBack<BaseResp>() {

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void call(BaseResp response) {
						// A failed cancel restores the favorite with collectAdd before redrawing.
						if (!response.isSuccess()) {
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
			// Also sets the flag, so the next bind shows the highlighted icon with a listener that
			// cancels.
			entity.setCollectCount(entity.getCollectCount() + 1);
			entity.setCollect(true);
		}

		// 收藏数减1
		private void collectCut(View v) {
			// Floors at zero. A count of 0 stays 0 with no "-1" popup, while the favorite flag is
			// still cleared.
			if (entity.getCollectCount() > 0) {
				entity.setCollectCount(entity.getCollectCount() - 1);
				PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
			}
			entity.setCollect(false);
		}

	}
}
