package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (the chart library isn't served here): one value and the
 * index of its x label.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
