package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social share SDK: hands out a share service.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
