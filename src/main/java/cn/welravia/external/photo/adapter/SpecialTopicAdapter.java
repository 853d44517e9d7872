/*
 * Feeds a grid of topic tiles, sizing every freshly inflated cell from the screen width so two fit
 * side by side, then showing the topic's subject name and loading its image by URL. Data enters
 * through add and clear, both locking the backing list. getView reads items through getItem, which
 * returns null past the end, and such a cell is handed back without its text or image being set.
 */
package cn.welravia.external.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.tools.PhotoImageLoader;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends BaseAdapter {
	int width;
	int height;
	/**
	 * Width-to-height ratio of a tile, so height is width divided by 4/3.
	 */
	static final float SCALE = 4f / 3f;
	private List<SpecialTopicEntity> mData = new ArrayList<SpecialTopicEntity>();
	private LayoutInflater mInflater;

	PhotoImageLoader loader;

	public SpecialTopicAdapter(Context context) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Example: a 1080px screen at density 3 gives dis = 90, so width = (1080 - 90) / 2 = 495
		// and height = (int) (495 / 1.333) = 371.
		int screenW = AppHelper.getScreenWidth(context);
		int dis = CommonUtils.convertDipToPx(context, 30);
		width = (screenW - dis) / 2;
		height = (int) (width / SCALE);

		loader = new PhotoImageLoader(context);
		// Drawable shown in a tile when its image fails to load.
		loader.setDefaultFailImage(R.drawable.photo_loading_1);
	}

	public void add(List<SpecialTopicEntity> ss) {
		// A null or empty list leaves the data as it is; otherwise the list's elements are
		// appended after the current ones.
		if (ss != null && ss.size() > 0) {
			synchronized (mData) {
				mData.addAll(ss);
			}
		}
	}

	public void clear() {
		synchronized (mData) {
			mData.clear();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SpecialTopicEntity getItem(int position) {
		// Positions at or past the end yield null instead of an exception from List.get.
		if (mData.size() <= position) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated view gets the computed size; a recycled view keeps the size it was
		// given when first created.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.photo_list_item_special_topic, null);
			// 设置高宽
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
			lp.width = width;
			lp.height = height;
			convertView.setLayoutParams(lp);
		}

		SpecialTopicEntity s = getItem(position);
		// With a null item, a recycled view keeps the text and image of whatever row it showed
		// before.
		if (s != null) {
			ImageView bg = (ImageView) convertView.findViewById(R.id.photo);
			TextView tv = (TextView) convertView.findViewById(R.id.content);
	
			tv.setText(s.getSubjectName());
			loader.loadUrl(bg, s.getImageUrl());
		}
		return convertView;
	}
}
