/*
 * Serializable, mutable data holder for a recommended course package. It holds its ids, status,
 * play and video counts, two long amounts, and text for the reason, creation time, purchase times,
 * name, picture and description.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:推荐的课程包
 */
public class RecoCoursePackageBean implements Serializable {
    /**
     * courseId, fmid and basicPackageId are distinct ints, and nothing here links one to another.
     */
    private int courseId;
    private int fmid;
    private int basicPackageId;
    /**
     * A raw int; this class fixes no allowed values.
     */
    private int status;
    private int playCount;
    private int videoNum;
    /**
     * Spelled recommendReason, unlike MicroCourseBean's recommandReason, so the two beans' getters
     * have different names.
     */
    private String recommendReason;
    private String createTime;
    /**
     * Text, not a count, so it must be parsed before any arithmetic.
     */
    private String buyTimes;
    private String name;
    private String picPath;
    private String description;
    /**
     * price and fee are longs with no unit fixed here; any scaling is left to callers.
     */
    private long price;
    private long fee;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getFmid() {
        return fmid;
    }

    public void setFmid(int fmid) {
        this.fmid = fmid;
    }

    public int getBasicPackageId() {
        return basicPackageId;
    }

    public void setBasicPackageId(int basicPackageId) {
        this.basicPackageId = basicPackageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBuyTimes() {
        return buyTimes;
    }

    public void setBuyTimes(String buyTimes) {
        this.buyTimes = buyTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }
}
