package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social share SDK: the outcome of one share, a status code for each chosen
 * platform (200: shared, 401: the platform is not authorised).
 */
public class MultiStatus {

	private final Map<SHARE_MEDIA, Integer> codes = new HashMap<SHARE_MEDIA, Integer>();

	public void setPlatformCode(SHARE_MEDIA media, int code) {
		codes.put(media, code);
	}

	/** @return the platform's status code, or -1 when it was not chosen */
	public int getPlatformCode(SHARE_MEDIA media) {
		Integer code = codes.get(media);
		return code == null ? -1 : code;
	}
}
