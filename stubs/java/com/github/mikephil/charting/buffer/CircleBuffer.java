// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): the x,y pairs of the circles last drawn.
package com.github.mikephil.charting.buffer;

import java.util.Arrays;

public class CircleBuffer {
    public float[] buffer = new float[2];
    private int index;

    public void reset() {
        index = 0;
    }

    public void addCircle(float x, float y) {
        if (index + 2 > buffer.length) buffer = Arrays.copyOf(buffer, buffer.length * 2);
        buffer[index++] = x;
        buffer[index++] = y;
    }

    /** 已填的数值个数（点数的两倍） */
    public int size() {
        return index;
    }
}
