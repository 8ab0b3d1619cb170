/*
 * Builds its whole view in the constructor: one ProgressBar, wrap-content in both directions and
 * centred by FrameLayout gravity, so the frame's own size sets the space around it.
 */
package com.velvalin.umengsharemodel;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 分享加载框的内容: 居中的进度圈
 */
public class ProgressDialogView extends FrameLayout {

    public ProgressDialogView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
