// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): one value at an x-index, with its weather text.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;
    private String weather;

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

    /** 该点的天气文字 */
    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
