/*
 * Holds a list of per-item fees and a total. It is parcelled as a typed list followed by the
 * float, in that order in both writeToParcel and the Parcel constructor. The total is stored as
 * given and is not computed from the items.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 功能：收入类别详情表
 */
public class FeeList implements Parcelable {

    private ArrayList<ItemFee> itemFeeList;
    private float totalFee;

    /**
     * Starts with an empty list and a total of 0, so items can be added at once.
     */
    public FeeList() {
        itemFeeList = new ArrayList<ItemFee>();
    }

    protected FeeList(Parcel in) {
        // Relies on ItemFee.CREATOR to rebuild each item, and the list must be read before the
        // float to match the write order.
        itemFeeList = in.createTypedArrayList(ItemFee.CREATOR);
        totalFee = in.readFloat();
    }

    public FeeList(ArrayList<ItemFee> itemFeeList, float totalFee) {
        this.itemFeeList = itemFeeList;
        this.totalFee = totalFee;
    }

    public ArrayList<ItemFee> getItemFeeList() {
        return itemFeeList;
    }

    public void setItemFeeList(ArrayList<ItemFee> itemFeeList) {
        this.itemFeeList = itemFeeList;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public static final Creator<FeeList> CREATOR = new Creator<FeeList>() {
        @Override
        public FeeList createFromParcel(Parcel in) {
            return new FeeList(in);
        }

        @Override
        public FeeList[] newArray(int size) {
            return new FeeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(itemFeeList);
        dest.writeFloat(totalFee);
    }
}
