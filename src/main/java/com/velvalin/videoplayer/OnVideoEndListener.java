/*
 * One-method callback that setBackCloseListener stores; the close button's click is forwarded to
 * it through notifyEnd.
 */
package com.velvalin.videoplayer;

/**
 * 播放器的返回/关闭按钮 (VDVideoView.setBackCloseListener)
 */
public interface OnVideoEndListener {
    void onEnd();
}
