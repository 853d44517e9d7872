/*
 * Reuses the city list for the photo feature. A tap stores the chosen city in PhotoMgr and returns
 * RESULT_OK instead of loading menus.
 */
package cn.welravia.wisdom.city.changecity.photo;

import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.entity.CityEntity;

/**
 * 拍拍拍的城市选择：选中的城市设为照片城市，返回RESULT_OK
 */
public class PhotoChangeCityActivity extends ChangeCityActivity {

	@Override
	protected void onCitySelected(CityEntity city) {
		PhotoMgr mgr = PhotoMgr.getInstance();
		if (!city.getCity_code().equals(mgr.getCityCode(mContext))) {
			// The change flag is only raised when the new code differs from the stored one.
			// Picking the same city leaves the flag as it was.
			mgr.setChange(true);
		}
		mgr.setCityCode(mContext, city.getCity_code());
		mgr.setCityName(mContext, city.getCity_name());
		setResult(RESULT_OK);
		finish();
	}
}
