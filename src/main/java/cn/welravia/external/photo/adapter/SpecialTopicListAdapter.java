/*
 * Backs a chooser list that shows one topic name per row. setData replaces the content, add
 * appends a further page, and clear empties it. getView inflates a row only when no recycled view
 * is passed in, and writes the entity's subject name into that row.
 */
package cn.welravia.external.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.entity.SpecialTopicEntity;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicListAdapter extends BaseAdapter {
	private List<SpecialTopicEntity> mSpecialTopicList = new ArrayList<SpecialTopicEntity>();
	private LayoutInflater mInflater;

	public SpecialTopicListAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null or empty list leaves the adapter empty, because both branches clear first; otherwise
	 * the list's elements replace the old ones.
	 */
	public void setData(List<SpecialTopicEntity> list) {
		synchronized (mSpecialTopicList) {
			if(list != null && list.size() != 0) {
				mSpecialTopicList.clear();
				mSpecialTopicList.addAll(list);
			}
			else {
				mSpecialTopicList.clear();
			}
		}
	}
	
	/** Appends a next page. */
	public void add(List<SpecialTopicEntity> list) {
		// A null list is ignored, and an empty list appends nothing.
		if (list != null) {
			mSpecialTopicList.addAll(list);
		}
	}

	public void clear() {
		synchronized (mSpecialTopicList) {
			mSpecialTopicList.clear();
		}
	}

	@Override
	public int getCount() {
		return mSpecialTopicList != null ? mSpecialTopicList.size() : 0;
	}

	@Override
	public SpecialTopicEntity getItem(int position) {
		// Unlike SpecialTopicAdapter, a position outside the list makes List.get throw
		// IndexOutOfBoundsException.
		return mSpecialTopicList != null ? mSpecialTopicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// Reuses the recycled row when there is one, so a row is only inflated once.
		if (v == null) {
			v = mInflater
					.inflate(R.layout.photo_specialtopic_choose_item, null);
		}
		TextView topicName = (TextView)v.findViewById(R.id.photo_specialtopic_name);
		
		SpecialTopicEntity s = getItem(position);
		if(s != null) {
			topicName.setText(s.getSubjectName());
		}

		return v;
	}
}
