/*
 * Per-student row for one task: ids, name and photo, evaluation status, call and appraisal flags,
 * message counts and a task outcome code. Fields are plain, with getters and setters, and none is
 * derived from another, so count is not computed from the teacher and student message counts.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:某一个任务的所有学生信息表
 */
public class StudentTaskDetailBean implements Serializable {
    //    评价状态
//    0 待评价
//    1 已评价(待发任务)
//    2 已发任务(上课前)
//2.5 上课中
//    3 已完成
    private int id;//记录ID
    private int studentId;//学生ID
    private String studentName;//学生姓名
    private String studentPhotoPath;//学生头像路径
    /**
     * Held as a String, which can carry the 2.5 value in the status list above as well as the
     * whole numbers.
     */
    private String evaStatus;//评价状态
    /**
     * The getter is isCall() and the setter setCall(boolean), so the field's is prefix is dropped
     * on the setter only.
     */
    private boolean isCall;//是否拨打电话
    private boolean isAppraise;//是否评价
    private int teacherSendMessageNum;//老师发送消息
    private int studentSendMessageNum;//学生回复消息条数
    private int count;//新消息总数
    /**
     * A String, while id and studentId are ints.
     */
    private String taskId;//任务id
    /**
     * A new instance starts at 0, the "none" case in the comment, until set.
     */
    private int taskSucessStatus = 0;//{0：默认无，1:上课成功,2:上课中}

    public int getTaskSucessStatus() {
        return taskSucessStatus;
    }

    public void setTaskSucessStatus(int taskSucessStatus) {
        this.taskSucessStatus = taskSucessStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPhotoPath() {
        return studentPhotoPath;
    }

    public void setStudentPhotoPath(String studentPhotoPath) {
        this.studentPhotoPath = studentPhotoPath;
    }

    public String getEvaStatus() {
        return evaStatus;
    }

    public void setEvaStatus(String evaStatus) {
        this.evaStatus = evaStatus;
    }

    public boolean isCall() {
        return isCall;
    }

    public void setCall(boolean call) {
        isCall = call;
    }

    public boolean isAppraise() {
        return isAppraise;
    }

    public void setAppraise(boolean appraise) {
        isAppraise = appraise;
    }

    public int getTeacherSendMessageNum() {
        return teacherSendMessageNum;
    }

    public void setTeacherSendMessageNum(int teacherSendMessageNum) {
        this.teacherSendMessageNum = teacherSendMessageNum;
    }

    public int getStudentSendMessageNum() {
        return studentSendMessageNum;
    }

    public void setStudentSendMessageNum(int studentSendMessageNum) {
        this.studentSendMessageNum = studentSendMessageNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
