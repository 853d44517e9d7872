/*
 * String keys under which the photo module stores and passes values. PhotoMgr reads and writes
 * several of them through SharedPreferencesUtil. Each value must therefore stay distinct and
 * unchanged, or previously saved entries will no longer be found.
 */
package cn.welravia.external.photo.common;

/**
 * Field names and string values differ in places: K_SUBJECT_ID holds k_special_id,
 * K_CITY_CODE_FROM_TRAVAL holds k_city_code, and K_SHOOT_ENTITY uses a key_ prefix. Code that
 * inspects stored data must match on the value, not the field name.
 */
public class Key {
	/**
	 * 分享图片的唯一标识
	 */
	public final static String K_SHARE_PHOTO = "k_share_photo";
	/**
	 * 智慧城市uid
	 */
	public final static String K_MOBILE = "k_mobile";
	/**
	 * android唯一标识
	 */
	public final static String K_GUID = "k_guid";
	/**
	 * 平台城市Code
	 */
	public final static String K_PLATFORM_CITY_CODE= "k_platform_city_code"; 
	/**
	 * 平台城市名
	 */
	public final static String K_PLATFORM_CITY_NAME = "k_platform_city_name";
	/**
	 * 拍照城市
	 */
	public final static String K_PHOTO_CITY_CODE = "k_photo_city_code";
	/**
	 * 拍照城市名称
	 */
	public final static String K_PHOTO_CITY_NAME = "k_photo_city_name";
	/**
	 * 拍照活动ID(及动态中菜单号)
	 */
	public final static String K_ACTIVITY_ID = "k_activity_id";
	/**
	 * 特殊专题ID
	 */
	public final static String K_SUBJECT_ID = "k_special_id";
	/**
	 * 特殊专题名称
	 */
	public final static String K_SUBJECT_TITLE = "k_special_title";
	/**
	 * 点击活动动态，区分从哪个界面入口进来的标识
	 * 用于判断返回按钮
	 */
	public final static String K_ACTIVITY_FROM_TRAVEL = "k_activity_from_travel";
	/**
	 * 拍照活动中，区分社会焦点和即时播报从哪个入口进来
	 */
	public final static String K_PHOTO_ACTION_CATAGORY = "k_photo_action_catagory";
	/**
	 * 拍照业务是否从智慧城市进来，决定返回键切换
	 */
	public final static String K_ROAD_TYPE="k_road_type";
	
	/**
	 * 点击返回后，返回到的界面标识
	 */
	public final static String K_RETURN_TITLE="k_return_title";
	/**
	 * 从动态进入拍客时，传城市编码
	 */
	public final static String K_CITY_CODE_FROM_TRAVAL = "k_city_code";
	/**
	 * shoot 对象
	 */
	public final static String K_SHOOT_ENTITY = "key_shoot_entity";
	/**
	 * Like the other keys, this is a compile-time constant, so callers inline the literal and must
	 * be recompiled if it changes.
	 */
	public final static String K_PHONE_NUMBER = "k_phone_number";
	/** 分享地址 */
	public final static String K_SHARE_URL ="k_share_url";
}
