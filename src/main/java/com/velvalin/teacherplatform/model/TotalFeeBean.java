/*
 * Pairs a float total with a list of YearFeeBean entries, which stays null until set; nothing here
 * computes total from the list.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

public class TotalFeeBean {

    private float total;
    private List<YearFeeBean> yearFeeBeanList;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public List<YearFeeBean> getYearFeeBeanList() {
        return yearFeeBeanList;
    }

    public void setYearFeeBeanList(List<YearFeeBean> yearFeeBeanList) {
        this.yearFeeBeanList = yearFeeBeanList;
    }
}
