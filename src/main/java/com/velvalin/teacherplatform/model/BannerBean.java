/*
 * Holds the image address of one home page banner, null until set.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:首页广告图
 */
public class BannerBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
