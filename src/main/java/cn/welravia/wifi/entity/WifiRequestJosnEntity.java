/*
 * Request body for the hotspot query. Position, search range, keyword and hptype are only set
 * before it is serialized. Unset numbers stay 0 and unset strings stay null.
 */
package cn.welravia.wifi.entity;

/**
 * 热点查询请求(getApsRequest的JSON)
 */
public class WifiRequestJosnEntity {
	private double lat;
	private double lng;
	private int range;
	private String keyword;
	private String hptype;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setHptype(String hptype) {
		this.hptype = hptype;
	}
}
