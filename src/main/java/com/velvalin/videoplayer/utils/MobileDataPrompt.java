/*
 * Subclasses supply the two callbacks, and show builds and displays an AlertDialog on the given
 * Activity. The positive button calls onConfirm. The negative button and cancelling the dialog
 * (for example with the back key) both call onCancel, so confirming and each way of declining end
 * in one of the two.
 */
package com.velvalin.videoplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 移动网络下播放前的确认框
 */
public abstract class MobileDataPrompt {

    public abstract void onConfirm();

    public abstract void onCancel();

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("当前为移动网络，继续播放将消耗流量，是否继续？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The qualifier is needed because the anonymous listener's own
                        // onCancel(DialogInterface) shadows the outer no-argument method by name.
                        MobileDataPrompt.this.onCancel();
                    }
                })
                .show();
    }
}
