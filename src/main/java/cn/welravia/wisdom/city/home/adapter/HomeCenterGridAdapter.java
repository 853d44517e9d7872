/*
 * Grid adapter for the current city's hot menus. Each cell is drawn with the shared
 * HomeCenterListAdapter.bindMenu, so hot items look the same as second-level list rows.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.CityImageLoader;

import java.util.List;

/**
 * 首页的热门应用
 */
public class HomeCenterGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<MenuItem> hotMenus;
	private CityImageLoader loader;

	public HomeCenterGridAdapter(Context context) {
		this.mContext = context;
		// The list is read only once, here. After a city switch or a menu update the grid keeps
		// the old list until a new adapter is built.
		this.hotMenus = MenuMgr.getInstance().getHotMenu(context);
		this.loader = new CityImageLoader(context);
	}

	@Override
	public int getCount() {
		return hotMenus.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return hotMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return HomeCenterListAdapter.bindMenu(mContext, loader, getItem(position), convertView);
	}
}
