/*
 * Defines the server request addresses for the photo features. Each numeric service-type code is
 * appended as a serviceType query parameter to the home URL inherited from BaseConfig. This gives
 * one URL per operation: latest, hot, search, comments, clicks, votes, publishing, favourites and
 * special topics. The URLs are plain strings built once, when the class initializes.
 */
package cn.welravia.external.photo.common;

import cn.welravia.config.BaseConfig;

/**
 * The code fields must stay above the URL fields, because static fields initialize in declaration
 * order. The qualified Constants. references still compile if the fields are moved, so a URL built
 * before its code would silently contain serviceType=null.
 */
public class Constants extends BaseConfig{
	/**
	 * These fields are not final, so assigning a new code at runtime does not change any URL
	 * already built from the old value.
	 */
	public static String REQUEST_SHOOT_LATEST_SERVICETYPE = "2001";
	public static String REQUEST_SHOOT_HOT_SERVICETYPE = "2000";
	public static String REQUEST_SHOOT_KEYWORD_SEARCH_SERVICETYPE = "2008";
	public static String REQUEST_SHOOT_MYSHOOT_SERVICETYPE = "2007";
	public static String REQUEST_SHOOT_COMMNETS_SERVICETYPE = "1050";
	public static String REQUEST_SHOOT_CLICKCOUNT_SERVICETYPE = "1052";
	public static String REQUEST_SHOOT_COMMENTCOUNT_SERVICETYPE = "1054";
	public static String REQUEST_SHOOT_VOTECOUNT_SERVICETYPE = "1051";
	public static String REQUEST_SHOOT_VOTECOUNT_CANCEL_SERVICETYPE = "2002";
	public static String REQUEST_SHOOT_PUBLISH_SHOOT_SERVICETYPE = "2003";
	public static String REQUEST_SHOOT_REMOVE_SHOOT_SERVICETYPE = "2004";
	public static String REQUEST_SHOOT_REMOVE_COMMENT_SERVICETYPE = "2005";
	public static String REQUEST_SHOOT_ADDFAV_SERVICETYPE = "2006";
	public static String REQUEST_SHOOT_CANCELFAV_SERVICETYPE = "2009";
	public static String REQUEST_SHOOT_MYFAV_SERVICETYPE = "2010";
	//专题相关
	/**特殊专题动态接口*/
	public static String REQUEST_SHOOT_SPECIAL_TOPIC_SERVICETYPE = "2011";
	/**特殊专题关键字查询接口*/
	public static String REQUEST_SHOOT_KEYWORD_SPECIALTOPIC_SERVICETYPE = "2012";
	/**特殊专题*/
	public static String REQUEST_SHOOT_SPECIAL_TOPIC_LIST = "2013";
	/** 专题应用列表 */
	public static String REQUEST_SHOOT_SPECIAL_ACTIVITY_LIST = "2014";
	
	/**
	 * GET_HOME_URL() is evaluated once per field. For example, this field becomes the home URL
	 * followed by serviceType=2005, and later changes to the home URL are not picked up.
	 */
	public static String URL_CANCEL_COMMENT = GET_HOME_URL()+ "serviceType=" + Constants.REQUEST_SHOOT_REMOVE_COMMENT_SERVICETYPE ;
	public static String URL_SHOOT_LATEST = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_LATEST_SERVICETYPE;
	public static String URL_SHOOT_HOT =GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_HOT_SERVICETYPE;
	public static String URL_SHOOT_KEYWORD_SEARCH = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_KEYWORD_SEARCH_SERVICETYPE;
	public static String URL_MYSHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_MYSHOOT_SERVICETYPE;
	//评论--SHOOT_ID
	public static String URL_QUERY_COMMNETS =GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_COMMNETS_SERVICETYPE;
	//用户点击数--SHOOT_ID
	public static String URL_CLICKCOUNT =GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_CLICKCOUNT_SERVICETYPE;
	
	
	/**
	 * Built from the comment-count code, 1054, not from the comments-query code, 1050.
	 */
	public static String URL_ADD_COMMENT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_COMMENTCOUNT_SERVICETYPE;
	public static String URL_ADD_VOTE = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_VOTECOUNT_SERVICETYPE;
	public static String URL_CANCEL_VOTE = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_VOTECOUNT_CANCEL_SERVICETYPE;
	public static String URL_PUBLISH_SHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_PUBLISH_SHOOT_SERVICETYPE;
	public static String URL_REMOVE_PUBLISH_SHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_REMOVE_SHOOT_SERVICETYPE;
	public static String URL_ADDFAV_SHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_ADDFAV_SERVICETYPE;
	public static String URL_CANCELFAV_SHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_CANCELFAV_SERVICETYPE;
	public static String URL_MYFAV_SHOOT = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_MYFAV_SERVICETYPE;
	
	/**特殊专题动态URL*/
	public static String URL_SPECIAL_TOPIC = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_SPECIAL_TOPIC_SERVICETYPE;
	/**特殊专题应用URL*/
	public static String URL_SPECIAL_TOPIC_ACTIVITY = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_SPECIAL_ACTIVITY_LIST;
	/**特殊专题关键字查询URL===serviceType=2012*/
	public static String URL_SPECIAL_TOPIC_SEARCH = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_KEYWORD_SPECIALTOPIC_SERVICETYPE;
	/**特殊专题服务类型URL===serviceType=2013*/
	public static String URL_SPECIAL_TOPIC_LIST = GET_HOME_URL() + "serviceType="+Constants.REQUEST_SHOOT_SPECIAL_TOPIC_LIST;
	/** 分享参数 */
	public static String URL_SPECIAL_SHARE_INFO = GET_SERVER_ROOT_URL() + "getRBParam.shtml";

	/**
	 * The only final field in this class. As a compile-time constant, its value 256 is copied into
	 * any code that uses it, so changing it requires recompiling those callers.
	 */
	public final static int PHOTO_DETAIL_CLICK = 256;
	
}
