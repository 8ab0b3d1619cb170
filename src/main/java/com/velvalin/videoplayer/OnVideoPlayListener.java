/*
 * Callback stored by setCompletionListener; onCompletion passes it the current item and
 * playlist.getCurrentIndex().
 */
package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoItem;

/**
 * 视频播放完成, index 为播放列表中的位置 (VDVideoView.setCompletionListener)
 */
public interface OnVideoPlayListener {
    void onPlay(VideoItem videoItem, int index);
}
