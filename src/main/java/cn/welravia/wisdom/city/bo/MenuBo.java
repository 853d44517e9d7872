/*
 * Requests a city's menus, sending the local menu version, and stores them through MenuMgr. The
 * inner callback saves the menus only on a success status, then runs the onResult hook, then
 * forwards to the caller's callback. A network error skips saving and goes straight to the caller.
 */
package cn.welravia.wisdom.city.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求城市菜单并保存到本地。本地菜单版本与服务器相同时服务器返回"200"，
 * 本地菜单仍有效，按成功回调
 */
public class MenuBo extends BaseBo {

	/** 菜单无变化 */
	public static final String MENU_NO_CHANGE = "200";

	public MenuBo(Activity act) {
		super(act);
	}

	public void request(final Context context, final String cityCode, String menuVer) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", cityCode);
		params.put("menuVer", menuVer);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {
			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					// Saving happens before onResult, so a "200" reply, which is only turned into
					// success afterwards, never overwrites the stored menus.
					MenuMgr.getInstance().saveMenus(context, cityCode, (MenuResp) response.getObj());
				}
				// Subclasses override this hook to change the status before the caller sees it;
				// AllMenuBo does this and keeps "200".
				onResult(response);
				if (icall != null) {
					icall.call(response);
				}
			}

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
				if (icall != null) {
					icall.onNetWorkError();
				}
			}
		}, context, MenuResp.class);
		task.setParams(params, Config.URL_MENU);
		task.execute();
	}

	protected void onResult(BaseResp response) {
		if (MENU_NO_CHANGE.equals(response.getStatus())) {
			// Example: status "200" becomes SUCCESS, so callers treat an unchanged menu like a
			// fresh one.
			response.setStatus(BaseResp.SUCCESS);
		}
	}

	/** 城市菜单：菜单版本、一级和二级菜单、一级菜单的组件 */
	public static class MenuResp {
		public String menuVer;
		/**
		 * The menus and widgets fields start as empty lists.
		 */
		public List<MenuItem> menus = new ArrayList<MenuItem>();
		public List<WidgetInfo> widgets = new ArrayList<WidgetInfo>();
	}
}
