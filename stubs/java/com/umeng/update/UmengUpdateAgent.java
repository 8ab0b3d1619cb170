/*
 * Stand-in for the Umeng auto-update SDK 2.x com.umeng.update.UmengUpdateAgent (retired, not served
 * here). No update server is asked: each check reports "no update" (status 1) to the listener on
 * the main looper, so nothing is ever downloaded or installed.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
    private static final int STATUS_NO = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setDefault() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        reportNoUpdate();
    }

    public static void forceUpdate(Context context) {
        reportNoUpdate();
    }

    /** Returns null: nothing has been downloaded. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File file) {
    }

    // Like the SDK, the answer comes later, to the listener set by then.
    private static void reportNoUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO, null);
                }
            }
        });
    }
}
