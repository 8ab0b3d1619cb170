/*
 * Stand-in for Umeng Push 2.x com.umeng.message.UmengNotificationClickHandler (the SDK is not served
 * here). No push notification is shown here, so the defaults do nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }
}
