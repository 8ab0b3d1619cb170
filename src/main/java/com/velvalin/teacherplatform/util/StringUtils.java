/*
 * Small string checks: emptiness, counting characters in one Chinese range, and turning relative
 * media paths into full URLs under MEDIA_HOST.
 */
package com.velvalin.teacherplatform.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	// 媒体文件服务器，服务器返回的相对路径都以它为根
	public static final String MEDIA_HOST = "http://www.media-site.example";

	private StringUtils() {
	}

	/**
	 * null 或 "" 为空；不做 trim，也不把 "null" 当成空
	 */
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmptyOrNull(String str) {
		return !isEmptyOrNull(str);
	}

	/**
	 * 是否包含汉字
	 */
	public static boolean containsChinese(String str) {
		return countChineseChars(str) > 0;
	}

	/**
	 * 汉字的个数
	 */
	public static int countChineseChars(String str) {
		int count = 0;
		if (str == null) {
			return count;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// The range is U+4E00 to U+9FA5 in the CJK Unified Ideographs block; Chinese
			// punctuation and full-width letters are not counted. E.g. "ab中文" gives 2.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				count++;
			}
		}
		return count;
	}

	/**
	 * 媒体文件的相对路径转成完整地址，已是 http(s) 地址的原样返回
	 */
	public static String toAbsoluteUrl(String path) {
		// null and "" come back unchanged, as do full http or https URLs.
		if (isEmptyOrNull(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// A slash is added only when missing: "img/a.jpg" and "/img/a.jpg" both become MEDIA_HOST
		// followed by "/img/a.jpg".
		return MEDIA_HOST + (path.startsWith("/") ? path : "/" + path);
	}
}
