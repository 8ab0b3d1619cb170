/*
 * One shared instance decodes URL-encoded text as UTF-8 through URLDecoder, so '+' becomes a space
 * and %XX escapes become bytes.
 */
package com.velvalin.teacherplatform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL 编码文本的解码（UTF-8）
 */
public class UrlCodec {

	private static final UrlCodec instance = new UrlCodec();

	private UrlCodec() {
	}

	public static UrlCodec getInstance() {
		return instance;
	}

	public String decode(String value) throws UnsupportedEncodingException {
		return URLDecoder.decode(value, "UTF-8");
	}
}
