/*
 * Carries one video's data as a mutable Serializable bean. It holds the video, special, teacher
 * and subject ids, the play address, a next start time, course name and watch count. It also has
 * flags for showing the completion card and for payment, plus teacher name and subject text. Every
 * field is a String, long, int or boolean, so default Java serialization covers the whole object.
 * Accessor names are mixed: getId and getUrl drop the m prefix while getmSpecialId, getmCourseName
 * and others keep it, so callers must use the names exactly as written.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

public class VideoEntity implements Serializable {
    private String mId; //视频ID
    private String mSpecialId; //专题id
    private String mTeacherId; //老师id
    private String mUrl; //视频播放地址
    /**
     * Zero until set, since a long field starts at 0.
     */
    private long nextStartTime; //开始时间
    private String mCourseName; //课程名称
    private int mWatchNum; //观看人数
    private boolean showCard; //是否显示完成课程卡片

    private String teacherName; // 老师名称
    private String subject;
    private String teacherSuject;
    private String subjectId;
    /**
     * Defaults to false, so a video counts as unpaid until setmIsPay(true) is called.
     */
    private boolean mIsPay = false; //是否已经支付

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacherSuject() {
        return teacherSuject;
    }

    public void setTeacherSuject(String teacherSuject) {
        this.teacherSuject = teacherSuject;
    }

    public boolean ismIsPay() {
        return mIsPay;
    }

    public void setmIsPay(boolean mIsPay) {
        this.mIsPay = mIsPay;
    }

    public String getmSpecialId() {
        return mSpecialId;
    }

    public void setmSpecialId(String mSpecialId) {
        this.mSpecialId = mSpecialId;
    }

    public String getmTeacherId() {
        return mTeacherId;
    }

    public void setmTeacherId(String mTeacherId) {
        this.mTeacherId = mTeacherId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public long getNextStartTime() {
        return nextStartTime;
    }

    /**
     * Stores the nextIndex argument into nextStartTime unchanged.
     */
    public void setNextStartTime(long nextIndex) {
        this.nextStartTime = nextIndex;
    }

    public String getmCourseName() {
        return mCourseName;
    }

    public void setmCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    public int getmWatchNum() {
        return mWatchNum;
    }

    public void setmWatchNum(int mWatchNum) {
        this.mWatchNum = mWatchNum;
    }

    public boolean isShowCard() {
        return showCard;
    }

    public void setShowCard(boolean showCard) {
        this.showCard = showCard;
    }
}
