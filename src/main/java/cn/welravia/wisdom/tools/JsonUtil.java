/*
 * Converts between JSON and objects with one shared Gson instance, which Gson allows to be used
 * from many threads.
 */
package cn.welravia.wisdom.tools;

import com.google.gson.Gson;

/**
 * JSON转换工具
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * @return 解析出的对象，json为空或格式错误时为null
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		try {
			// Parse errors are logged and give null; Gson also returns null for null or empty
			// input.
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			Log.e("JSON解析失败：" + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
