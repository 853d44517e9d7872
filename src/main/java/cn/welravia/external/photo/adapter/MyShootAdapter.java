/*
 * Lists the user's own shoots, drawing each row from a ShootEntity in mData: thumbnail, avatar,
 * title text, date, vote count, location and a photo_verify status label. The delete button asks
 * for confirmation through AlertBaseHelper. After confirmation it sends removeMyShoot with the
 * callback passed to the constructor and drops the entity from mData at once. A row tap opens
 * DetailPhotoActivity and records the position in clickPosition. add, clear and setData do not
 * notify, so callers must call notifyDataSetChanged.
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

import cn.welravia.external.photo.activity.DetailPhotoActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.bo.MyShootBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.tools.HeadPhotoImageLoader;
import cn.welravia.external.photo.tools.PhotoImageLoader;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShootAdapter extends BaseAdapter {

	private List<ShootEntity> mData;
	private LayoutInflater mInflater;
	PhotoImageLoader loader;
	HeadPhotoImageLoader headLoader;
	private Activity mActivity;
	/**
	 * Application context, used for the detail intent and its title string.
	 */
	private Context mContext;
	/**
	 * Handed unchanged to MyShootBo.removeMyShoot, so the host receives the server reply to each
	 * delete.
	 */
	private HttpCallBack<BaseResp> removeShootCallBack;
	
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Position of the last tapped row, set before DetailPhotoActivity starts.
	 */
	public int clickPosition=0;

	public MyShootAdapter(Activity activity,
			HttpCallBack<BaseResp> removeShootCallBack) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = new ArrayList<ShootEntity>();

		loader = new PhotoImageLoader(activity);
		headLoader = new HeadPhotoImageLoader(activity);
		this.mActivity = activity;
		this.mContext=activity.getApplicationContext();
		this.removeShootCallBack = removeShootCallBack;
		screenWidth=AppHelper.getScreenWidth(activity);
		screenHeight=AppHelper.getScreenHeight(activity);
	}

	/**
	 * Appends under a lock on the current list; a null or empty list is ignored and nothing is
	 * notified.
	 */
	public void add(List<ShootEntity> list) {
		if (list!=null && list.size() > 0) {
			synchronized (mData) {
				mData.addAll(list);
			}
		}
	}

	public void clear() {
		synchronized (mData) {
			mData.clear();
		}
	}

	/**
	 * Keeps the caller's list by reference; null becomes a fresh empty list.
	 */
	public void setData(List<ShootEntity> data) {
		if (data != null) {
			mData = data;
		} else {
			mData = new ArrayList<ShootEntity>();
		}
	}

	public List<ShootEntity> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ShootEntity getItem(int position) {
		return mData.size() <= position ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The row is inflated and its children cached only when no recycled view is given; all
		// fields are then set again for the current entity.
		ItemHolder holder = new ItemHolder();

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.photo_my_shoot_fragment_listview_item, null);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.headPhoto = (ImageView) convertView
					.findViewById(R.id.head_photo);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.verify = (TextView) convertView
					.findViewById(R.id.photo_verify);
			holder.mVoteCount = (TextView) convertView
					.findViewById(R.id.photo_comment_count);
			holder.mPhotoDelBtn = (ImageView) convertView
					.findViewById(R.id.photo_my_delete);
			
			holder.mMainLayer = (LinearLayout) convertView
					.findViewById(R.id.main_layer);
			holder.mLocationIcon=(ImageView)convertView.findViewById(R.id.photo_location_icon);
			holder.photo.setMaxWidth(screenWidth / 2);
			holder.photo.setMaxHeight(screenHeight / 2);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		final ShootEntity entity = getItem(position);
		
		// Rebuilt on every bind so the final entity it captures is the one now shown.
		holder.mPhotoDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertBaseHelper.showConfirm(mActivity,
						R.string.photo_alert_exit_title,R.string.photo_remove_tip,new OnClickListener(){
							@Override
							public void onClick(View v) {
								// The dialog closes first, then the request is sent and the row is
								// removed locally; the local removal does not wait for
								// removeShootCallBack's result.
								AlertBaseHelper.dismissAlert(mActivity);
								MyShootBo.newInstance(mActivity).removeMyShoot(
										removeShootCallBack,
										String.valueOf(entity.getGuid()));
								mData.remove(entity);
								notifyDataSetChanged();
							}
				});
			}
		});

		String title = entity.getTitle();
		String desc = entity.getDesc();

		if (StringUtil.isEmpty(desc)) {
			desc = "";
		}

		// With a title, the styled text from PhotoTools is used; if it returns null, or there is
		// no title, only desc is shown.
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

		// Joined to "" so setText gets a String and not a resource id.
		holder.mVoteCount.setText("" + entity.getVoteCount());
		if (!StringUtil.isEmpty(entity.getLocationName())) {
			holder.location.setText(entity.getLocationName());
			holder.mLocationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.location.setText("");
			holder.mLocationIcon.setVisibility(View.INVISIBLE);
		}

		// Checks run in order, so isDel wins over isCheck, then isAudit. isDel and isAudit show
		// the failure drawable and label without loading the thumbnail. isCheck hides the label
		// and loads the thumbnail. Any other entity shows the photo_verify_ing label over the
		// loaded thumbnail, requested at screenWidth by screenWidth.
		if (entity.isDel()) {
			holder.photo.setImageResource(R.drawable.photo_verify_fail);
			holder.verify.setVisibility(View.VISIBLE);
			holder.verify.setText(R.string.photo_verify_fail);
		} else if (entity.isCheck()) {
			holder.verify.setVisibility(View.INVISIBLE);
			loader.loadUrl(holder.photo, entity.getThumbnail(),screenWidth,screenWidth);
		} else if (entity.isAudit()) {
			holder.photo.setImageResource(R.drawable.photo_verify_fail);
			holder.verify.setVisibility(View.VISIBLE);
			holder.verify.setText(R.string.photo_verify_fail);
		} else {
			// 审核中
			holder.verify.setVisibility(View.VISIBLE);
			holder.verify.setText(R.string.photo_verify_ing);
			loader.loadUrl(holder.photo, entity.getThumbnail(),screenWidth,screenWidth);
		}

		headLoader.loadUrl(holder.headPhoto, entity.getPhotoUrl());
		// The position is captured so a tap can set clickPosition.
		convertView.setOnClickListener(new OnViewClickListener(entity,position));
		return convertView;
	}

	/**
	 * Opens DetailPhotoActivity with the entity and the photo_my string.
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
			i.putExtra("k_return_title", mContext.getString(R.string.photo_my));
			mActivity.startActivityForResult(i,Constants.PHOTO_DETAIL_CLICK);
		}
	}

	/**
	 * Child views of one inflated row, stored as its tag.
	 */
	static class ItemHolder {
		public ImageView photo;
		public ImageView headPhoto;
		public TextView title;
		public TextView location;
		public TextView time;
		public TextView verify;
		public TextView mVoteCount;
		public ImageView mPhotoDelBtn;
		public ImageView mLocationIcon;
		
		public LinearLayout mMainLayer;

	}
}
