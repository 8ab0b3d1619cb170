package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Context;

/**
 * H5 测试页的 JS 接口, 页面中以全局对象 Android 访问
 */
public class JsBridge {

    private Context context;
    private Activity activity;

    public JsBridge(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
