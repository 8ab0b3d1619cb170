/*
 * Maps each character to the lowercase initial of its pinyin by comparing its two-byte GB2312 code
 * against ascending boundary codes. The constructor encodes the boundary characters once. toPinyin
 * then handles each input character in turn and keeps anything outside the boundary range
 * unchanged. One lazily created instance is shared through the synchronized getInstance.
 */
package com.velvalin.teacherplatform.view.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，用每个声母第一个字的区位码做分界查表；
 * 非汉字（以及二级汉字）原样返回
 */
public class CharacterParser {

	// 每个首字母对应的第一个一级汉字，与 LETTERS 一一对应
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	/**
	 * Same length as FIRST_CHARS; position i here is the initial for boundary i.
	 */
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	// 一级汉字的最后一个字
	private static final char LAST_CHAR = '座';

	private static CharacterParser instance;

	private final int[] codes = new int[FIRST_CHARS.length()];
	private final int lastCode;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		for (int i = 0; i < codes.length; i++) {
			codes[i] = gbCode(FIRST_CHARS.charAt(i));
		}
		lastCode = gbCode(LAST_CHAR);
	}

	/** 每个汉字换成它拼音的首字母（小写），其它字符不变 */
	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int code = gbCode(c);
			// gbCode gives -1 for anything that does not encode to two bytes, which is below every
			// boundary, so such characters pass through unchanged.
			if (code < codes[0] || code > lastCode) {
				sb.append(c);
				continue;
			}
			// Scans down from the last boundary to the first one not above the code; a code
			// between codes[2] and codes[3] gives index 2, so 'c'. The loop stops by index 0
			// because the check above ensures code is at least codes[0].
			int index = codes.length - 1;
			while (code < codes[index]) {
				index--;
			}
			sb.append(LETTERS.charAt(index));
		}
		return sb.toString();
	}

	private static int gbCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length != 2) {
				return -1;
			}
			// Joins the two bytes as unsigned values, high byte first.
			return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
