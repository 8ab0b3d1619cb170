/*
 * Holds income totals across all years, split into several categories, together with two per-year
 * maps, and passes them between Android components as a Parcelable. writeToParcel writes the five
 * floats and then the two maps. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order, so the field order in the two methods must stay matched.
 */
package com.velvalin.teacherplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 功能：全部年份收入
 */
public class AllYearsIncomeBean implements Parcelable {

	// 总收入
	private float total;
	// 私塾收入
	private float stFee;
	// 地邮收入
	private float dyFee;
	// 互动收入
	private float hdFee;
	// 工厂收入
	private float factoryFee;
	// 年份收入列表
	private HashMap<Integer, YearIncomeBean> yearsIncome;

	// 详细的分年数据明细
	HashMap<String, String[]> yearsIncomeMap = new HashMap<String, String[]>();

	public AllYearsIncomeBean() {
		super();
	}

	/**
	 * Reads each field in exactly the order writeToParcel wrote it, so reordering either side
	 * shifts every later value. Both maps are read with this class's class loader, which resolves
	 * any app classes among the map values.
	 */
	public AllYearsIncomeBean(Parcel in) {
		this.total = in.readFloat();
		this.stFee = in.readFloat();
		this.dyFee = in.readFloat();
		this.hdFee = in.readFloat();
		this.factoryFee = in.readFloat();
		this.yearsIncome = in.readHashMap(getClass().getClassLoader());
		// This replaces the empty map made by the field initializer, which runs before this
		// constructor body.
		this.yearsIncomeMap = in.readHashMap(getClass().getClassLoader());
	}

	public HashMap<String, String[]> getYearsIncomeMap() {
		return yearsIncomeMap;
	}

	public void setYearsIncomeMap(HashMap<String, String[]> yearsIncomeMap) {
		this.yearsIncomeMap = yearsIncomeMap;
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

	public HashMap<Integer, YearIncomeBean> getYearsIncome() {
		return yearsIncome;
	}

	public void setYearsIncome(HashMap<Integer, YearIncomeBean> yearsIncome) {
		this.yearsIncome = yearsIncome;
	}

	/**
	 * Returns 0 because no file descriptors are flagged among the written values.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.total);
		dest.writeFloat(this.stFee);
		dest.writeFloat(this.dyFee);
		dest.writeFloat(this.hdFee);
		dest.writeFloat(this.factoryFee);
		dest.writeMap(yearsIncome);
		dest.writeMap(yearsIncomeMap);
	}

	public static final Parcelable.Creator<AllYearsIncomeBean> CREATOR = new Parcelable.Creator<AllYearsIncomeBean>() {

		@Override
		public AllYearsIncomeBean createFromParcel(Parcel source) {
			return new AllYearsIncomeBean(source);
		}

		@Override
		public AllYearsIncomeBean[] newArray(int size) {
			return new AllYearsIncomeBean[size];
		}
	};

}
