/*
 * Callback stored by setPreparedListener; startPlayer notifies it once per play() call.
 */
package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoItem;

/**
 * 视频开始播放 (VDVideoView.setPreparedListener)
 */
public interface OnVideoStartListener {
    void onStart2(VideoItem videoItem);
}
