package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoItem;

/**
 * 播放出错, what/extra 为 MediaPlayer 的错误码 (VDVideoView.setErrorListener)
 */
public interface OnVideoSizeListener {
    void onSizeChanged(VideoItem videoItem, int what, int extra);
}
