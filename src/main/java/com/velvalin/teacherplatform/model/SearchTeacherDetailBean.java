/*
 * Holds a searched teacher's detail as two read-only strings: an HTML profile text and a video
 * address.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:搜索到的老师详情
 */
public class SearchTeacherDetailBean {
    // 个人简介(html)
    private String personalInfo;
    // 视频地址
    private String vcr;

    public String getPersonalInfo() {
        return personalInfo;
    }

    public String getVcr() {
        return vcr;
    }
}
