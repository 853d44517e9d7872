/*
 * Carries the BaseResp status of the coordinate conversion call together with its entity.
 * responseEntity stays null until a caller sets it.
 */
package cn.welravia.wifi.resp;

import cn.welravia.wifi.entity.LatToLonFromGoogleToBaiduEntity;
import cn.welravia.wisdom.http.BaseResp;

/**
 * 百度坐标转换响应
 */
public class ConvertLatLonTResp extends BaseResp {
	private LatToLonFromGoogleToBaiduEntity responseEntity;

	public LatToLonFromGoogleToBaiduEntity getResponseEntity() {
		return responseEntity;
	}

	public void setResponseEntity(LatToLonFromGoogleToBaiduEntity responseEntity) {
		this.responseEntity = responseEntity;
	}
}
