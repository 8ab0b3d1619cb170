/*
 * Mutable data holder for a micro course video: praise and play counts, id, source code, title,
 * path, picture, publish time and a recommendation reason.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:微课
 */
public class MicroCourseBean {
    /**
     * Counts are ints, so they cannot hold values above Integer.MAX_VALUE.
     */
    private int praiseCount;
    private int playCount;
    private int videoId;
    /**
     * Its accessors are getvSource and setvSource, with a lowercase v after get and set.
     */
    private int vSource;
    private String title;
    private String videoPath;
    private String videoPic;
    /**
     * Text, not a parsed date.
     */
    private String publishTime;
    /**
     * The getter and setter keep this same spelling.
     */
    private String recommandReason;

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getvSource() {
        return vSource;
    }

    public void setvSource(int vSource) {
        this.vSource = vSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getRecommandReason() {
        return recommandReason;
    }

    public void setRecommandReason(String recommandReason) {
        this.recommandReason = recommandReason;
    }
}
