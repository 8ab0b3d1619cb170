/*
 * Stand-in for Umeng Share 5.x com.umeng.socialize.media.UMImage (the SDK is not served here):
 * the image of a share, from a URL or a resource id. No share is sent, so it is not loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
