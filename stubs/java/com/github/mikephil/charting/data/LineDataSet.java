// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): one line: its entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** 该 x 位置上的值，没有时为 NaN */
    public float getYValForXIndex(int xIndex) {
        for (Entry e : yVals) {
            if (e.getXIndex() == xIndex) return e.getVal();
        }
        return Float.NaN;
    }
}
