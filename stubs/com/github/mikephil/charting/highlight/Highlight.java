package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (the chart library isn't served here): a selected
 * value, used by the app as a type only.
 */
public class Highlight {
}
