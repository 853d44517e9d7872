/*
 * List adapter for the second-level menus under one first-level menu. bindMenu draws an icon and a
 * name and is also used by the hot-menu grid. A click passes the item and the parent menu's name
 * to AppMgrUtils.launchAPP.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.AppMgrUtils;
import cn.welravia.wisdom.city.utils.CityImageLoader;

import java.util.List;

/**
 * 一级菜单页的二级菜单列表，点击启动菜单项的应用
 */
public class HomeCenterListAdapter extends BaseAdapter {

	private Activity mActivity;
	private MenuItem menu;
	private List<MenuItem> items;
	private CityImageLoader loader;

	public HomeCenterListAdapter(Activity activity, MenuItem menu, List<MenuItem> items) {
		this.mActivity = activity;
		this.menu = menu;
		this.items = items;
		this.loader = new CityImageLoader(activity);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuItem item = getItem(position);
		View view = bindMenu(mActivity, loader, item, convertView);
		// The listener is set again on every call because a recycled view still carries the
		// listener of an earlier position. The final item captured here binds the click to this
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回标题为所在一级菜单的名称
				AppMgrUtils.launchAPP(mActivity, item, menu.getMenuName());
			}
		});
		return view;
	}

	/** 菜单项视图（home_menu_item）：图标和名称 */
	static View bindMenu(Context context, CityImageLoader loader, MenuItem item, View convertView) {
		// Reuses convertView when one is given and inflates home_menu_item only otherwise. The
		// name and the icon URL are set on every call.
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.home_menu_item, null);
		}
		((TextView) view.findViewById(R.id.menu_name)).setText(item.getMenuName());
		loader.loadUrl((ImageView) view.findViewById(R.id.menu_icon), item.getMenuIcon());
		return view;
	}
}
