/*
 * Holds one year's income: the year, a total, four separate fee amounts, and a map from an Integer
 * key to MonthIncomeBean. It implements Parcelable so it can travel in an Android Intent or
 * Bundle. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The total is set on its own and is not
 * computed from the fee fields.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class YearIncomeBean implements Parcelable {

    private int year;
    private float total;
    private float stFee;
    private float dyFee;
    private float hdFee;
    private float factoryFee;
    /**
     * The map's values must be types a Parcel can write with writeValue, because writeMap writes
     * each key and value that way.
     */
    private HashMap<Integer, MonthIncomeBean> monthsIncome;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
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

    public HashMap<Integer, MonthIncomeBean> getMonthsIncome() {
        return monthsIncome;
    }

    public void setMonthsIncome(HashMap<Integer, MonthIncomeBean> monthsIncome) {
        this.monthsIncome = monthsIncome;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeFloat(total);
        dest.writeFloat(stFee);
        dest.writeFloat(dyFee);
        dest.writeFloat(hdFee);
        dest.writeFloat(factoryFee);
        // Must stay last and match readHashMap in the constructor. Adding or reordering a write
        // here without the same change there shifts every later read.
        dest.writeMap(monthsIncome);
    }

    /**
     * Required by the Parcelable contract: Android finds this static field by name to rebuild
     * single instances and arrays.
     */
    public static final Creator<YearIncomeBean> CREATOR = new Creator<YearIncomeBean>() {

        @Override
        public YearIncomeBean createFromParcel(Parcel source) {
            return new YearIncomeBean(source);
        }

        @Override
        public YearIncomeBean[] newArray(int size) {
            return new YearIncomeBean[size];
        }
    };

    public YearIncomeBean() {

    }

    public YearIncomeBean(Parcel in) {
        this.year = in.readInt();
        this.total = in.readFloat();
        this.stFee = in.readFloat();
        this.dyFee = in.readFloat();
        this.hdFee = in.readFloat();
        this.factoryFee = in.readFloat();
        // Passes this class's loader so that MonthIncomeBean values in the map can be found and
        // rebuilt.
        this.monthsIncome = in.readHashMap(getClass().getClassLoader());
    }
}
