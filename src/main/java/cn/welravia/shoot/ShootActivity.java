/*
 * Acts as an entry point that copies launch extras into the photo module's stored settings and
 * then forwards to one of its screens. Whether an activitySubject extra is present decides the
 * target. Without it, the activity, subject and photo-type settings are cleared and
 * PhotoMainActivity opens. With it, PhotoActionListActivity opens for that activity. The incoming
 * intent is reused, so all of its extras travel on, and this screen finishes right away.
 */
package cn.welravia.shoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.topic.PhotoActionListActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 
 * @category 拍拍拍模块入口
 */

public class ShootActivity extends Activity {

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Context context = getApplicationContext();
		
		Intent intent = getIntent();

		String citycode = intent.getStringExtra("k_icity_citycode");
		String cityname = intent.getStringExtra("CITY_NAME");
		String phonenumber = intent.getStringExtra("k_icity_phonenumber");
		String catagoryCode = intent.getStringExtra("ACTIONCATEGORY");
		String phototype = intent.getStringExtra("phototype");
		String shareUrl = intent.getStringExtra("shareUrl");

		// An empty shareUrl extra selects the default share page. Any other value is treated as a
		// path relative to the server root, e.g. "x.shtml" becomes root + "x.shtml".
		if(StringUtil.isEmpty(shareUrl))
		{
			shareUrl = Constants.GET_SERVER_ROOT_URL() + "readilyShare.shtml";
		}
		else{
			shareUrl = Constants.GET_SERVER_ROOT_URL() + shareUrl;
		}
		
		SharedPreferencesUtil.setValue(context, "k_share_url", shareUrl);
		
		String activitySubject = intent.getStringExtra("activitySubject");

		// The category falls back to the menu-id extra and is stored even if both are empty.
		if(StringUtil.isEmpty(catagoryCode))
		{
			catagoryCode = intent.getStringExtra("k_icity_menuid");
		}

		PhotoMgr.getInstance().setActionCatagory(context,catagoryCode);

		
		// City code, phone number and city name are written only when provided, so earlier stored
		// values survive a launch without them.
		if(!StringUtil.isEmpty(citycode))
		{
			PhotoMgr.getInstance().setPlatFormCityCode(context,citycode);
		}
		
		if(!StringUtil.isEmpty(phonenumber))
		{
			SharedPreferencesUtil.setValue(context,"k_mobile", phonenumber);
		}
		
		if(!StringUtil.isEmpty(cityname))
		{
			PhotoMgr.getInstance().setPlatFormCityName(context,cityname);
		}

		if (StringUtil.isEmpty(activitySubject)) {

			PhotoMgr.getInstance().setActivityCode(context,"");
			PhotoMgr.getInstance().setSubectCode(context,"");
			PhotoMgr.getInstance().setPhotoType(context,"");
			
			intent.setClass(this, PhotoMainActivity.class);
		}
		else {

			if (!StringUtil.isEmpty(phototype)) {
				PhotoMgr.getInstance().setPhotoType(context,phototype);
			} else {
				PhotoMgr.getInstance().setPhotoType(context,"");
			}

			PhotoMgr.getInstance().setActivityCode(context,activitySubject);
			
			intent.setClass(this, PhotoActionListActivity.class);
			
		}
		
		
		startActivity(intent);
		

		
		finish();

	}

}
