/*
 * Holder for a course package's video list, its video count and a recommendation flag; it exposes
 * only getters.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:课程包视频列表
 */
public class ClassPackageVdBean {
    // 0为未推荐,可以推荐
    private int hasChoosed;
    /**
     * Stored separately from videoList, so it need not equal the list's size.
     */
    private int videoNum;
    private List<VideoListBean> videoList;

    public int getHasChoosed() {
        return hasChoosed;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    /**
     * One video in the package: id, title, a cut path and a picture address, all read-only.
     */
    public static class VideoListBean {
        private int id;
        private String title;
        private String videoCutPath;
        private String videoPic;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoCutPath() {
            return videoCutPath;
        }

        public String getVideoPic() {
            return videoPic;
        }
    }
}
