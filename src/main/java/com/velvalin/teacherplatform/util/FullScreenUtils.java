/*
 * Treats the activity as full screen whenever the current configuration is landscape. To leave
 * full screen it requests portrait and clears FLAG_FULLSCREEN.
 */
package com.velvalin.teacherplatform.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * 视频全屏（横屏）判断和退出
 */
public class FullScreenUtils {

	private FullScreenUtils() {
	}

	public static boolean isFullScreen(Activity activity) {
		// Orientation alone decides, so a landscape activity without the fullscreen flag also
		// counts as full screen.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 切回竖屏并清除全屏标志
	 */
	public static void exitFullScreen(Activity activity) {
		// Locks the activity to portrait until the requested orientation is changed again, so
		// rotating the device no longer turns it to landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
