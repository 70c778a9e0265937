package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's ColorTemplate (the chart library isn't served here).
 */
public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
