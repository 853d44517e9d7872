/*
 * Shows the first-level menus in a non-scrolling grid that drives the home pager. A tap scrolls
 * the activity's sliding menu back to center and moves the pager to the tapped index with no
 * animation, so grid order must match the pager's page order. refreshData serves both the first
 * load and later reloads.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.home.adapter.HomeLeftGridViewAdapter;

/**
 * 一级菜单导航GridView
 * 
 * 
 */
public class NavigationGridViewFragment extends BaseFragment {
	private GridNoScrollView gridView;
	private HomeLeftGridViewAdapter leftGridViewAdapter;
	private OnNavigationItemClickListener onNavigationItemClickListener = new OnNavigationItemClickListener();

	@Override
	public void initComponents(View view) {
		gridView = (GridNoScrollView) view.findViewById(R.id.meun_navigation);
		gridView.setOnItemClickListener(onNavigationItemClickListener);
	}

	@Override
	public void initData() {
		refreshData();
	}

	public void refreshData() {
		// The first call builds the adapter, loads its data and attaches it; later calls reload
		// the same adapter and notify it. Either path needs gridView from initComponents.
		if (leftGridViewAdapter == null) {
			leftGridViewAdapter = new HomeLeftGridViewAdapter(mContext);
			leftGridViewAdapter.getData();
			gridView.setAdapter(leftGridViewAdapter);
		} else {
			leftGridViewAdapter.getData();
			leftGridViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_navigation_grid_view;
	}

	class OnNavigationItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			((HomePageActivity) getActivity()).getSlidingMenuView()
					.scrollToCenter();
			((HomePageActivity) getActivity()).getViewPager().setCurrentItem(
					position, false);

		}

	}

}
