/*
 * Tracks the photo module's current city code, city name and action category. Each is cached in
 * memory and reloaded on demand from values persisted by PhotoTools; the city code and name fall
 * back to the platform values in SharedPreferences. The activity id, subject id, entry type and
 * travel flag go straight to SharedPreferences with no cache. Only a city-code change calls
 * DataManager's notifyDataSetChanged.
 */
package cn.welravia.external.photo.datamgr;

import android.content.Context;

import cn.welravia.external.photo.common.Key;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

public class PhotoMgr extends DataManager {

	/**
	 * Created eagerly when the class loads, so getInstance normally returns this object without
	 * building a new one.
	 */
	private static PhotoMgr mInstance= new PhotoMgr();
	/**
	 * Starts as empty rather than null so that setCityCode can call equals on it. An empty value
	 * also makes getCityCode reload from storage.
	 */
	private String cityCode = "";
	private String cityName;
	private String action_category;
	/**
	 * Nothing in this class reacts to this flag; callers set and read it only through its
	 * accessors.
	 */
	boolean change = false;
	public boolean isChange() {
		return change;
	}
	public void setChange(boolean change) {
		this.change = change;
	}
	
	PhotoMgr(){};
	
	public static PhotoMgr getInstance(){
		
		if(mInstance==null){
			mInstance = new PhotoMgr();
		}
		return mInstance;
	}
	
	
	/**
	 * A stored activity code overrides the chosen city. With activity id "A1" stored, the platform
	 * code is returned even if the user picked another city. With no activity id, the cached code
	 * is returned, after a reload if it is empty.
	 */
	public String getCityCode(Context context) {
		String activityCode  = getActivityCode(context);
		if (StringUtil.isEmpty(activityCode)) {
			//如果没有在前台进行城市选择导致城市编码为空，那么认为是默认登陆城市
			if(StringUtil.isEmpty(cityCode))
				reloadCityCode(context);
			return cityCode;
		}else{
			//登陆时 城市编码
			return getPlatFormCityCode(context);
		}
	}
	
	/**
	 * Prefers the city persisted by PhotoTools and falls back to the platform login city. cityCode
	 * can still end up empty when neither value is stored.
	 */
	private void reloadCityCode(Context context) {
		cityCode = PhotoTools.getPhotoCityCode(context);
		if (StringUtil.isEmpty(cityCode)) {
			cityCode = getPlatFormCityCode(context);
		}
	}

	/**
	 * Equal values are skipped, so listeners are not notified again for the same code. A new code
	 * is cached, persisted through PhotoTools, and then notifyDataSetChanged is called.
	 */
	public void setCityCode(Context context,String cityCode) {
		if(!this.cityCode.equals(cityCode)){
			this.cityCode = cityCode;
			PhotoTools.setPhotoCityCode(context, cityCode);
			notifyDataSetChanged();
		}
	}

	public String getCityName(Context context) {
		if(StringUtil.isEmpty(cityName))
			reloadCityName(context);
		return cityName;
	}
	
	private void reloadCityName(Context context){
		cityName = PhotoTools.getPhotoCityName(context);
		if(StringUtil.isEmpty(cityName)){
			cityName = getPlatFormCityName(context);
		}
	}

	/**
	 * Unlike setCityCode, this accepts a null cached name and sends no change notification.
	 */
	public void setCityName(Context context,String cityName) {
		if(this.cityName == null || !this.cityName.equals(cityName)){
			this.cityName = cityName;
			PhotoTools.setPhotoCityName(context, cityName);
		}
	}
	
	/**
	 * Reloads from PhotoTools whenever the cache is empty, so an empty stored category is read
	 * again on every call.
	 */
	public String getActionCategory(Context context){
		if(StringUtil.isEmpty(action_category))
			reloadActionCategory(context);
		return action_category;
	}
	
	private void reloadActionCategory(Context context){
		action_category = PhotoTools.getActionCatagory(context);
	}
	
	/**
	 * Always overwrites and persists the category, without comparing it to the current value.
	 */
	public void setActionCatagory(Context context,String action_category){
		this.action_category = action_category;
		PhotoTools.setActionCatagory(context, action_category);
	}
	
	/**
	 * Platform values bypass the in-memory cache. A change here is not seen by getCityName, or by
	 * getCityCode without an activity id, while their cached values are non-empty.
	 */
	public void setPlatFormCityCode(Context context,String platCityCode){
		SharedPreferencesUtil.setValue(context, Key.K_PLATFORM_CITY_CODE, platCityCode);
	}
	
	public void setPlatFormCityName(Context context, String platCityName){
		SharedPreferencesUtil.setValue(context, Key.K_PLATFORM_CITY_NAME, platCityName);
	}
	
	public String getPlatFormCityCode(Context context){
		return SharedPreferencesUtil.getValue(context, Key.K_PLATFORM_CITY_CODE);
	}

	public String getPlatFormCityName(Context context){
		return SharedPreferencesUtil.getValue(context, Key.K_PLATFORM_CITY_NAME);
	}
	
	/**
	 * Storing a non-empty id here makes getCityCode return the platform city code instead of the
	 * chosen one.
	 */
	public void setActivityCode(Context context,String activityId){
		SharedPreferencesUtil.setValue(context, Key.K_ACTIVITY_ID, activityId);
	}
	
	public String getActivityCode(Context context){
		return SharedPreferencesUtil.getValue(context, Key.K_ACTIVITY_ID);
	}
	
	public void setSubectCode(Context context,String subjectId){
		SharedPreferencesUtil.setValue(context, Key.K_SUBJECT_ID, subjectId);
	}
	
	public String getSubjectCode(Context context){
		return SharedPreferencesUtil.getValue(context, Key.K_SUBJECT_ID);
	}
	
	public String getPhotoType(Context context) {
		return SharedPreferencesUtil.getValue(context, Key.K_ROAD_TYPE);
	}

	public void setPhotoType(Context context,String shareType) {
		SharedPreferencesUtil.setValue(context, Key.K_ROAD_TYPE, shareType);
	}
	
	public void setActivityPhotoFromTravel(Context context,boolean isActivityPhoto) {
		SharedPreferencesUtil.setBoolean(context, Key.K_ACTIVITY_FROM_TRAVEL, isActivityPhoto);
	}
	
	public boolean getActivityPhotoFromTravel(Context context) {
		return SharedPreferencesUtil.getBoolean(context, Key.K_ACTIVITY_FROM_TRAVEL);
	}
	
}
