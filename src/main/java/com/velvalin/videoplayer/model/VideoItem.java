package com.velvalin.videoplayer.model;

/**
 * 播放列表中的一个视频
 */
public class VideoItem {
    public String url;
    public String title;
    public String videoId;
    /** true = 视频, false = 音频 (初始层的背景不同) */
    public boolean isVideo = true;

    private boolean vcr;
    private boolean standalone;

    public VideoItem(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isVcr() {
        return vcr;
    }

    public void setVcr(boolean vcr) {
        this.vcr = vcr;
    }

    /**
     * Not part of the playlist: played from the player's first slot.
     */
    public boolean isStandalone() {
        return standalone;
    }

    /**
     * Two items are the same video when their urls match; without a url the videoId decides.
     * Playlist de-duplication (contains) and indexOf rest on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoItem)) {
            return false;
        }
        VideoItem other = (VideoItem) o;
        if (url != null || other.url != null) {
            return url != null && url.equals(other.url);
        }
        return videoId != null && videoId.equals(other.videoId);
    }

    @Override
    public int hashCode() {
        if (url != null) {
            return url.hashCode();
        }
        return videoId != null ? videoId.hashCode() : 0;
    }
}
