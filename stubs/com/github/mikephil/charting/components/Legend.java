package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the chart library isn't served here). Holds its position
 * and whether it is on; the chart stand-in draws no legend.
 */
public class Legend {

    public enum LegendPosition {
        ABOVE_CHART_LEFT
    }

    private LegendPosition position = LegendPosition.ABOVE_CHART_LEFT;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
