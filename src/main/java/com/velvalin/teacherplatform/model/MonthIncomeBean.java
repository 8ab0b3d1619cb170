/*
 * One month's income as seven fields: month and belongYear as ints and five float fees including
 * factoryFee. It is Parcelable. writeToParcel and the Parcel constructor use the same order
 * (month, monthFee, stFee, dyFee, hdFee, factoryFee, belongYear), and that order must stay
 * matched, because a Parcel is read back by position. A field added on one side only would shift
 * every value after it.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收入类型
 */
public class MonthIncomeBean implements Parcelable {
    private int month;
    private float monthFee;
    private float stFee;
    private float dyFee;
    private float hdFee;
    private float factoryFee;
    private int belongYear;

    public MonthIncomeBean() {

    }

    /**
     * Public, unlike ItemFee's protected Parcel constructor, so other code may call it directly;
     * the Parcel must sit at data written by writeToParcel.
     */
    public MonthIncomeBean(Parcel in) {
        month = in.readInt();
        monthFee = in.readFloat();
        stFee = in.readFloat();
        dyFee = in.readFloat();
        hdFee = in.readFloat();
        factoryFee = in.readFloat();
        belongYear = in.readInt();
    }


    public int getBelongYear() {
        return belongYear;
    }

    public void setBelongYear(int belongYear) {
        this.belongYear = belongYear;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public float getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(float monthFee) {
        this.monthFee = monthFee;
    }

    public float getStFee() {
        return stFee;
    }

    public void setStFee(float stFee) {
        this.stFee = stFee;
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

    public float getFactoryFee() {
        return factoryFee;
    }

    public void setFactoryFee(float factoryFee) {
        this.factoryFee = factoryFee;
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(month);
        dest.writeFloat(monthFee);
        dest.writeFloat(stFee);
        dest.writeFloat(dyFee);
        dest.writeFloat(hdFee);
        dest.writeFloat(factoryFee);
        dest.writeInt(belongYear);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, so renaming it
     * breaks unparceling.
     */
    public static final Creator<MonthIncomeBean> CREATOR = new Creator<MonthIncomeBean>() {
        @Override
        public MonthIncomeBean createFromParcel(Parcel in) {
            return new MonthIncomeBean(in);
        }

        @Override
        public MonthIncomeBean[] newArray(int size) {
            return new MonthIncomeBean[size];
        }
    };
}
