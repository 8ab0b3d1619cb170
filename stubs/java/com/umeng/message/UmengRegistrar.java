/*
 * Stand-in for Umeng Push 2.x com.umeng.message.UmengRegistrar (the SDK is not served here).
 * The device is never registered, so there is no registration id.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** Returns "", the value for a device that is not registered. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
