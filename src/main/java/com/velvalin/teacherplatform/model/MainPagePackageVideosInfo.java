package com.velvalin.teacherplatform.model;

/**
 * 类说明:首页首先推荐，课程包
 */
public class MainPagePackageVideosInfo extends ClassPackageBaseBean {
}
