/*
 * Holds a list of teacher entries; each one extends MainPageFamousColumnsInfo with teacher details
 * and one video's fields. The getReal methods take the video's field when it is non-empty, fall
 * back to the teacher's, and end with "", so callers never get null.
 */
package com.velvalin.teacherplatform.model;

import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

/**
 * 类说明:名师列表
 */
public class PublicClassTeacherListBean {
    /**
     * Public and unassigned here, so it is null until set.
     */
    public List<VideoInfo> result;

    /**
     * 老师和他的第一个视频;id、name、school、subject、imgUrl继承自MainPageFamousColumnsInfo
     */
    public static class VideoInfo extends MainPageFamousColumnsInfo {
        private String educationName;
        private String subjectName;
        private String technical;
        private String videoId;
        private String videoPath;
        private String videoPic;
        private String videoName;
        // 老师简介(html)
        private String desc;

        /**
         * Returns the inherited public field, which callers can also read directly.
         */
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSchool() {
            return school;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getEducationName() {
            return educationName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTechnical() {
            return technical;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getVideoPic() {
            return videoPic;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * 第一个视频的名称,没有时用老师的名字,不返回null;getRealImage、getRealUrl、getRealId同理
         */
        public String getRealName() {
            // Example: videoName "" and name "A" give "A"; if both are empty, the result is "".
            return !StringUtils.isEmptyOrNull(videoName) ? videoName : (!StringUtils.isEmptyOrNull(name) ? name : "");
        }

        public String getRealImage() {
            return !StringUtils.isEmptyOrNull(videoPic) ? videoPic : (!StringUtils.isEmptyOrNull(imgUrl) ? imgUrl : "");
        }

        /**
         * Only the video path counts; there is no teacher-level fallback, so a teacher with no
         * video yields "".
         */
        public String getRealUrl() {
            return !StringUtils.isEmptyOrNull(videoPath) ? videoPath : "";
        }

        /**
         * Falls back to the inherited id, so the result may be a teacher id rather than a video
         * id.
         */
        public String getRealId() {
            return !StringUtils.isEmptyOrNull(videoId) ? videoId : (!StringUtils.isEmptyOrNull(id) ? id : "");
        }
    }
}
