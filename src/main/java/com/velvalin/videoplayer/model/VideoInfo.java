/*
 * Plain holder whose one public field is filled by the constructor.
 */
package com.velvalin.videoplayer.model;

/**
 * 单个视频源(不带播放列表)，VDVideoView.init(Context, VideoInfo) 把它放到播放器的第一个位置
 */
public class VideoInfo {
    public String videoUrl;

    public VideoInfo(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
