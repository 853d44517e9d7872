/*
 * Backs an auto-complete field of stored user numbers. A case-insensitive prefix filter copies
 * matches from allItems into filterItems, and the adapter shows only filterItems. Picks and
 * deletions are sent to the owner's Handler: what=1 with "selIndex" (position in allItems) and
 * what=2 with "delIndex" (the entity id). filterItems stays null until the first filter result is
 * published, so the filter must run before the list is drawn.
 */
package cn.welravia.wifi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择列表
 */
public class AutoCompleteAdapter extends BaseAdapter implements
		Filterable {

	private List<WifiChinaNetinfo> allItems;

	private List<WifiChinaNetinfo> filterItems;

	private Context  context;

	/**
	 * Caps prefix matches; zero or a negative value means no cap.
	 */
	private int maxMatch = 10;
	
	private Handler handler;

	/**
	 * Held only while the empty-prefix branch copies allItems.
	 */
	private final Object mLock = new Object();


	private ArrayFilter mFilter;

	public AutoCompleteAdapter(Context context,
			List<WifiChinaNetinfo> allItems, int maxMatch,Handler handler) {

		this.context = context;
		this.allItems = allItems;
		this.maxMatch = maxMatch;
		this.handler=handler;
	}

	/**
	 * Swaps the source list without notifying; the change shows once the filter runs again.
	 */
	public void dataChange(List<WifiChinaNetinfo> allItems) {
		this.allItems = allItems;
	}
	

	@Override
	public int getCount() {
		return filterItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Every call posts a what=1 message with the item's position in the unfiltered list as a
		// side effect. It returns the user number string, not the entity.
		Message msg = new Message();
		Bundle data = new Bundle();
		// indexOf uses equals, so it gives -1 if the shown item is no longer in allItems.
		data.putInt("selIndex", allItems.indexOf(filterItems.get(position)));
		msg.setData(data);
		msg.what = 1;
		handler.sendMessage(msg);
		return filterItems.get(position).getUserNo();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WifiChinaNetinfo item = filterItems.get(position);
		ViewHolder holder;
		// 如果View当前没有缓存，则创建holder
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.wifi_option_userno_item, null);
			holder.userno = (TextView) convertView
					.findViewById(R.id.item_userno);
			holder.image = (ImageView) convertView.findViewById(R.id.del_userno);
			// 设置Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userno.setText(item.getUserNo());
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one bound when the row was drawn. The entry leaves only
				// filterItems; allItems keeps it until the handler acts on the id.
				WifiChinaNetinfo removed =filterItems.remove(position);
				notifyDataSetChanged();

				
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("delIndex", removed.getId());
				msg.setData(data);
				msg.what = 2;
				handler.sendMessage(msg);

			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView userno;
		ImageView image;
	}


	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * <p>
	 * An array filter constrains the content of the array adapter with a
	 * prefix. Each item that does not start with the supplied prefix is removed
	 * from the list.
	 * </p>
	 */
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			// An empty or null prefix returns a copy of every item, ignoring maxMatch.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					List<WifiChinaNetinfo> list = new ArrayList<WifiChinaNetinfo>(
							allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				final List<WifiChinaNetinfo> items = allItems;
				final int count = items.size();
				final List<WifiChinaNetinfo> newValues = new ArrayList<WifiChinaNetinfo>(
						count);

				for (int i = 0; i < count; i++) {
					final WifiChinaNetinfo value = items.get(i);

					final String valueText = value.getUserNo();

					if (valueText.toLowerCase().startsWith(prefixString)) {
						newValues.add(value);
					}
					// With maxMatch 10 the loop stops once 10 matches are collected, before
					// scanning the rest.
					if (maxMatch > 0 && newValues.size() > maxMatch - 1) {
						break;
					}

				}

				results.values = newValues;
				results.count = newValues.size();

			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the UI thread; a zero count invalidates the list so the dropdown can close.
			filterItems = (List<WifiChinaNetinfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
