/*
 * Stand-in for Umeng Push 2.x com.umeng.message.PushAgent (the SDK is not served here).
 * No push service is reached: nothing registers, no message arrives and no callback is called.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setMergeNotificaiton(boolean merge) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void enable() {
    }

    /** No registration happens, so the callback is never told of a registration id. */
    public void enable(IUmengRegisterCallback callback) {
    }

    public void disable() {
    }

    /** Nothing was registered, so the callback is never told of an unregistration. */
    public void disable(IUmengUnregisterCallback callback) {
    }
}
