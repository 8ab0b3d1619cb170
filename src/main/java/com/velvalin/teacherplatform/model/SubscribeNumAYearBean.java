/*
 * Holds one year's subscriber counts and is Parcelable, so an instance can be flattened into a
 * Parcel and rebuilt from one. writeToParcel and the Parcel constructor must read and write the
 * same three fields in the same order, or every value after the first mismatch is misread. months
 * holds strings rather than ints, so a month can carry a marker instead of a number.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明:一年的订阅人数,months[0]为全年合计,months[1]~months[12]为各月,"-"表示没有数据
 */
public class SubscribeNumAYearBean implements Parcelable {
    private int year;
    private int totalNumber;
    private String[] months;

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public SubscribeNumAYearBean() {
    }

    // 读取顺序与writeToParcel一致:year, totalNumber, months
    protected SubscribeNumAYearBean(Parcel in) {
        year = in.readInt();
        totalNumber = in.readInt();
        months = in.createStringArray();
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel; newArray only allocates, so every
     * slot starts null.
     */
    public static final Creator<SubscribeNumAYearBean> CREATOR = new Creator<SubscribeNumAYearBean>() {
        @Override
        public SubscribeNumAYearBean createFromParcel(Parcel in) {
            return new SubscribeNumAYearBean(in);
        }

        @Override
        public SubscribeNumAYearBean[] newArray(int size) {
            return new SubscribeNumAYearBean[size];
        }
    };

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String[] getMonths() {
        return months;
    }

    public void setMonths(String[] months) {
        this.months = months;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(totalNumber);
        // writeStringArray records a null array as null, and createStringArray returns null for
        // it, so an unset months survives the round trip as null.
        dest.writeStringArray(months);
    }
}
