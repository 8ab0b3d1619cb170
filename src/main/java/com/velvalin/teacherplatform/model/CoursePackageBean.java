/*
 * Course package detail that adds a course id, grade, education level, resource type, description
 * and two prices to the shared package fields. It has getters and setters for its own fields and
 * for several inherited ones. Accessors such as getFirstVideoId and getName read and write public
 * fields of ClassPackageBaseBean directly, so the accessor and the public field are the same
 * storage.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * @Description: 课程包JavaBean
 */
public class CoursePackageBean extends ClassPackageBaseBean implements Serializable {

    private String videoCutPath;

    /**
     * playcount belongs to this class and is separate from the inherited counters. The inherited
     * recommedNum, num, imgUrl and createTime have no accessors here and are reached as public
     * fields.
     */
    private int playcount;
    private int courseId; // 课程列表id
    private String subject; // 年级（年级+科目）
    /**
     * Per its note, the values 0, 1 and 2 are the three levels, but setEducation accepts any int
     * without checking.
     */
    private int education; // 0，1，2，分别代表幼儿，小学，初中
    private int sourse; // 资源类型
    private String description; // 描述
    /**
     * The two float amounts are stored side by side, and neither is derived from the other here.
     */
    private float price; // 物理价格
    private float fee; // 节点价格

    public int getFirstVideoId() {
        return firstVideoId;
    }

    public void setFirstVideoId(int firstVideoId) {
        this.firstVideoId = firstVideoId;
    }

    public String getFirstVideoName() {
        return firstVideoName;
    }

    public void setFirstVideoName(String firstVideoName) {
        this.firstVideoName = firstVideoName;
    }

    public String getFirstVideoPic() {
        return firstVideoPic;
    }

    public void setFirstVideoPic(String firstVideoPic) {
        this.firstVideoPic = firstVideoPic;
    }

    public String getFirstVideoPath() {
        return firstVideoPath;
    }

    public void setFirstVideoPath(String firstVideoPath) {
        this.firstVideoPath = firstVideoPath;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getVideoCutPath() {
        return videoCutPath;
    }

    public void setVideoCutPath(String videoCutPath) {
        this.videoCutPath = videoCutPath;
    }

    /**
     * picPath is an inherited public field and is distinct from the inherited imgUrl.
     */
    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getSourse() {
        return sourse;
    }

    public void setSourse(int sourse) {
        this.sourse = sourse;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    /**
     * Reads the inherited public reshipCount field.
     */
    public int getReshipCount() {
        return reshipCount;
    }

    public void setReshipCount(int reshipCount) {
        this.reshipCount = reshipCount;
    }

}
