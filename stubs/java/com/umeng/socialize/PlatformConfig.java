/*
 * Stand-in for Umeng Share 5.x com.umeng.socialize.PlatformConfig (the SDK is not served here).
 * No platform is reached, so the keys are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
