/*
 * Holds all videos of one teacher, wrapped in a result list. Each item has an id, a name, a media
 * path, a cover picture and a publish count. There are no setters, and result is null if nothing
 * fills it.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:老师的全部视频
 */
public class TeacherVDListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String path;
        private String pic;
        /**
         * Kept as text, so a caller must parse it before doing any arithmetic with it.
         */
        private String publishCount;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getPic() {
            return pic;
        }

        public String getPublishCount() {
            return publishCount;
        }
    }
}
