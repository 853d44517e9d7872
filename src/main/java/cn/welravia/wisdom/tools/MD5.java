/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package cn.welravia.wisdom.tools;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5 {

	/** 字符串的MD5（32位小写十六进制） */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, for example -1
				// as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str, surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
