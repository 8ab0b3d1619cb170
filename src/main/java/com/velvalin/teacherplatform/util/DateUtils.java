/*
 * Formats a millisecond timestamp given as text, using the device's default time zone and locale.
 * Each public method only passes its own pattern to format.
 */
package com.velvalin.teacherplatform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间（字符串）格式化，不能解析的输入返回 ""
 */
public class DateUtils {

	private DateUtils() {
	}

	// 月份，例如 3月
	public static String formatMonthFromMillis(String millis) {
		return format(millis, "M月");
	}

	// 日，例如 08
	public static String formatDayFromMillis(String millis) {
		return format(millis, "dd");
	}

	// 日期，用于比较是否同一天
	public static String formatDateFromMillis(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	// 时间，例如 14:05
	public static String formatTimeFromMillis(String millis) {
		return format(millis, "HH:mm");
	}

	// 日期和时间，精确到分钟
	public static String formatMinuteFromMillis(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	// 月日和时间
	public static String formatShortDateTimeFromMillis(String millis) {
		return format(millis, "MM-dd HH:mm");
	}

	private static String format(String millis, String pattern) {
		try {
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between threads. trim accepts padded input such as " 0 ". With "0" at UTC+8, the
			// date is "1970-01-01", the time is "08:00" and the month is "1月".
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
		} catch (Exception e) {
			return "";
		}
	}
}
