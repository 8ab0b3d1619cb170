/*
 * Carries one search result: a teacher count, a video count and the two matching lists, whose
 * entries reuse the item types of the hot-search model. Only getters exist, and nothing ties
 * either count to the size of its list; either list may be null.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:搜索结果
 */
public class SearchBean {
    private int teacherNum;
    private int videoNum;
    private List<HotSearchBean.HotTeacherListBean> teacherList;
    private List<HotSearchBean.HotVideoListBean> videoList;

    public int getTeacherNum() {
        return teacherNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public List<HotSearchBean.HotTeacherListBean> getTeacherList() {
        return teacherList;
    }

    public List<HotSearchBean.HotVideoListBean> getVideoList() {
        return videoList;
    }
}
