/*
 * Supplies the home pager's fragments from the first-level menus that getData loads. Position 0 is
 * a new HomePagerMainFragment, and each later position p gets a HomePagerFragment holding p and
 * the menu at p - 1. The count is always one more than the menu count.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.FrameLayout;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.fragment.HomePagerFragment;
import cn.welravia.wisdom.city.home.fragment.HomePagerMainFragment;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页大ViewPager：第0页为首页面板，其后每个一级菜单一页。刷新时重建所有页面
 */
public class HomeViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Holds the most recently created main fragment; it is replaced whenever page 0 is rebuilt and
	 * is null before that.
	 */
	public HomePagerMainFragment homePagerMainFragment;
	private Activity mActivity;
	private List<MenuItem> menus = new ArrayList<MenuItem>();

	public HomeViewPagerFragmentAdapter(FragmentManager fm, Activity activity, FrameLayout fullScreen) {
		super(fm);
		this.mActivity = activity;
	}

	/** 重新读取当前城市的一级菜单 */
	public void getData() {
		menus = MenuMgr.getInstance().getFirstMenu(mActivity);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			homePagerMainFragment = new HomePagerMainFragment();
			return homePagerMainFragment;
		}
		Bundle args = new Bundle();
		args.putInt("position", position);
		// Example: with menus A and B, getCount is 3 and page 2 receives B.
		args.putSerializable("menuItem", menus.get(position - 1));
		HomePagerFragment fragment = new HomePagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return menus.size() + 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes the ViewPager drop and recreate all pages
		// on each notifyDataSetChanged.
		return POSITION_NONE;
	}
}
