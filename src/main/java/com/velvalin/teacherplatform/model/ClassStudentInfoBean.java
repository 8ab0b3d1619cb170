/*
 * Holds one student of a teacher's class: name, picture path and id, with plain getters and
 * setters and no checks. stuId is 0 until it is set.
 */
package com.velvalin.teacherplatform.model;

/**
 * 
 * @ClassName: ClassStudentInfoBean
 * 
 * @Description: 教师班级学生信息Bean
 */
public class ClassStudentInfoBean {

    private String stuName;

    private String stuPicPath;

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuPicPath() {
        return stuPicPath;
    }

    public void setStuPicPath(String stuPicPath) {
        this.stuPicPath = stuPicPath;
    }

    // 学生ID
    private int stuId;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

}
