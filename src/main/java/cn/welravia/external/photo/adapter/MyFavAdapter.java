/*
 * Backs a list of shoots the user has collected, drawing each row from a ShootEntity in mData:
 * photo, avatar, location, title text, date, owner label and vote, comment and collect counts. Row
 * taps and comment taps open other activities with startActivityForResult, recording the tapped
 * index in clickPosition first. Vote and collect taps send requests through MyFavBo, and the
 * matching callback changes the same entity in place. On a successful uncollect the callback also
 * removes the entity from mData, then calls notifyDataSetChanged so getView redraws from the
 * changed data.
 */
package cn.welravia.external.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.CommentListActivity;
import cn.welravia.external.photo.activity.DetailPhotoActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.bo.MyFavBo;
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

public class MyFavAdapter extends BaseAdapter {

	/**
	 * Application context taken from the activity, used for colors, strings and MyFavBo requests.
	 */
	private Context mContext;
	/**
	 * Backing list for every position; setData replaces it, add appends to it, and CollectCallBack
	 * removes from it after a successful uncollect.
	 */
	private List<ShootEntity> mData;
	private LayoutInflater mInflater;
	/**
	 * Current user's mobile, read once at construction from shared preferences under "k_mobile";
	 * getView compares it with each entity to label the user's own shoots.
	 */
	private String mobile;
	PhotoImageLoader loader;
	HeadPhotoImageLoader headLoader;
	/**
	 * Receives the startActivityForResult calls and hosts the toasts and popups.
	 */
	private Activity mActivity;
	/**
	 * Screen size captured at construction; half of each dimension caps the thumbnail view.
	 */
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Index of the row last opened by a row click or the comment button; public, written just
	 * before each startActivityForResult call and never reset here.
	 */
	public int clickPosition = 0;

	/**
	 * Starts with an empty list; rows appear only after add or setData followed by a change
	 * notification from the caller.
	 */
	public MyFavAdapter(Activity activity,
			HttpCallBack<BaseResp> removeShootCallBack) {
		this.mContext = activity.getApplication();
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = new ArrayList<ShootEntity>();

		loader = new PhotoImageLoader(activity);
		headLoader = new HeadPhotoImageLoader(activity);
		mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
		this.mActivity = activity;
		screenWidth=AppHelper.getScreenWidth(activity);
		screenHeight=AppHelper.getScreenHeight(activity);
	}

	/**
	 * Appends under a lock on whichever list is current; a null or empty list is ignored, and no
	 * notification is sent, so the caller must call notifyDataSetChanged.
	 */
	public void add(List<ShootEntity> list) {
		if (list!=null && list.size() > 0) {
			synchronized (mData) {
				mData.addAll(list);
			}
		}
	}

