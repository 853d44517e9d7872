/*
 * One city menu row in the local database, holding the menu's id, name, icon and launch details.
 * cityCode ties the row to a city and is indexed for lookups by city. The class is Serializable
 * with a fixed version id, so instances can travel in intents or bundles.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 城市菜单：一级菜单的parentId为"0"。二级菜单项以appActivity指明启动的应用，
 * appParams为传给它的参数（name=value，以&分隔）
 */
@DatabaseTable(tableName = "t_menu_item")
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 一级菜单的上级 */
	public static final String ROOT = "0";

	/**
	 * Generated row id, separate from the server's menuId.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "city_code", index = true)
	private String cityCode;
	@DatabaseField(columnName = "menu_id")
	private String menuId;
	@DatabaseField(columnName = "parent_id")
	private String parentId;
	@DatabaseField(columnName = "menu_name")
	private String menuName;
	@DatabaseField(columnName = "menu_icon")
	private String menuIcon;
	@DatabaseField(columnName = "app_activity")
	private String appActivity;
	@DatabaseField(columnName = "app_params")
	private String appParams;
	@DatabaseField
	private boolean hot;
	@DatabaseField(columnName = "sort_no")
	private int sortNo;

	public String getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public String getAppActivity() {
		return appActivity;
	}

	public String getAppParams() {
		return appParams;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
