/*
 * Parsed hotspot query result: a list of access points, each carrying its latitude and longitude
 * as decimal-degree text plus a location and a zone description.
 */
package cn.welravia.wifi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 热点查询结果
 */
public class WifiGetApsResponseEntity {
	private List<ApEntity> aps;

	public List<ApEntity> getAps() {
		return aps;
	}

	/**
	 * 热点：经纬度为十进制度数文本
	 */
	public static class ApEntity implements Serializable {
		/**
		 * ApEntity is Serializable with a fixed version, so a single hotspot can be put into an
		 * Intent or Bundle.
		 */
		private static final long serialVersionUID = 1L;
		private String ap_latitude;
		private String ap_longitude;
		private String ap_location;
		private String ap_zone_desc;

		public String getAp_latitude() {
			return ap_latitude;
		}

		public void setAp_latitude(String ap_latitude) {
			this.ap_latitude = ap_latitude;
		}

		public String getAp_longitude() {
			return ap_longitude;
		}

		public void setAp_longitude(String ap_longitude) {
			this.ap_longitude = ap_longitude;
		}

		public String getAp_location() {
			return ap_location;
		}

		public String getAp_zone_desc() {
			return ap_zone_desc;
		}
	}
}
