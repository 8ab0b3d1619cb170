/*
 * Application subclass that publishes itself and a main-thread Handler through static getters once
 * onCreate has run. It keeps a registry of open activities keyed by class simple name. onCreate
 * also sets up push handling and configures the share platforms. exit() finishes every activity in
 * that registry and then those in the ActivityStack.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.velvalin.teacherplatform.push.PushMessageHandler;
import com.velvalin.teacherplatform.util.ActivityStack;
import com.velvalin.umengsharemodel.ShareHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用入口: 全局实例, 主线程 Handler, 以类名(getSimpleName)为键的 Activity 表。
 */
public class TeacherPlatformApplication extends Application {

    /**
     * Null until onCreate runs; getApplicationInstance returns it as is.
     */
    private static TeacherPlatformApplication instance;
    private static Handler mainHandler;
    /**
     * Keyed by getSimpleName, so a second instance of the same class replaces the first, and
     * removing either instance removes the single entry.
     */
    private static final ConcurrentHashMap<String, Activity> activityMap = new ConcurrentHashMap<String, Activity>();

    /** 注册流程的页面栈 */
    public static ActivityStack activityManager = ActivityStack.getInstance();

    /** 页面之间共享的数据 */
    public static Map<String, Object> shareDataPools = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // 推送: 注册消息与通知点击的处理
        new PushMessageHandler(this).showPushNotification();
        // 分享平台的 key 不在源码中, 留空
        ShareHelper.configWeixin("", "");
        ShareHelper.configQQZone("", "");
        ShareHelper.configSinaWeibo("", "");
    }

    public static TeacherPlatformApplication getApplicationInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void addActivity(Activity activity) {
        activityMap.put(activity.getClass().getSimpleName(), activity);
    }

    public static void removeActivity(Activity activity) {
        activityMap.remove(activity.getClass().getSimpleName());
    }

    public static Activity getActivity(String simpleName) {
        return activityMap.get(simpleName);
    }

    public static ConcurrentHashMap<String, Activity> getActivityMap() {
        return activityMap;
    }

    /** 关闭所有页面; 进程不在这里结束 */
    public static void exit() {
        // Iterating a ConcurrentHashMap view does not throw if entries are removed during the
        // loop.
        for (Activity activity : activityMap.values()) {
            activity.finish();
        }
        // Activities held by the registration stack are finished separately, after those in the
        // map.
        activityManager.finishAll();
    }
}
