/*
 * Stand-in for Umeng Share 5.x com.umeng.socialize.Config (the SDK is not served here):
 * the loading dialog the app registers for shares.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
