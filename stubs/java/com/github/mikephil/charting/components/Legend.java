/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (not served here).
 * The stand-in chart draws no legend (the app turns it off), so this changes nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
