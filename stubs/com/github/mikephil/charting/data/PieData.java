package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieData (the chart library isn't served here): the x labels, the
 * data set and how values would be written. The chart stand-in draws no value text.
 */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter formatter;
    private float valueTextSize;
    private boolean drawValues = true;
    private int valueTextColor;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
