/*
 * Plain serializable record for a public-class video entry: ids, title, clip path, ordering and
 * status numbers, text fields and a PagerBean for paging. Each field has a plain getter and setter
 * with no checks or derived values, so whatever is set comes back unchanged.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * Serializing an instance with a non-null pagerBean works only if PagerBean is Serializable, since
 * default serialization writes every non-transient field.
 */
public class PublicOpenBean implements Serializable {

    private int courseId;
    private String title;
    private int specialId;
    private String videoCutPath;
    /**
     * sort and status are plain ints; no code here checks their range.
     */
    private int sort;
    private int status;
    /**
     * videoTime and createTime are Strings, so any parsing of their format is left to callers.
     */
    private String videoTime;
    private String recomandReason;
    private String createTime;
    private int reshipCount;
    private String videoPic;
    /**
     * A single String, not a list type; splitting it is left to callers.
     */
    private String markList;
    private PagerBean pagerBean;

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public PagerBean getPagerBean() {
        return pagerBean;
    }

    public void setPagerBean(PagerBean pagerBean) {
        this.pagerBean = pagerBean;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public String getVideoCutPath() {
        return videoCutPath;
    }

    public void setVideoCutPath(String videoCutPath) {
        this.videoCutPath = videoCutPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getRecomandReason() {
        return recomandReason;
    }

    public void setRecomandReason(String recomandReason) {
        this.recomandReason = recomandReason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMarkList() {
        return markList;
    }

    public void setMarkList(String markList) {
        this.markList = markList;
    }

    public int getReshipCount() {
        return reshipCount;
    }

    public void setReshipCount(int reshipCount) {
        this.reshipCount = reshipCount;
    }
}
