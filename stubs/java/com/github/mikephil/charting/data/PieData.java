/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.PieData (not served here):
 * the data set of a PieChart. The x labels are not drawn, so they are not kept.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** The stand-in draws no values, so this changes nothing. */
    public void setDrawValues(boolean enabled) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
