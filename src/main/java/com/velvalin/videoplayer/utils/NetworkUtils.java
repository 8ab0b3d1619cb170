/*
 * Static checks on ConnectivityManager.getActiveNetworkInfo. Both return false when the service or
 * the active network is missing or not connected. isMobileNetwork also requires TYPE_MOBILE, so a
 * Wi-Fi connection gives false.
 */
package com.velvalin.videoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 播放前的网络判断
 */
public class NetworkUtils {

    /**
     * Static helpers only, so no instances are made.
     */
    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接是移动数据网络
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
