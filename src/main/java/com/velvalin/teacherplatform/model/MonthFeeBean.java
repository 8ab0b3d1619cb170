/*
 * One month's income split into float fee amounts, with the month kept both as a String label and
 * as an int monthNum. Unlike ItemFee it adds kcbFee and monthNum and is neither Parcelable nor
 * Serializable, so it cannot be put into an Intent extra as it stands.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:每个月的收入bean
 */
public class MonthFeeBean {
    private float stFee;
    private float monthFee;
    private float dyFee;
    private float hdFee;
    private float kcbFee;
    private String month;
    /**
     * Nothing ties monthNum to month; setting one leaves the other unchanged.
     */
    private int monthNum;

    public float getStFee() {
        return stFee;
    }

    public void setStFee(float stFee) {
        this.stFee = stFee;
    }

    public float getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(float monthFee) {
        this.monthFee = monthFee;
    }

    public float getDyFee() {
        return dyFee;
    }

    public void setDyFee(float dyFee) {
        this.dyFee = dyFee;
    }

    public float getHdFee() {
        return hdFee;
    }

    public void setHdFee(float hdFee) {
        this.hdFee = hdFee;
    }

    public float getKcbFee() {
        return kcbFee;
    }

    public void setKcbFee(float kcbFee) {
        this.kcbFee = kcbFee;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }
}
