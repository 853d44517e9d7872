/*
 * Builds the platform's server addresses from one host constant, so every module's Config that
 * extends this class shares it.
 */
package cn.welravia.config;

/**
 * 服务器配置：各模块的Config类继承它。地址可在类加载时使用。
 */
public class BaseConfig {

	/** 平台服务器 */
	private static final String SERVER_HOST = "http://www.portal.example/";

	/** 百度地图key：未配置 */
	public static String baidu_map_new_key_icity = "";

	/** 平台接口根地址，以"/"结尾 */
	public static String GET_SERVER_ROOT_URL() {
		return SERVER_HOST + "icity/";
	}

	/** 平台业务接口地址，其后接"serviceType=" */
	public static String GET_HOME_URL() {
		// Result is the root plus "service.action?", ready for query parameters to be appended.
		return GET_SERVER_ROOT_URL() + "service.action?";
	}

	/** 图片服务器根地址，以"/"结尾 */
	public static String GET_IMAGE_ROOT_URL() {
		return SERVER_HOST + "image/";
	}
}
