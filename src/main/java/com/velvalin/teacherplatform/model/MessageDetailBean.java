/*
 * Mutable data holder for one comment's details: ids, a star rating, commenter name, school,
 * province, photo path, content and time.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:评论消息详情
 */
public class MessageDetailBean {
    private int id;
    /**
     * A plain int with no range enforced here.
     */
    private int star;
    /**
     * A separate id from id; no link between the two is kept here.
     */
    private int umid;
    private String province;
    private String content;
    /**
     * Text, stored exactly as given.
     */
    private String commentTime;
    /**
     * Null until set.
     */
    private String photoPath;
    private String userName;
    private String school;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getUmid() {
        return umid;
    }

    public void setUmid(int umid) {
        this.umid = umid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
