/*
 * Keeps the current city and its menus. City code, province code and per-city menu versions live
 * in SharedPreferences, while menu items and widgets live in database tables keyed by city_code.
 * Every read query filters by the city code currently saved, so saveCityCode changes which rows
 * all getters see. saveMenus replaces one city's rows with a server response and records its
 * version.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.Context;

import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.city.bo.MenuBo.MenuResp;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市及其菜单（菜单按城市保存在数据库中）
 */
public class MenuMgr extends DataManager {

	private static final String K_CITY_CODE = "k_city_code";
	private static final String K_PROVINCE_CODE = "k_province_code";
	/**
	 * Prefix joined with a city code to give one version key per city; for example, city code 0101
	 * gives k_menu_ver_0101.
	 */
	private static final String K_MENU_VER = "k_menu_ver_";

	private static MenuMgr instance;

	public static synchronized MenuMgr getInstance() {
		if (instance == null) {
			instance = new MenuMgr();
		}
		return instance;
	}

	public String getCityCode(Context context) {
		return SharedPreferencesUtil.getValue(context, K_CITY_CODE);
	}

	public void saveCityCode(Context context, String cityCode) {
		SharedPreferencesUtil.setValue(context, K_CITY_CODE, cityCode);
	}

	public String getProvinceCode(Context context) {
		return SharedPreferencesUtil.getValue(context, K_PROVINCE_CODE);
	}

	/** 本地保存的该城市菜单版本，没有时为"" */
	public String getMenuVer(Context context, String cityCode) {
		return SharedPreferencesUtil.getValue(context, K_MENU_VER + cityCode);
	}

	/**
	 * 载入城市的配置（所在省份）
	 */
	public void loadCityConfig(Context context, String cityCode) {
		// Scans the whole list without stopping at a match. If several entries share the code, the
		// last one's province is saved, and an unknown code leaves the stored province unchanged.
		for (CityEntity city : new ChangeCityBo(context).getCityList()) {
			if (city.getCity_code().equals(cityCode)) {
				SharedPreferencesUtil.setValue(context, K_PROVINCE_CODE, city.getProvince_code());
			}
		}
	}

	/** 当前城市的一级菜单数，没有菜单时为-1 */
	public int getFirstMenuSize(Context context) {
		int size = getFirstMenu(context).size();
		return size == 0 ? -1 : size;
	}

	public List<MenuItem> getFirstMenu(Context context) {
		return query(context, "parent_id", MenuItem.ROOT);
	}

	public List<MenuItem> getSecondMenu(Context context, String menuId) {
		return query(context, "parent_id", menuId);
	}

	/** 热门菜单 */
	public List<MenuItem> getHotMenu(Context context) {
		return query(context, "hot", true);
	}

	/** 当前城市名称含关键字的应用菜单（二级菜单） */
	public List<MenuItem> searchMenu(Context context, String keyword) {
		try {
			QueryBuilder<MenuItem, Integer> qb = menuDao(context).queryBuilder();
			// Second-level items are rows whose parent_id is not ROOT. The keyword is wrapped as
			// %keyword%, so "bus" matches any name containing bus, and each SelectArg binds its
			// value as a parameter. Results come in ascending sort_no, and a SQL error yields an
			// empty list.
			qb.orderBy("sort_no", true).where().eq("city_code", new SelectArg(getCityCode(context)))
					.and().ne("parent_id", new SelectArg(MenuItem.ROOT))
					.and().like("menu_name", new SelectArg("%" + keyword + "%"));
			return qb.query();
		} catch (SQLException e) {
			Log.e(e.getMessage(), e);
			return new ArrayList<MenuItem>();
		}
	}

	public WidgetInfo getWidget(Context context, String menuId) {
		try {
			QueryBuilder<WidgetInfo, Integer> qb = widgetDao(context).queryBuilder();
			// Returns the first widget row for this menu in the current city, or null when there
			// is none or the query fails.
			qb.where().eq("city_code", new SelectArg(getCityCode(context))).and().eq("menu_id", new SelectArg(menuId));
			return qb.queryForFirst();
		} catch (SQLException e) {
			Log.e(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 用服务器返回的菜单替换该城市的菜单和组件，并记下菜单版本
	 */
	public void saveMenus(Context context, String cityCode, MenuResp resp) {
		RuntimeExceptionDao<MenuItem, Integer> menuDao = menuDao(context);
		RuntimeExceptionDao<WidgetInfo, Integer> widgetDao = widgetDao(context);
		try {
			// Both deletes run before any insert. If either throws, the method returns without
			// inserting anything and without touching the stored version.
			deleteCity(menuDao.deleteBuilder(), cityCode);
			deleteCity(widgetDao.deleteBuilder(), cityCode);
		} catch (SQLException e) {
			Log.e(e.getMessage(), e);
			return;
		}
		// Each row is stamped with cityCode so the city filter in query finds it. The runtime DAO
		// reports insert failures as unchecked exceptions, and these leave the version below
		// unwritten.
		for (MenuItem menu : resp.menus) {
			menu.setCityCode(cityCode);
			menuDao.create(menu);
		}
		for (WidgetInfo widget : resp.widgets) {
			widget.setCityCode(cityCode);
			widgetDao.create(widget);
		}
		SharedPreferencesUtil.setValue(context, K_MENU_VER + cityCode, resp.menuVer);
	}

	private static void deleteCity(DeleteBuilder<?, Integer> builder, String cityCode) throws SQLException {
		builder.where().eq("city_code", new SelectArg(cityCode));
		builder.delete();
	}

	/**
	 * Shared single-column lookup behind the menu getters: rows of the current city where column
	 * equals value, in ascending sort_no. Any SQLException is logged and becomes an empty list, so
	 * callers never receive null.
	 */
	private List<MenuItem> query(Context context, String column, Object value) {
		try {
			QueryBuilder<MenuItem, Integer> qb = menuDao(context).queryBuilder();
			qb.orderBy("sort_no", true).where().eq("city_code", new SelectArg(getCityCode(context)))
					.and().eq(column, new SelectArg(value));
			return qb.query();
		} catch (SQLException e) {
			Log.e(e.getMessage(), e);
			return new ArrayList<MenuItem>();
		}
	}

	private static RuntimeExceptionDao<MenuItem, Integer> menuDao(Context context) {
		return DBHelper.getHelper(context).getRuntimeExceptionDao(MenuItem.class);
	}

	private static RuntimeExceptionDao<WidgetInfo, Integer> widgetDao(Context context) {
		return DBHelper.getHelper(context).getRuntimeExceptionDao(WidgetInfo.class);
	}
}
