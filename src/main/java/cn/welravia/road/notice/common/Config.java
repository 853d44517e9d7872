/*
 * Builds the road-notice module's SD-card cache paths and its request URL, which appends the
 * service-type query parameter to the shared home URL.
 */
package cn.welravia.road.notice.common;

import cn.welravia.config.BaseConfig;
import cn.welravia.wisdom.tools.SdCardTool;

public class Config extends BaseConfig {


    public static String SDCARD_CITY_ROOT = SdCardTool.getSdcardDir() + "/wisdomcity/";

    public static String SDCARD_NOTICE = SDCARD_CITY_ROOT + "/notice/cache/";

    public static String REQUEST_ROAD_NOTICE_SERVICETYPE = "1068";

    public static final String ROAD_NOTICE = GET_HOME_URL() + "serviceType=" + REQUEST_ROAD_NOTICE_SERVICETYPE;

}
