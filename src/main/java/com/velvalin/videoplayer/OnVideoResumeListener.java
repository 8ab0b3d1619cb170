/*
 * Callback stored by setVideoPlayStartClickListener; PlayerController.startVideo reaches it only
 * while nothing plays.
 */
package com.velvalin.videoplayer;

/**
 * 播放器自己的开始/重播按钮被点击 (VDVideoView.setVideoPlayStartClickListener)
 */
public interface OnVideoResumeListener {
    void onResume2();
}
