/*
 * Records which widget type a city's menu shows, as a local row keyed by city code and menu id.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一级菜单页头部的组件：0纯文字，1图片，2交通，3旅游，4路况
 */
@DatabaseTable(tableName = "t_widget_info")
public class WidgetInfo {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "city_code")
	private String cityCode;
	@DatabaseField(columnName = "menu_id")
	private String menuId;
	/**
	 * Stored as a string, so the type codes are compared as text.
	 */
	@DatabaseField(columnName = "widget_type")
	private String widgetType;

	public String getWidgetType() {
		return widgetType;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
