/*
 * Carries an earnings summary (cumulative, current month and three category totals) plus a map
 * from a year key to a string array, and passes it between Android components as a Parcelable.
 * writeToParcel writes the five floats and then the map, and the Parcel constructor used by
 * CREATOR reads them in that same order. toString formats the map by hand so that the array
 * contents appear.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/*
* 功能：收益详情
*/
public class EarningsRealBeans implements Parcelable {
    /**
     * 累计收益
     */
    private float totalFee;
    /**
     * 当月收益
     */
    private float currentMonthFee;
    /**
     * 私塾总收益
     */
    private float stTotalFee;
    /**
     * 互动总收益
     */
    private float hdTotalFee;
    /**
     * 地邮总收益
     */
    private float dyTotalFee;
    /**
     * 每年的十二个月总和的收益
     */
    private HashMap<String, String[]> yearsFee;

    public EarningsRealBeans() {
        super();
    }

    /**
     * Stores the map reference as given, not a copy, so later changes the caller makes to that map
     * show through this bean.
     */
    public EarningsRealBeans(float totalFee, float currentMonthFee, float stTotalFee,
                             float hdTotalFee, float dyTotalFee, HashMap<String, String[]> yearsFee) {
        this.totalFee = totalFee;
        this.currentMonthFee = currentMonthFee;
        this.stTotalFee = stTotalFee;
        this.hdTotalFee = hdTotalFee;
        this.dyTotalFee = dyTotalFee;
        this.yearsFee = yearsFee;
    }

    /**
     * Protected, so outside the package and subclasses it is reached only through CREATOR. It
     * reads the fields in writeToParcel's order, map last, using this class's class loader.
     */
    protected EarningsRealBeans(Parcel in) {
        this.totalFee = in.readFloat();
        this.currentMonthFee = in.readFloat();
        this.stTotalFee = in.readFloat();
        this.hdTotalFee = in.readFloat();
        this.dyTotalFee = in.readFloat();
        this.yearsFee = in.readHashMap(getClass().getClassLoader());
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public float getCurrentMonthFee() {
        return currentMonthFee;
    }

    public void setCurrentMonthFee(float currentMonthFee) {
        this.currentMonthFee = currentMonthFee;
    }

    public float getStTotalFee() {
        return stTotalFee;
    }

    public void setStTotalFee(float stTotalFee) {
        this.stTotalFee = stTotalFee;
    }

    public float getHdTotalFee() {
        return hdTotalFee;
    }

    public void setHdTotalFee(float hdTotalFee) {
        this.hdTotalFee = hdTotalFee;
    }

    public float getDyTotalFee() {
        return dyTotalFee;
    }

    public void setDyTotalFee(float dyTotalFee) {
        this.dyTotalFee = dyTotalFee;
    }

    public HashMap<String, String[]> getYearsFee() {
        return yearsFee;
    }

    public void setYearsFee(HashMap<String, String[]> yearsFee) {
        this.yearsFee = yearsFee;
    }

    @Override
    public String toString() {
        // Arrays would print only as type and hash, so the map is formatted by hand. A null yearsFee
        // prints as "[]"; each value array must be non-null, or this throws NullPointerException.
        StringBuilder s = new StringBuilder();
        s.append("[");
        // The keys come out in HashMap order, which is not sorted by year.
        for (String key : (yearsFee == null ? new HashMap<String, String[]>() : yearsFee).keySet()) {
            String[] fun = yearsFee.get(key);
            // For example, a single key "a" mapped to {"1","2"} gives [{key = a ,[1,2]},]. The
            // comma after the last entry stays in the output.
            s.append("{key = " + key + " ,[");
            for (int i = 0; i < fun.length; i++) {
                s.append(fun[i]);
                // Puts a comma between elements but not after the last one, so an empty array
                // prints as [].
                if (i != fun.length - 1) {
                    s.append(",");
                }
            }
            s.append("]},");
        }
        s.append("]");
        return "EarningsRealBeans{" +
                "totalFee=" + totalFee +
                ", currentMonthFee=" + currentMonthFee +
                ", stTotalFee=" + stTotalFee +
                ", hdTotalFee=" + hdTotalFee +
                ", dyTotalFee=" + dyTotalFee +
                ", yearsFee=" + s.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.totalFee);
        dest.writeFloat(this.currentMonthFee);
        dest.writeFloat(this.stTotalFee);
        dest.writeFloat(this.hdTotalFee);
        dest.writeFloat(this.dyTotalFee);
        dest.writeMap(yearsFee);
    }

    public static final Creator<EarningsRealBeans> CREATOR = new Creator<EarningsRealBeans>() {
        @Override
        public EarningsRealBeans createFromParcel(Parcel in) {
            return new EarningsRealBeans(in);
        }

        @Override
        public EarningsRealBeans[] newArray(int size) {
            return new EarningsRealBeans[size];
        }
    };
}
