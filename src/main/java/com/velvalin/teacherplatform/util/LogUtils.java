/*
 * Routes app logging to android.util.Log; the one-argument log uses the fixed default tag, and
 * String.valueOf turns a null message into the text "null" instead of passing null on.
 */
package com.velvalin.teacherplatform.util;

import android.util.Log;

/**
 * 日志工具类，只有 AppConfig.IS_LOG_ENABLED 打开时才输出调试日志
 */
public class LogUtils {

	// 单参数方法使用的默认标签
	private static final String TAG = "teacherplatform";

	private LogUtils() {
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (AppConfig.IS_LOG_ENABLED) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * 错误日志总是输出
	 */
	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
