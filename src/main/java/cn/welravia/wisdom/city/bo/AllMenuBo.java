/*
 * Menu request that records whether the full menu has loaded. The flag is static, so it is shared
 * by all instances.
 */
package cn.welravia.wisdom.city.bo;

import android.app.Activity;

import cn.welravia.wisdom.http.BaseResp;

/**
 * 请求当前城市的全部菜单。菜单无变化时回调状态"200"
 */
public class AllMenuBo extends MenuBo {

	/** 全部菜单是否已加载成功（菜单无变化时本地的就是全部菜单） */
	public static boolean loadMenuSuccess = false;

	public AllMenuBo(Activity act) {
		super(act);
	}

	@Override
	protected void onResult(BaseResp response) {
		if (response.isSuccess() || MENU_NO_CHANGE.equals(response.getStatus())) {
			loadMenuSuccess = true;
		}
	}
}
