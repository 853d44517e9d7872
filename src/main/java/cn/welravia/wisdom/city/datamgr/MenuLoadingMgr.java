/*
 * Singleton that holds the latest result of loading the full menu set, as one of three statuses.
 */
package cn.welravia.wisdom.city.datamgr;

import cn.welravia.wisdom.base.DataManager;

/**
 * 全部菜单的加载状态，状态改变后通知各菜单页
 */
public class MenuLoadingMgr extends DataManager {

	public enum MenuLoadingStatus {
		MENU_LOAD_SUCCESS, MENU_NO_CHANGE, MENU_LOAD_FAIL
	}

	private static MenuLoadingMgr instance;
	/**
	 * Null until setLoadingStatus is first called; the setter only stores the value.
	 */
	private MenuLoadingStatus loadingStatus;

	public static synchronized MenuLoadingMgr getInstance() {
		if (instance == null) {
			instance = new MenuLoadingMgr();
		}
		return instance;
	}

	public MenuLoadingStatus getLoadingStatus() {
		return loadingStatus;
	}

	public void setLoadingStatus(MenuLoadingStatus loadingStatus) {
		this.loadingStatus = loadingStatus;
	}
}
