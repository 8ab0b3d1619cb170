/*
 * A recommended home-page micro video with public fields, plus getters that choose between
 * alternative fields and return an empty string rather than null when none is set.
 */
package com.velvalin.teacherplatform.model;

import com.velvalin.teacherplatform.util.StringUtils;

import java.io.Serializable;

/**
 * 类说明:首页首先推荐 微视频
 */
public class MainPageMicroVideoInfo implements Serializable {
    public String createTime;
    public String videoCutPath;
    public int specialId;
    public String title;
    public int reshipCount;
    public String id;
    public String name;
    public String imgUrl;
    public String videoPic;
    public String videoUrl;
    public String playCount;
    public int publishCount;

    /**
     * Prefers videoCutPath, then videoUrl; getRealPicUrl, getRealTitle and getRealVideoId follow
     * the same pattern (videoPic before imgUrl, title before name, id alone).
     */
    public String getRealUrl() {
        return !StringUtils.isEmptyOrNull(videoCutPath) ? videoCutPath : (!StringUtils.isEmptyOrNull(videoUrl) ? videoUrl : "");
    }

    public String getRealPicUrl() {
        return !StringUtils.isEmptyOrNull(videoPic) ? videoPic : (!StringUtils.isEmptyOrNull(imgUrl) ? imgUrl : "");
    }

    public String getRealTitle() {
        return !StringUtils.isEmptyOrNull(title) ? title : (!StringUtils.isEmptyOrNull(name) ? name : "");
    }

    public String getRealVideoId() {
        return !StringUtils.isEmptyOrNull(id) ? id : "";
    }
}
