/*
 * NAMES and CODES are parallel arrays: entries at the same index pair a subject name with its
 * code, and both lookups scan linearly and match by position. Reordering one array without the
 * other would mismatch both directions.
 */
package com.velvalin.teacherplatform.util;

/**
 * 学科名称与学科代码互转（代码为大写拼音缩写，服务器按同一张表处理）
 */
public class SubjectCodeUtils {

	private static final String[] NAMES = {"语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理",
			"科学", "品德", "音乐", "美术", "体育", "信息技术"};
	private static final String[] CODES = {"YW", "SX", "YY", "WL", "HX", "SW", "ZZ", "LS", "DL",
			"KX", "PD", "YUE", "MS", "TY", "XX"};

	private SubjectCodeUtils() {
	}

	/**
	 * 学科名称转代码，未知名称原样返回
	 */
	public static String subjectNameToCode(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				// E.g. the name at index 1 returns CODES[1]; calling equals on the array element
				// means a null argument matches nothing and is returned as null.
				return CODES[i];
			}
		}
		return name;
	}

	/**
	 * 学科代码转名称，未知代码原样返回
	 */
	public static String subjectCodeToName(String code) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(code)) {
				return NAMES[i];
			}
		}
		return code;
	}
}
