/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.animation.Easing (not served here):
 * the easing option the app animates with.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
