/*
 * Stand-in for Umeng Share 5.x com.umeng.socialize.utils.Log (the SDK is not served here):
 * the switch for the SDK's debug log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG;
}
