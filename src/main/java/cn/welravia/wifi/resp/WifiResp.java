/*
 * Pairs the BaseResp status of the hotspot query with the parsed hotspot list. responseEntity
 * stays null until it is set.
 */
package cn.welravia.wifi.resp;

import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wisdom.http.BaseResp;

/**
 * 热点查询响应
 */
public class WifiResp extends BaseResp {
	private WifiGetApsResponseEntity responseEntity;

	public WifiGetApsResponseEntity getResponseEntity() {
		return responseEntity;
	}

	public void setResponseEntity(WifiGetApsResponseEntity responseEntity) {
		this.responseEntity = responseEntity;
	}
}
