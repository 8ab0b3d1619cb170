/*
 * Tests a string one char at a time against a fixed set of code ranges.
 */
package com.velvalin.teacherplatform.util;

/**
 * 表情符号检查
 */
public class EmojiUtil {

	private EmojiUtil() {
	}

	/**
	 * 含有表情符号（代理对、杂项符号、装饰符号、变体选择符）时返回 true
	 */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate counts, so every character outside the Basic Multilingual Plane makes
			// the result true, emoji or not. "a☀" is true through 0x2600, and "" is false.
			if (Character.isSurrogate(c)
					|| (c >= 0x2600 && c <= 0x27BF)
					|| (c >= 0xFE00 && c <= 0xFE0F)
					|| c == 0x200D || c == 0x20E3) {
				return true;
			}
		}
		return false;
	}
}
