/*
 * Starts the activity named by a menu item, handing it the current city, the signed-in user's
 * mobile number, the menu's id and name, a return title and any key=value pairs stored with the
 * menu, then plays the home transition animation. City and account are read from the shared
 * MenuMgr and AccountMgr instances at the moment of the call.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.animation.ActivityAnimation;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 应用管理：启动菜单项对应的应用
 */
public class AppMgrUtils {

	/**
	 * 启动菜单项指明的应用，传入当前城市、用户手机号、菜单和返回标题，以及菜单项自带的参数
	 */
	public static void launchAPP(Activity activity, MenuItem menu, String returnTitle) {
		// A menu without a target activity class name cannot be launched, so the call does
		// nothing.
		if (menu == null || StringUtil.isEmpty(menu.getAppActivity())) {
			return;
		}
		String cityCode = MenuMgr.getInstance().getCityCode(activity);
		Account account = AccountMgr.getInstance().getAccount();
		// With no signed-in account the mobile extras carry an empty string rather than null.
		String mobile = account == null ? "" : account.getMobile();

		Intent intent = new Intent();
		intent.setClassName(activity, menu.getAppActivity());
		// City code and mobile are each put under two keys so the target activity can read either
		// name.
		intent.putExtra("k_icity_citycode", cityCode);
		intent.putExtra("k_city_code", cityCode);
		intent.putExtra("CITY_NAME", new ChangeCityBo(activity).getSelectCityName());
		intent.putExtra("k_icity_phonenumber", mobile);
		intent.putExtra("k_phone_number", mobile);
		intent.putExtra("k_icity_menuid", menu.getMenuId());
		intent.putExtra("title", menu.getMenuName());
		intent.putExtra("k_return_title", returnTitle);
		if (!StringUtil.isEmpty(menu.getAppParams())) {
			// Example: appParams "a=1&b=x=y&=z&c" adds a="1" and b="x=y"; "=z" (eq is 0) and "c"
			// (no '=') are skipped. Values stay strings and replace a fixed extra above when the
			// key matches.
			for (String param : menu.getAppParams().split("&")) {
				int eq = param.indexOf('=');
				if (eq > 0) {
					intent.putExtra(param.substring(0, eq), param.substring(eq + 1));
				}
			}
		}
		activity.startActivity(intent);
		ActivityAnimation.HomePendingTransitionIn(activity);
	}
}
