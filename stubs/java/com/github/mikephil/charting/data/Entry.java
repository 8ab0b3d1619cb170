/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.Entry (not served here):
 * one value of a data set. Slices are drawn in list order, so the x-index is not kept.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
