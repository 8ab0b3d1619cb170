/*
 * Keeps one static Toast, built on first use from the application context, and reuses it by
 * changing its text, so a new message replaces the one on screen instead of queuing behind it.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 文字提示，使用应用上下文和同一个 Toast
 */
public class ToastUtils {

	private static Toast toast;

	private ToastUtils() {
	}

	public static void showToast(String msg) {
		showToast(AppContext.getAppContext(), msg);
	}

	public static void showToast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
