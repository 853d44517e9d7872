/*
 * Shows the subject names of a list supplied at construction, one row per entity, and inflates a
 * row only when no recycled view is passed in. The list is held by reference, so changes the
 * caller makes to it are what the adapter reads.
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

import java.util.List;

public class SpecialTopicSelectAdapter extends BaseAdapter {
	private List<SpecialTopicEntity> mSpecialTopicList;
	private LayoutInflater mInflater;

	public SpecialTopicSelectAdapter(Context context, List<SpecialTopicEntity> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSpecialTopicList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
		return mSpecialTopicList != null ? mSpecialTopicList.size() : 0;
	}

	@Override
	public SpecialTopicEntity getItem(int position) {
		// A position outside a non-null list makes List.get throw IndexOutOfBoundsException.
		return mSpecialTopicList != null ? mSpecialTopicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// Reuses the recycled row when one is passed in.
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
