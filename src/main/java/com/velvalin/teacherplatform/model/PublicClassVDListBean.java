/*
 * Holds a list of public class videos. ClassInfo extends MainPageMicroVideoInfo, adding an id, a
 * path, a praise count and a source code, and widens the base's address and id lookups with these
 * fields.
 */
package com.velvalin.teacherplatform.model;

import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

/**
 * 类说明:公开课视频列表
 */
public class PublicClassVDListBean {
    public List<ClassInfo> videoList;

    /**
     * 公开课视频;title、videoPic、reshipCount、publishCount、playCount等继承自MainPageMicroVideoInfo
     */
    public static class ClassInfo extends MainPageMicroVideoInfo {
        private int videoId;
        private String videoPath;
        private int praiseCount;
        // 0为原创
        public int vSource;

        public String getTitle() {
            return title;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getVideoPic() {
            return videoPic;
        }

        public String getPlayCount() {
            return playCount;
        }

        public int getPublishCount() {
            return publishCount;
        }

        public int getReshipCount() {
            return reshipCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getVSource() {
            return vSource;
        }

        public int getVideoId() {
            return videoId;
        }

        /**
         * 没有videoCutPath和videoUrl时用videoPath
         */
        @Override
        public String getRealUrl() {
            // The base result wins when it is non-empty; otherwise videoPath is used, and
            // otherwise "", so this override never returns null.
            String url = super.getRealUrl();
            return !StringUtils.isEmptyOrNull(url) ? url : (!StringUtils.isEmptyOrNull(videoPath) ? videoPath : "");
        }

        /**
         * 没有id时用videoId
         */
        @Override
        public String getRealVideoId() {
            String realId = super.getRealVideoId();
            // If the base id is empty, videoId is used even when it is 0, giving "0".
            return !StringUtils.isEmptyOrNull(realId) ? realId : String.valueOf(videoId);
        }
    }
}
