/*
 * Carries one month's fee breakdown, four float amounts plus a month label, and lets Android pass
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order (stFee, monthFee, dyFee, hdFee, month), because a Parcel is read back
 * by position; reordering one side shifts every later value.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明:每个月的详细数据bean
 */
public class ItemFee implements Parcelable {
    private float stFee;
    private float monthFee;
    private float dyFee;
    private float hdFee;
    private String month;

    public ItemFee() {
    }

    public ItemFee(float stFee, float monthFee, float dyFee, float hdFee, String month) {
        this.stFee = stFee;
        this.monthFee = monthFee;
        this.dyFee = dyFee;
        this.hdFee = hdFee;
        this.month = month;
    }

    /**
     * Protected, so code outside the package and subclasses builds instances from a Parcel through
     * CREATOR.
     */
    protected ItemFee(Parcel in) {
        stFee = in.readFloat();
        monthFee = in.readFloat();
        dyFee = in.readFloat();
        hdFee = in.readFloat();
        month = in.readString();
    }

    public static final Creator<ItemFee> CREATOR = new Creator<ItemFee>() {
        @Override
        public ItemFee createFromParcel(Parcel in) {
            return new ItemFee(in);
        }

        @Override
        public ItemFee[] newArray(int size) {
            return new ItemFee[size];
        }
    };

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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(stFee);
        dest.writeFloat(monthFee);
        dest.writeFloat(dyFee);
        dest.writeFloat(hdFee);
        dest.writeString(month);
    }

    @Override
    public String toString() {
        // Example: new ItemFee(1f, 2.5f, 0f, 0f, "3") gives stFee = 1.0,monthFee = 2.5,dyFee =
        // 0.0,hdFee = 0.0,month = 3; a null month prints as null.
        return "stFee = " + this.stFee + ","
                + "monthFee = " + this.monthFee + ","
                + "dyFee = " + this.dyFee + ","
                + "hdFee = " + this.hdFee + ","
                + "month = " + this.month;
    }
}
