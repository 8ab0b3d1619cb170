/*
 * Static helpers around the application object: they fetch its context, post runnables to the
 * handler it exposes, and log a throwable along with every cause.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.velvalin.teacherplatform.TeacherPlatformApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppContext {

	public static Context getAppContext() {
		return TeacherPlatformApplication.getApplicationInstance().getApplicationContext();
	}

	public static void postToMainThread(Runnable runnable) {
		// When the application has no handler yet, the runnable is dropped without running.
		if (TeacherPlatformApplication.getMainHandler() != null) {
			TeacherPlatformApplication.getMainHandler().post(runnable);
		}
	}
	
	public static void postToMainThreadDelayed(Runnable runnable,long delayMillis) {
		if (TeacherPlatformApplication.getMainHandler() != null) {
			TeacherPlatformApplication.getMainHandler().postDelayed(runnable,delayMillis);
		}
	}

	public static void logException(Throwable e) {
		StringWriter writer = new java.io.StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);

		// Each cause is printed again on its own after the top-level trace, which already lists
		// the Caused by chain itself.
		Throwable t = e;
		while (t.getCause() != null) {
			t = t.getCause();
			t.printStackTrace(pw);
		}

		pw.close();
		LogUtils.error("AppException", writer.toString());
	}
}
