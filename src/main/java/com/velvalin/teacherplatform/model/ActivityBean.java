/*
 * Plain data holder for an activity entry: id, numeric status, picture, link and content.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:活动,status 0已结束 1进行中 2新活动
 */
public class ActivityBean {
    private int id;
    /**
     * Held as a raw int; nothing here restricts it to particular values.
     */
    private int status;
    private String pic;
    private String url;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
