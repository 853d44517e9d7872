/*
 * Null-safe check for a missing or zero-length string, kept as a static helper.
 */
package cn.welravia.wisdom.tools;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * @return true when the string is null or ""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
