package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's PercentFormatter (the chart library isn't served here). The app
 * only hands it to PieData, whose values it never draws.
 */
public class PercentFormatter {
}
