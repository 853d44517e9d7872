/*
 * Maps the last Baidu location fix to a city from the stored city list.
 */
package cn.welravia.wisdom.city.changecity.location;

import android.content.Context;

import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.StringUtil;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * 定位所在城市
 */
public class LocationBo {

	private Context mContext;

	public LocationBo(Context context) {
		this.mContext = context;
	}

	/**
	 * 设备所在的平台城市：按定位的城市名在城市列表中查找。没有定位或不在列表中时为null；
	 * 本地还没有城市列表时先请求，下次可用
	 */
	public CityEntity getLocationInfo() {
		BDLocation location = LBSLocationClient.getInstance(mContext).getLastLocation();
		if (location == null || StringUtil.isEmpty(location.getCity())) {
			return null;
		}
		ChangeCityBo changeCityBo = new ChangeCityBo(mContext);
		List<CityEntity> cities = changeCityBo.getCityList();
		if (cities.isEmpty()) {
			// The request runs asynchronously, so this call still loops over the empty list and
			// returns null. A later call can find a match once the list has been saved.
			changeCityBo.requestCityList(null);
		}
		for (CityEntity city : cities) {
			// This is a prefix match: a located name such as "福州市" matches the list entry "福州".
			// The first matching entry in list order wins.
			if (location.getCity().startsWith(city.getCity_name())) {
				return city;
			}
		}
		return null;
	}
}
