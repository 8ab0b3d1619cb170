/*
 * Collects chart points and tracks a running maximum of their values.
 */
package com.velvalin.teacherplatform.chart;

import java.util.ArrayList;

public class ChartSeries {

    private ArrayList<ChartPoint> points;
    private float max;

    public ChartSeries() {
        points = new ArrayList<ChartPoint>();
    }

    public void addPoint(ChartPoint point) {
        points.add(point);
    }

    @Override
    public String toString() {
        // Points are joined with commas and no enclosing brackets, and an empty series yields an
        // empty string.
        final StringBuilder pointStr = new StringBuilder();
        for (ChartPoint point : points) {
            pointStr.append(point.toString() + ",");
        }
        if (pointStr.length() > 0) {
            pointStr.deleteCharAt(pointStr.length() - 1);
        }
        return pointStr.toString();
    }

    public float getMax() {
        return max;
    }

    /**
     * Only ever raises max, which starts at 0 unless setMax is called. Values 2.5, 7 and 4 give 7,
     * while an all-negative series leaves 0.
     */
    public void updateMax() {
        for (int i = 0; i < points.size(); i++) {
            float cur = points.get(i).getValue();
            if (cur > max) {
                max = cur;
            }
        }
    }

    public void setMax(float max) {
        this.max = max;
    }
}
