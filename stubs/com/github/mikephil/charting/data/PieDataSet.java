package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet (the chart library isn't served here): the slices'
 * entries, their colours and the gap between slices.
 */
public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
