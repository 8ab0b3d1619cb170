/*
 * Stand-in for xUtils 2 com.lidroid.xutils.util.LogUtils: debug logging through android.util.Log,
 * tagged with the calling class, method and line.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                + ":" + caller.getLineNumber();
        Log.d(tag, content);
    }
}
