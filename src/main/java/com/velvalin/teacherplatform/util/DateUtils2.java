/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern, building a new
 * formatter on each call.
 */
package com.velvalin.teacherplatform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	/**
	 * 按指定格式返回当前系统日期
	 * 
	 * @return 格式化后的当前日期
	 */
	public static String formatCurrentDate(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}
}
