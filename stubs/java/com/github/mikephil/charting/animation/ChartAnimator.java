// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): the drawing phase (0..1) in x and y.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f, mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
