/*
 * Holds the settings that PushManager.init reads: the application context, the debug flag, and the
 * optional message and notification-click handlers. Each setter returns this so the calls can be
 * chained.
 */
package com.velvalin.teacherplatform.push;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

public class PushConfig {
    private Context context;
    private boolean debugMode;
    /**
     * Stays null unless it is set, and PushManager.init skips null handlers.
     */
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public PushConfig(Context context) {
        // Only the application context is kept, so the config does not hold on to an Activity. A
        // null context throws NullPointerException here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public PushConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public PushConfig setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        return this;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public PushConfig setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
        return this;
    }

}
