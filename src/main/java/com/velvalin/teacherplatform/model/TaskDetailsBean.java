/*
 * Holds the details of one task and its video as a plain mutable bean. It stores ids, title,
 * message, duration text, play and completion counts, image and play addresses, a selection flag,
 * a video type code, a description type and an audio description. Each field has a plain getter
 * and setter with no checks. It is Serializable, and every field is a String, int or boolean, so
 * the whole object can be passed or stored as one unit.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

public class TaskDetailsBean implements Serializable {
    private int taskId;             // 任务Id
    /**
     * Starts as the string "0" rather than null, so getVedioId returns "0" until a caller sets an
     * id.
     */
    private String vedioId = "0";           // 视频Id
    private String vedioTitle;      // 视频标题
    private String message;         // 任务留言
    /**
     * Kept as text rather than a number, so whatever duration format the caller supplies comes
     * back unchanged.
     */
    private String time;            // 视频时长
    private int playtimes;          // 视频播放次数
    /**
     * Stored independently of allPeople; nothing here relates the two counts.
     */
    private int sucessPeople;       // 完成人次
    private int allPeople;          // 总的人次
    private String imgUrl;          // 视频图片地址
    private String vedioPath;       // 播放地址
    /**
     * Defaults to false. It is read through isChange and written through setChange, following the
     * boolean bean naming that drops the is prefix.
     */
    private boolean isChange = false;          // 是否选中
    private int type;               // 视频类型

    private int taskDescType;       // 任务描述类型
    private String taskAudioDesc;   // 语音描述

    public int getTaskDescType() {
        return taskDescType;
    }

    public void setTaskDescType(int taskDescType) {
        this.taskDescType = taskDescType;
    }

    public String getTaskAudioDesc() {
        return taskAudioDesc;
    }

    public void setTaskAudioDesc(String taskAudioDesc) {
        this.taskAudioDesc = taskAudioDesc;
    }

    public int getPlaytimes() {
        return playtimes;
    }
    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVedioTitle() {
        return vedioTitle;
    }

    public void setVedioTitle(String vedioTitle) {
        this.vedioTitle = vedioTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSucessPeople() {
        return sucessPeople;
    }

    public void setSucessPeople(int sucessPeople) {
        this.sucessPeople = sucessPeople;
    }

    public int getAllPeople() {
        return allPeople;
    }

    public void setAllPeople(int allPeople) {
        this.allPeople = allPeople;
    }

    public String getVedioId() {
        return vedioId;
    }

    public void setVedioId(String vedioId) {
        this.vedioId = vedioId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getVedioPath() {
        return vedioPath;
    }

    public void setVedioPath(String vedioPath) {
        this.vedioPath = vedioPath;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
