/*
 * Models a hot-search result as two lists, hot videos and hot teachers, and gives both kinds of
 * entry one way to pick the clip a list item should open. HotTeacherListBean picks its "first
 * video" in getFirstVideoUrl, getFirstVideoPic, getFirstVideoId and getFirstVideoName, choosing
 * between the teacher's own vcrPath and a nested TeacherVideoBean. HotVideoListBean extends
 * HotTeacherListBean and overrides isVcr and those four getters to answer from its own video
 * fields, so code holding either type as the teacher type still gets a video back. The nested
 * classes are static and Serializable, so serializing an item does not pull in an enclosing
 * instance.
 */
package com.velvalin.teacherplatform.model;

import com.velvalin.teacherplatform.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明:热门搜索
 */
public class HotSearchBean implements Serializable {
    private List<HotVideoListBean> hotVideoList;
    private List<HotTeacherListBean> hotTeacherList;

    public List<HotVideoListBean> getHotVideoList() {
        return hotVideoList;
    }

    public void setHotVideoList(List<HotVideoListBean> hotVideoList) {
        this.hotVideoList = hotVideoList;
    }

    public List<HotTeacherListBean> getHotTeacherList() {
        return hotTeacherList;
    }

    public void setHotTeacherList(List<HotTeacherListBean> hotTeacherList) {
        this.hotTeacherList = hotTeacherList;
    }

    /**
     * Inherits the teacher shape, so a hot video also carries fmid, teacherName, vcrPath and the
     * other teacher fields, though none of its overrides read them.
     */
    public static class HotVideoListBean extends HotSearchBean.HotTeacherListBean implements Serializable{
        private String videoName;
        private String videoPath;
        private String videoPic;
        /**
         * Returned by getFirstVideoId below, just as videoName, videoPath and videoPic are
         * returned by the other getFirst overrides.
         */
        private int videoId;
        private String educationName;

        public String getEducationName() {
            return educationName;
        }

        public void setEducationName(String educationName) {
            this.educationName = educationName;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoPic() {
            return videoPic;
        }

        public void setVideoPic(String videoPic) {
            this.videoPic = videoPic;
        }

        @Override
        public boolean isVcr() {
            return false;
        }

        @Override
        public int getFirstVideoId() {
            return videoId;
        }

        @Override
        public String getFirstVideoName() {
            return videoName;
        }

        @Override
        public String getFirstVideoUrl() {
            return videoPath;
        }

        @Override
        public String getFirstVideoPic() {
            return videoPic;
        }
    }

    public static class HotTeacherListBean implements Serializable{
        private int fmid;
        private String teacherName;
        private String subjectName;
        private String technicalName;
        private String schoolName;
        private String teacherPic;
        private String vcrPath;
        private int videoNum;
        private String schoolBookName;
        private int studentNum;
        private boolean certification;
        /**
         * Read only when isVcr is false; when it is null the getFirst getters fall back to an
         * empty string or 0.
         */
        private TeacherVideoBean firstVideo;

        public TeacherVideoBean getFirstVideo() {
            return firstVideo;
        }

        public void setFirstVideo(TeacherVideoBean firstVideo) {
            this.firstVideo = firstVideo;
        }

        public boolean getCertification() {
            return certification;
        }

        public void setCertification(boolean certification) {
            this.certification = certification;
        }
        /**
         * The negation of StringUtils.isEmptyOrNull(vcrPath); this flag picks the branch in every
         * getFirst getter below.
         */
        public boolean isVcr(){
            return !StringUtils.isEmptyOrNull(vcrPath);
        }

        public int getFmid() {
            return fmid;
        }

        public void setFmid(int fmid) {
            this.fmid = fmid;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTechnicalName() {
            return technicalName;
        }

        public void setTechnicalName(String technicalName) {
            this.technicalName = technicalName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getTeacherPic() {
            return teacherPic;
        }

        public void setTeacherPic(String teacherPic) {
            this.teacherPic = teacherPic;
        }

        public String getVcrPath() {
            return vcrPath;
        }

        public void setVcrPath(String vcrPath) {
            this.vcrPath = vcrPath;
        }

        public int getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(int videoNum) {
            this.videoNum = videoNum;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }

        public String getSchoolBookName() {
            return schoolBookName;
        }

        public void setSchoolBookName(String schoolBookName) {
            this.schoolBookName = schoolBookName;
        }

        /**
         * Example: vcrPath "a.mp4" gives "a.mp4"; vcrPath null with a firstVideo whose videoPath
         * is "b.mp4" gives "b.mp4"; vcrPath null and firstVideo null gives an empty string rather
         * than null.
         */
        public String getFirstVideoUrl() {
            return isVcr()?vcrPath:(firstVideo==null)?"":firstVideo.videoPath;
        }
        /**
         * In the vcr case the teacher picture stands in for the thumbnail, because the teacher's
         * own clip has no picture field of its own.
         */
        public String getFirstVideoPic() {
            return isVcr()?teacherPic:(firstVideo==null)?"":firstVideo.videoPic;
        }
        /**
         * In the vcr case fmid serves as the id; with no first video the result is 0, which this
         * value alone cannot tell apart from a real id of 0.
         */
        public int getFirstVideoId(){
            return isVcr()?fmid:(firstVideo==null)?0:firstVideo.videoId;
        }
        /**
         * Reads title from TeacherVideoBean; in the vcr case the teacher's name becomes the label.
         */
        public String getFirstVideoName(){
            return isVcr()?teacherName:(firstVideo==null)?"":firstVideo.title;
        }
        /**
         * The enclosing getters read this class's private fields directly, which nesting within
         * the same top-level class allows.
         */
        public static class TeacherVideoBean implements Serializable{
            private int videoId;
            private String videoPic;
            private String videoPath;
            private String title;
            private String playCount;
            private String publishCount;

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public String getVideoPic() {
                return videoPic;
            }

            public void setVideoPic(String videoPic) {
                this.videoPic = videoPic;
            }

            public String getVideoPath() {
                return videoPath;
            }

            public void setVideoPath(String videoPath) {
                this.videoPath = videoPath;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPlayCount() {
                return playCount;
            }

            public void setPlayCount(String playCount) {
                this.playCount = playCount;
            }

            public String getPublishCount() {
                return publishCount;
            }

            public void setPublishCount(String publishCount) {
                this.publishCount = publishCount;
            }
        }
    }
}
