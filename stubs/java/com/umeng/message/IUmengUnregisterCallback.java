/*
 * Stand-in for Umeng Push 2.x com.umeng.message.IUmengUnregisterCallback (the SDK is not served here).
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
