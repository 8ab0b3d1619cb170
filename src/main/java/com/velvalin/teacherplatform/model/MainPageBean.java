/*
 * Keeps home-page counters together with their previous values. setPraise, setStuUV and setTotalDY
 * each copy the current count into the matching old field before storing the new one, so a count
 * minus its old value is the change since the last update. The three tip fields are stored as
 * given and are not derived from the counts.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:首页数据统计
 */
public class MainPageBean {
    private int praise = 0;//好评数量
    private int stuUV = 0;
    private int totalDY = 0;
    private int oldPraise = 0;
    private int oldStuUV = 0;
    private int oldTotalDY = 0;
    private int praiseTip = 0;//用以标识是否需要显示新增信息提示
    private int stuUVTip = 0;
    private int totalDYTip = 0;

    public int getOldPraise() {
        return oldPraise;
    }

    /**
     * Calling this after setPraise overwrites the value that setPraise saved.
     */
    public void setOldPraise(int oldPraise) {
        this.oldPraise = oldPraise;
    }

    public int getOldStuUV() {
        return oldStuUV;
    }

    public void setOldStuUV(int oldStuUV) {
        this.oldStuUV = oldStuUV;
    }

    public int getOldTotalDY() {
        return oldTotalDY;
    }

    public void setOldTotalDY(int oldTotalDY) {
        this.oldTotalDY = oldTotalDY;
    }

    public int getPraiseTip() {
        return praiseTip;
    }

    public void setPraiseTip(int praiseTip) {
        this.praiseTip = praiseTip;
    }

    public int getStuUVTip() {
        return stuUVTip;
    }

    public void setStuUVTip(int stuUVTip) {
        this.stuUVTip = stuUVTip;
    }

    public int getTotalDYTip() {
        return totalDYTip;
    }

    public void setTotalDYTip(int totalDYTip) {
        this.totalDYTip = totalDYTip;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        // Example: praise 3, then setPraise(7) leaves oldPraise 3 and praise 7; calling
        // setPraise(7) again makes both 7.
        oldPraise = this.praise;
        this.praise = praise;
    }

    public int getStuUV() {
        return stuUV;
    }

    public void setStuUV(int stuUV) {
        oldStuUV = this.stuUV;
        this.stuUV = stuUV;
    }

    public int getTotalDY() {
        return totalDY;
    }

    public void setTotalDY(int totalDY) {
        oldTotalDY = this.totalDY;
        this.totalDY = totalDY;
    }
}
