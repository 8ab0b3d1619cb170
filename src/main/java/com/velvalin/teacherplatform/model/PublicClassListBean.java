/*
 * Holds the videos of one public class as a list of MainPageMicroVideoInfo, which is itself
 * Serializable.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明:一节公开课的所有视频
 */
public class PublicClassListBean implements Serializable{
    public List<MainPageMicroVideoInfo> videoList;
}
