/*
 * Holds one chart value and renders it as a JSON object with a fixed bold label and an
 * empty-circle symbol. ChartSeries joins these objects to build a series.
 */
package com.velvalin.teacherplatform.chart;

public class ChartPoint {

    private float value;

    public float getValue() {
        return value;
    }

    public ChartPoint(float value) {
        this.value = value;
    }

    /**
     * -1 marks a missing value and yields the quoted dash. Any other value is rounded to one
     * decimal and stored back, so toString also changes getValue: for example, 3.46 becomes
     * round(34.6)=35, then 3.5.
     */
    public String formatValue() {
        String v;
        if (this.value == -1) {
            v = "'-'";
        } else {
            this.value = Math.round(this.value * 10) * 1.0f / 10;
            v = String.valueOf(this.value);
        }
        return v;
    }

    @Override
    public String toString() {
        final StringBuilder point = new StringBuilder();
        point.append("{\n");
        point.append("    \"itemStyle\": {\n");
        point.append("        \"normal\": {\n");
        point.append("            \"label\": {\n");
        point.append("                \"clickable\": false,\n");
        point.append("                \"show\": true,\n");
        point.append("                \"textStyle\": {\n");
        point.append("                    \"fontSize\": 12,\n");
        point.append("                    \"fontWeight\": \"bold\"\n");
        point.append("                }\n");
        point.append("            }\n");
        point.append("        }\n");
        point.append("    },\n");
        point.append("    \"symbol\": \"emptyCircle\",\n");
        point.append("    \"symbolSize\": 5,\n");
        point.append("    \"value\": " + formatValue() + "\n");
        point.append("}");

        return point.toString();
    }

}
