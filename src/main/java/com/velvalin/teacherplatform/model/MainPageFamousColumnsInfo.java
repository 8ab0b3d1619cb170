/*
 * Serializable public-field holder for a teacher column entry;
 * PublicClassTeacherListBean.VideoInfo extends it.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:首页 名师专栏
 */
public class MainPageFamousColumnsInfo implements Serializable {
    public String id;
    // 学科编码
    public String subject;
    public String school;
    public String name;
    public String imgUrl;
}
