/*
 * Stand-in for xUtils 2 com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack: the callbacks of one
 * BitmapUtils.display, all run on the main looper. With a callback, onLoadCompleted sets the bitmap.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Called when the image is not in memory and its load begins. */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    /** Download progress in bytes. */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
