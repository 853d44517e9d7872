package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK (a share and sign-in service that cannot be had): the
 * platforms the app shares to.
 */
public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE, RENREN, DOUBAN
}