	/**
	 * Empties the current list in place; like add, it does not notify.
	 */
	public void clear() {
		synchronized (mData) {
			mData.clear();
		}
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so removals made here also show
	 * in that list; null becomes a fresh empty list.
	 */
	public void setData(List<ShootEntity> data) {
		if (data != null) {
			mData = data;
		} else {
			mData = new ArrayList<ShootEntity>();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ShootEntity> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder holder = new ItemHolder();

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.photo_my_fav_fragment_listview_item, null);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.photo);

			holder.headPhoto = (ImageView) convertView
					.findViewById(R.id.head_photo);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.mVoteCount = (TextView) convertView
					.findViewById(R.id.vote);
			holder.mCommentCount = (TextView) convertView
					.findViewById(R.id.comment);
			holder.mCollectCount = (TextView) convertView
					.findViewById(R.id.favorite);
			holder.mCollectIv = (ImageView) convertView
					.findViewById(R.id.icon_favorite);
			holder.mVoteIv = (ImageView) convertView
					.findViewById(R.id.icon_vote);
			holder.mLocationIcon=(ImageView)convertView.findViewById(R.id.photo_location_icon);
			holder.mCollectLayer = (LinearLayout) convertView
					.findViewById(R.id.favorite_layer);
			holder.mCommentLayer = (LinearLayout) convertView
					.findViewById(R.id.comment_layer);
			holder.mVoteLayer = (LinearLayout) convertView
					.findViewById(R.id.vote_layer);
			holder.photo.setMaxWidth(screenWidth / 2);
			holder.photo.setMaxHeight(screenHeight / 2);
			// The tag lets later calls with this convertView skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		ShootEntity entity = (ShootEntity) getItem(position);
		// The voted and collected flags each pick both an icon and the count's text color: brown
		// when set, white when not.
		boolean isVote = entity.isVote();

		if (isVote) {
			holder.mVoteIv.setImageResource(R.drawable.photo_hot_praise_down);
			holder.mVoteCount.setTextColor(mContext.getResources().getColor( R.color.brown_c97f00));
		} else {
			holder.mVoteIv
					.setImageResource(R.drawable.photo_hot_praise_normal);
			holder.mVoteCount.setTextColor(mContext.getResources().getColor( R.color.white));
		}

		boolean isCollect = entity.isCollect();
		if (isCollect) {
			holder.mCollectIv
					.setImageResource(R.drawable.photo_hot_collect_down);
			holder.mCollectCount.setTextColor(mContext.getResources().getColor(R.color.brown_c97f00));
		} else {
			holder.mCollectIv
					.setImageResource(R.drawable.photo_hot_collect_normal);
			holder.mCollectCount.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		// A blank location makes the pin icon INVISIBLE rather than GONE, so it still takes up its
		// space in the row.
		if(!StringUtil.isEmpty(entity.getLocationName()))
		{
			holder.location.setText(entity.getLocationName());
			holder.mLocationIcon.setVisibility(View.VISIBLE);
		}else {
			holder.location.setText("");
			holder.mLocationIcon.setVisibility(View.INVISIBLE);
		}

		String title = entity.getTitle();
		String desc = entity.getDesc();

		// desc is normalised to "" so it can go to the styler and to setText without null checks.
		if (StringUtil.isEmpty(desc)) {
			desc = "";
		}

		// With a title, PhotoTools.setTextStyle builds styled text from the title, "&" and desc;
		// if it returns null, or there is no title, only desc is shown.
		if (!StringUtil.isEmpty(title)) {
			// tag:描述“&“话题
			SpannableString ss = PhotoTools.setTextStyle(title, "&", desc);
			if (ss != null) {
				holder.title.setText(ss);
			} else {
				holder.title.setText(desc);
			}
		} else {
			holder.title.setText(desc);
		}

		if (!StringUtil.isEmpty(entity.getPubDate())) {
			holder.time.setText(entity.getPubDate());
		} else {
			holder.time.setText("");
		}

		// Shows "我" when getMobile() is non-null and the stored mobile equals getTrueMobile(); for
		// anyone else, a non-empty user name selects showing getMobile(), and otherwise the label
		// is cleared.
		if (entity.getMobile() != null && mobile.equals(entity.getTrueMobile())) {
			holder.userName.setText("我");
		} else if (!StringUtil.isEmpty(entity.getUserName())) {
			holder.userName.setText(entity.getMobile());
		} else {
			holder.userName.setText("");
		}

		// Each count is joined to "" to pass a String, because an int passed to setText would be
		// read as a resource id.
		holder.mVoteCount.setText("" + entity.getVoteCount());
		holder.mCommentCount.setText("" + entity.getCommentCount());
		holder.mCollectCount.setText("" + entity.getCollectCount());

		// Both loads target the holder's views, which may belong to a recycled row.
		headLoader.loadUrl(holder.headPhoto, entity.getPhotoUrl());
		loader.loadUrl(holder.photo, entity.getThumbnail());

		// Listeners are rebuilt on every bind so each one captures the entity shown now, not the
		// one the recycled view was first made for.
		holder.mCollectLayer.setOnClickListener(new OnCollectClickLinstener(
				entity));

		holder.mCommentLayer.setOnClickListener(new OnCommentClickLinstener(
				entity));

		holder.mVoteLayer.setOnClickListener(new OnVoteClickLinstener(entity));

		// The position is captured with the entity; clickPosition is set from it at tap time.
		convertView.setOnClickListener(new OnViewClickListener(entity,position));

		return convertView;
	}

	/**
	 * Child views of one inflated row, stored as that row's tag.
	 */
	static class ItemHolder {
		public TextView userName;
		public ImageView photo;
		public ImageView headPhoto;
		public TextView title;
		public TextView location;
		public TextView time;
		public TextView mCollectCount;
		public TextView mVoteCount;
		public ImageView mCollectIv;
		public TextView mCommentCount;

		public LinearLayout mCollectLayer;
		public LinearLayout mVoteLayer;
		public LinearLayout mCommentLayer;
		public ImageView mVoteIv;
		public ImageView mLocationIcon;

	}

	/**
	 * Chooses the request from the entity's current flag: a collected entity sends cancelFav and
	 * any other sends addFav, both keyed by the guid as a string; local state changes only when
	 * CollectCallBack sees a success.
	 */
	class OnCollectClickLinstener implements OnClickListener {
		private ShootEntity entity;

		public OnCollectClickLinstener(ShootEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {

			boolean isCollect = entity.isCollect();

			if (isCollect) {
				MyFavBo.newInstance(mContext).cancelFav(
						new CollectCallBack(entity, false, v),
						String.valueOf(entity.getGuid()));
			} else {
				MyFavBo.newInstance(mContext).addFav(
						new CollectCallBack(entity, true, v),
						String.valueOf(entity.getGuid()));
			}
		}
	}

	/**
	 * Opens DetailPhotoActivity with the entity and the photo_my_collect string, after recording
	 * the row position in clickPosition.
	 */
	class OnViewClickListener implements OnClickListener {
		private ShootEntity entity;
		  private int position;
		public OnViewClickListener(ShootEntity entity,int position) {
			this.entity = entity;
			this.position=position;
		}

		@Override
		public void onClick(View v) {// 图片点击详情
			clickPosition=position;
			Intent i = new Intent(mContext, DetailPhotoActivity.class);
			i.putExtra("key_shoot_entity", entity);
			i.putExtra("k_return_title",mContext.getString(R.string.photo_my_collect));
			mActivity.startActivityForResult(i,Constants.PHOTO_DETAIL_CLICK);
		}
	}

	/**
	 * Same toggle as collect, but for votes: a voted entity sends cancelVote and any other sends
	 * vote, passing the guid unchanged; the flag flips in VoteCallBack.
	 */
	class OnVoteClickLinstener implements OnClickListener {
		private ShootEntity entity;

		public OnVoteClickLinstener(ShootEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {

			if (entity.isVote()) {
				MyFavBo.newInstance(mContext).cancelVote(
						new VoteCallBack(entity, false, v), entity.getGuid());
			} else {
				MyFavBo.newInstance(mContext).vote(
						new VoteCallBack(entity, true, v), entity.getGuid());
			}
		}
	}

	/**
	 * Here clickPosition comes from indexOf on mData, which matches by equals and gives -1 if the
	 * entity has left the list since the row was bound.
	 */
	class OnCommentClickLinstener implements OnClickListener {

		private ShootEntity entity;

		public OnCommentClickLinstener(ShootEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity,
					CommentListActivity.class);
			intent.putExtra("key_shoot_entity", entity);
			intent.putExtra("k_guid", entity.getGuid());
			clickPosition = mData.indexOf(entity);
			mActivity.startActivityForResult(intent,
					Constants.PHOTO_DETAIL_CLICK);
		}
	}

	/**
	 * Handles the reply to addFav or cancelFav; isCollect records which request was sent, and v is
	 * the tapped layer that anchors the "+1" popup.
	 */
	class CollectCallBack implements HttpCallBack<BaseResp> {
		private ShootEntity entity;
		private boolean isCollect;
		private View v;

		public CollectCallBack(ShootEntity entity, boolean isCollect, View v) {
			this.entity = entity;
			this.isCollect = isCollect;
			this.v = v;
		}

		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				if (isCollect) {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_collect_success, Toast.LENGTH_SHORT);
					// Example: a count of 5 becomes 6 and the entity is marked as collected.
					entity.setCollectCount(entity.getCollectCount() + 1);
					entity.setCollect(true);
					PopTool.showPop(mActivity, v, R.color.red, "+1");

				} else {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_cancelcollect_success, Toast.LENGTH_SHORT);
					// On uncollect the count drops by one with no floor, and the entity leaves
					// mData, so its row disappears on the following redraw.
					entity.setCollectCount(entity.getCollectCount() - 1);
					mData.remove(entity);
					entity.setCollect(false);
				}

				// The redraw is needed because getView reads counts and flags straight from the
				// entities.
				notifyDataSetChanged();
			} else {
				if (isCollect) {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_collect_fail, Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_cancelcollect_fail, Toast.LENGTH_SHORT);
				}
			}
		}

		/**
		 * Progress events and network errors do nothing here: no toast is shown and the entity
		 * stays as it was.
		 */
		@Override
		public void progress(Object... args) {
		}

		@Override
		public void onNetWorkError() {
		}

	}

	/**
	 * Handles the reply to vote or cancelVote; vote is true when a vote request was sent.
	 */
	class VoteCallBack implements HttpCallBack<BaseResp> {
		private ShootEntity entity;
		private boolean vote;
		private View v;

		public VoteCallBack(ShootEntity entity, boolean vote, View v) {
			this.entity = entity;
			this.vote = vote;
			this.v = v;
		}

		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				if (vote) {
					entity.setVoteCount(entity.getVoteCount() + 1);
					entity.setVote(true);
					PopTool.showPop(mActivity, v, R.color.red, "+1");
				} else {
					// A cancel lowers the count only when it is above zero: 3 becomes 2 and shows
					// "-1", while 0 stays 0 with no popup; in both cases the voted flag is
					// cleared.
					int count = entity.getVoteCount();
					if (count > 0) {
						entity.setVoteCount(entity.getVoteCount() - 1);
						PopTool.showPop(mActivity, v, R.color.blue_0799ea, "-1");
					}
					entity.setVote(false);
				}

				notifyDataSetChanged();
			} else {
				// On failure only a toast appears; counts and flags stay at their last confirmed
				// values.
				if (vote) {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_vote_fail, Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showToast(mActivity,
							R.string.photo_myfav_cancelvote_fail, Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void progress(Object... args) {
		}

		@Override
		public void onNetWorkError() {
		}

	}
}
