/*
 * Describes one textbook's teaching directory: its id and name plus a list of CourseNode entries.
 * The list reference is stored and returned as it is, and is null unless set.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:获取教学目录
 */
public class MicroCourseDirBean {
    private int schoolBookId;
    private String schoolBookName;
    private List<CourseNode> dirs;

    public List<CourseNode> getDirs() {
        return dirs;
    }

    public void setDirs(List<CourseNode> dirs) {
        this.dirs = dirs;
    }

    public int getSchoolBookId() {
        return schoolBookId;
    }

    public void setSchoolBookId(int schoolBookId) {
        this.schoolBookId = schoolBookId;
    }

    public String getSchoolBookName() {
        return schoolBookName;
    }

    public void setSchoolBookName(String schoolBookName) {
        this.schoolBookName = schoolBookName;
    }
}
