/*
 * Stand-in for Umeng Push 2.x com.umeng.message.UmengMessageHandler (the SDK is not served here).
 * No push message arrives here; the defaults build and show nothing.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    /** Returns null: no notification of the default style is built. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    /** Returns null: the message carries no large icon here. */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }
}
