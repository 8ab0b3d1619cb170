/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.highlight.Highlight (not served here):
 * only the type; the app passes null to clear highlights.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
