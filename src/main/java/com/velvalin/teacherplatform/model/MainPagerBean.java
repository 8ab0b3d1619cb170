/*
 * Home-page payload: a count, a class flag, a Sort record and three content lists.
 */
package com.velvalin.teacherplatform.model;

import java.util.ArrayList;

/**
 * 类说明:首页4个板块
 */
public class MainPagerBean {
    public int num;
    public boolean hasClass;
    public Sort sort;
    public ArrayList<PublicClassTeacherListBean.VideoInfo> famousColumns;
    public ArrayList<MainPageMicroVideoInfo> microVideos;
    public ArrayList<MainPagePackageVideosInfo> packageVideos;
    /**
     * Holds one int per list, named after it; as a non-static inner class it needs an enclosing
     * MainPagerBean.
     */
    public class Sort {
        public int famousColumns;
        public int microVideos;
        public int packageVideos;
    }
}
