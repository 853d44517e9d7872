/*
 * Shows the hot menu items in a non-scrolling grid. The adapter is built from the context alone
 * and fills its own items. A tap logs a recommendation record for the item and then launches the
 * app for that menu, passing the home screen's name.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.home.adapter.HomeCenterGridAdapter;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.AppMgrUtils;

/**
 * 热门App
 * 
 */
public class HotFragment extends BaseFragment {

	private GridNoScrollView hotGrid; // 热门菜单

	@Override
	public void initComponents(View view) {
		hotGrid = (GridNoScrollView) view
				.findViewById(R.id.home_menu_hot_grid);// 热门菜单
		hotGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items must be MenuItem objects or this cast fails.
				MenuItem menu = (MenuItem) parent.getAdapter()
						.getItem(position);
				// 上报热门菜单使用轨迹
				LogReportMgr.getInstance().addRecommendLog(mContext, menu);
				// The usage record is added before the launch call.
				AppMgrUtils.launchAPP(getActivity(), menu,
						mContext.getString(R.string.home_name));
			}
		});
	}

	@Override
	public void initData() {
		// 装配Hot grid数据
		HomeCenterGridAdapter hotAdapter = new HomeCenterGridAdapter(mContext);
		hotGrid.setAdapter(hotAdapter);
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_hot;
	}

}
