package cn.welravia.external.news.common;

import cn.welravia.config.BaseConfig;
import cn.welravia.wisdom.tools.SdCardTool;

/**
 * @Function: 配置信息类
 */
public class Config extends BaseConfig{
	
	/** 公共的SD卡目录**/
	public static String SDCARD_CITY_ROOT = SdCardTool.getSdcardDir() + "/wisdomcity";
	/** 新闻目录**/
	public static String SDCARD_NEWS = SDCARD_CITY_ROOT + "/news/cache/";
	
	/** 新闻应用Base URL**/
	public static final String URL_NEWS_BASE = "http://www.portal.example/httpClientParser";
	/** 获取频道的第二级菜单的COMMAND**/
	public static final String URL_NEWS_CHANNEL = "/getSMenuNewsZWList";
	/** 获取新闻列表的COMMAND**/
	public static final String URL_NEWS_NEWSLIST = "/getNewsZWInfo";
	/** 获取新闻内容的COMMAND**/
	public static final String URL_NEWS_CONTENT = "/getNewsZWInfoById";
	/** 获取新闻评论列表的COMMAND**/
	public static final String URL_NEWS_COMMENT_LIST = "/getNewsCommentList";
	/** 发表新闻评论的COMMAND**/
	public static final String URL_NEWS_COMMENT_ADD = "/addNewsComment";
}
