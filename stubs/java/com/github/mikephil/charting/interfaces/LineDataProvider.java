// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): what a line renderer reads from its chart.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();

    /** x 方向跨度（最大 x 下标减最小 x 下标） */
    float getDeltaX();

    float getYChartMin();

    float getYChartMax();
}
