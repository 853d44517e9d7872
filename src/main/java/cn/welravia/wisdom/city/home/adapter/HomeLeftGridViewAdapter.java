/*
 * Navigation list whose entry 0 is the home label, followed by the current city's first-level menu
 * names in sort_no order, so entry i matches pager page i. The list is empty until getData runs.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 左菜单的导航：首页和各一级菜单，位置与大ViewPager的页序号相同
 */
public class HomeLeftGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> names = new ArrayList<String>();

	public HomeLeftGridViewAdapter(Context context) {
		this.mContext = context;
	}

	/** 重新读取当前城市的一级菜单 */
	public void getData() {
		// Rebuilt from scratch on each call. Example: with two first-level menus A and B, the list
		// becomes home, A, B and getCount returns 3.
		names = new ArrayList<String>();
		names.add(mContext.getString(R.string.home_name));
		for (MenuItem menu : MenuMgr.getInstance().getFirstMenu(mContext)) {
			names.add(menu.getMenuName());
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses convertView directly as the TextView and inflates home_navigation_item only when
		// none is given.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) View.inflate(mContext, R.layout.home_navigation_item, null);
		}
		view.setText(getItem(position));
		return view;
	}
}
