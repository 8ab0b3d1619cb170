/*
 * Callback stored through setPlaylistListener in VDVideoExtListeners.setStateListener, receiving
 * an item and its list position.
 */
package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoItem;

/**
 * 在播放器的播放列表中选中一项 (VDVideoView.setPlaylistListener)
 */
public interface OnVideoStateListener {
    void onStateChanged(VideoItem videoItem, int index);
}
