/*
 * ORMLite row for one account in table t_wifi_chinanet_item_info. Each field maps to the column
 * named in its annotation.
 */
package cn.welravia.wifi.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ChinaNet帐号
 */
@DatabaseTable(tableName = "t_wifi_chinanet_item_info")
public class WifiChinaNetinfo {
	/**
	 * generatedId means the database assigns the id on insert, so a new object reads 0 until it
	 * has been saved.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	@DatabaseField(columnName = "user_no")
	private String userNo;
	@DatabaseField(columnName = "password")
	private String password;
	@DatabaseField(columnName = "city")
	private String city;
	@DatabaseField(columnName = "type")
	private String type;
	/** 1为默认帐号 */
	@DatabaseField(columnName = "is_default")
	private int isDefault;

	public int getId() {
		return id;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
