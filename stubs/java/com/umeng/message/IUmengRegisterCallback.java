/*
 * Stand-in for Umeng Push 2.x com.umeng.message.IUmengRegisterCallback (the SDK is not served here).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
