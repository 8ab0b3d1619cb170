/*
 * Times how long one page stays shown. It keeps a single static page name and start time, so only
 * one page is tracked at a time; onPause logs and then always clears.
 */
package com.velvalin.statistics;

import android.content.Context;
import android.os.SystemClock;

import com.velvalin.teacherplatform.util.LogUtils;

/**
 * 页面统计：记录当前显示的页面及其开始时间，离开时打印页面名和停留时长
 */
public class StatisticsAgent {

    private static final String TAG = "StatisticsAgent";

    // 当前显示的页面
    private static String sPageName;
    // 页面显示开始时间（毫秒）
    private static long sStartTime;

    private StatisticsAgent() {
    }

    public static void onResume(Context context) {
        sPageName = context.getClass().getSimpleName();
        sStartTime = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        String pageName = context.getClass().getSimpleName();
        // A pause from a page other than the last resumed one logs nothing, but the clear below
        // still runs.
        if (pageName.equals(sPageName)) {
            long duration = SystemClock.elapsedRealtime() - sStartTime;
            LogUtils.log(TAG, pageName + " shown " + duration + " ms");
        }
        sPageName = null;
    }
}
