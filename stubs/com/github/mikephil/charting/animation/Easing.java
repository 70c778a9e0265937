package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (the chart library isn't served here). Only names the
 * easing option the app passes; the chart stand-in doesn't animate.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
