/*
 * Hosts a layout whose child fragments are found by their IDs (change city, common use,
 * advertising, hot and user info) and removes them in one transaction when its own view is
 * destroyed. Callers can keep the children by calling setMustBeDestroyChildFragment(false) before
 * that happens. Any exception during removal is logged, so super.onDestroyView still runs.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.Log;

/**
 * 单页面容器
 * 
 * 
 */
public class HomePagerMainFragment extends BaseFragment {

	/**
	 * Defaults to true, so child removal happens unless a caller turns it off first.
	 */
	private boolean mustBeDestroyChildFragment = true; // 是否要把ChildFragment Destroy

	public HomePagerMainFragment() {

	}

	@Override
	public void initComponents(View view) {

	}

	@Override
	public void initData() {

	}

	/**
	 * 设置是否要把ChildFragment Destroy。
	 * 
	 * @param mustBeDestroyChildFragment
	 */
	public void setMustBeDestroyChildFragment(
			boolean mustBeDestroyChildFragment) {
		this.mustBeDestroyChildFragment = mustBeDestroyChildFragment;
	}

	public void onDestroyView() {

		// 手动销毁当前容器中的子Fragment。
		if (mustBeDestroyChildFragment) {
			try {
				mustBeDestroyChildFragment = true;
				// Each child is looked up by ID in the manager this fragment belongs to; an ID
				// with no fragment is skipped, so the transaction can end up empty.
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				Fragment changeCityFragment = fm
						.findFragmentById(R.id.change_city_btn_fragment);
				if (changeCityFragment != null) {
					ft = ft.remove(changeCityFragment);
				}
				
				Fragment commonUseFragment = fm
						.findFragmentById(R.id.common_use_fragment);
				if (commonUseFragment != null) {
					ft = ft.remove(commonUseFragment);
				}

				Fragment advertingFragment = fm
						.findFragmentById(R.id.adverting_fragment);
				if (advertingFragment != null) {
					ft = ft.remove(advertingFragment);
				}

				Fragment hotFragment = fm.findFragmentById(R.id.hot_fragment);
				if (hotFragment != null) {
					ft = ft.remove(hotFragment);
				}

				Fragment userInfoFragment = fm
						.findFragmentById(R.id.user_info_fragment);
				if (userInfoFragment != null) {
					ft = ft.remove(userInfoFragment);
				}

				// Allows the commit after the activity has saved its state, where a plain commit
				// would throw an IllegalStateException.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				Log.e(e.getMessage(), e);
			}
		}
		super.onDestroyView();
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.home_center_main_view;
	}

}
