/*
 * Plain holder for one city's code, name and province code, read by MenuMgr.loadCityConfig.
 */
package cn.welravia.wisdom.city.entity;

/**
 * 平台开通的城市
 */
public class CityEntity {

	private String city_code;
	private String city_name;
	/**
	 * The constructor does not set this field, so it stays null for objects built through it.
	 */
	private String province_code;

	public CityEntity(String city_code, String city_name) {
		this.city_code = city_code;
		this.city_name = city_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getProvince_code() {
		return province_code;
	}
}
