/*
 * Holds one year's income as a year, a float total and a list of month entries. The total is
 * stored, not computed from the list, so replacing the month list leaves it unchanged. The list is
 * null until it is set.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:每年的收入
 */
public class YearFeeBean {
    private int year;
    private float total;
    private List<MonthFeeBean> monthFeeBeanList;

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

    public List<MonthFeeBean> getMonthFeeBeanList() {
        return monthFeeBeanList;
    }

    public void setMonthFeeBeanList(List<MonthFeeBean> monthFeeBeanList) {
        this.monthFeeBeanList = monthFeeBeanList;
    }
}
