/*
 * Holds one video's details for local storage through DbUtils: title, image and video addresses,
 * ids, type, several counters, the playback position and the save time. It extends
 * DbUtilsBaseBean, so it carries the inherited database _id as well as its own mid. It is also
 * Serializable, so a whole bean can be written out as one object.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 功能：视频信息保存，在DBUtils中保存到本地
 */
public class BaseVDBean extends DbUtilsBaseBean implements Serializable {

    /**
     * Constant codes for vdtype, matching the values 1 to 4 listed in that field's note; interface
     * fields are implicitly public, static and final.
     */
    public interface VDTYPE {

        int TEACHER_CLASS = 1; // 老师课堂
        int MICRO_CLASS = 2;// 微课
        int PUBLIC_CLASS = 3;// 公开课
        int PACKAGE_CLASS = 4;// 课程包

    }

    /**
     * Defaults to -1 until it is set, and is kept apart from the _id inherited from
     * DbUtilsBaseBean.
     */
    private int mid = -1;// 数据库唯一标识主键

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * Returns the stored playback position as a long, which is 0 until it is set.
     */
    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    // 视频播放位置
    long position = 0;

    /**
     * saveTime has no initializer, so this returns 0 until setSaveTime is called.
     */
    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    // 保存时间
    long saveTime;

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    // 当前id
    String extraId;
    // 视频标题
    String titile;
    // 图片地址
    String imgUrl;
    // 视频地址
    String videoUrl;
    // 视频id
    String videoId;
    // 所需要其它数据的地址
    String extraUrl;
    // (非必填)视频类型：课堂视频1，微课视频2，公开课3，课程包4
    int vdtype;
    // (非必填)教学视频的转载数
    int reprintCount;
    // (非必填)教学视频的发表数
    int publishCount;
    // (非必填)教学视频的播放数
    int playCount;
    // (非必填)教学视频的赞数
    int praiseCount;
    // (非必填)视频来源
    int vSourse;
    // (非必填)记录其它数据
    String extraData;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    /**
     * vdtype is not checked against VDTYPE, so any int can be stored, and it is 0 when it has not
     * been set.
     */
    public int getVdtype() {
        return vdtype;
    }

    public void setVdtype(int vdtype) {
        this.vdtype = vdtype;
    }

    public int getReprintCount() {
        return reprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.reprintCount = reprintCount;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getvSourse() {
        return vSourse;
    }

    public void setvSourse(int vSourse) {
        this.vSourse = vSourse;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

}
