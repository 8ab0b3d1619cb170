/*
 * Starts screens for the app: the dialer, any activity class from any context, or a tab change on
 * the home screen, which requires the given activity to be a MainActivity.
 */
package com.velvalin.teacherplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvalin.teacherplatform.activity.MainActivity;

/**
 * 页面跳转
 */
public class PageNavigator {

	private PageNavigator() {
	}

	/**
	 * 打开拨号界面
	 */
	public static void dialHotline(Activity activity) {
		// ACTION_DIAL with no data opens the dialer with an empty number.
		activity.startActivity(new Intent(Intent.ACTION_DIAL));
	}

	/**
	 * 打开页面，非 Activity 的上下文加 NEW_TASK
	 */
	public static void navigateTo(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
		// that is not an Activity, such as the application or a service.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 切换首页的标签
	 */
	public static void navigateToTab(Activity activity, int index) {
		((MainActivity) activity).selectTab(index);
	}
}
