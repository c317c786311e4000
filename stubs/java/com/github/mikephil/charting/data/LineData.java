// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): the x labels and the lines of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        dataSets = new ArrayList<LineDataSet>();
        dataSets.add(dataSet);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** 所有线上的点数 */
    public int getYValCount() {
        int n = 0;
        for (LineDataSet set : dataSets) n += set.getYVals().size();
        return n;
    }
}
