// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.buffer.CircleBuffer;

public class Utils {
    private static final CircleBuffer CIRCLES = new CircleBuffer();

    /** 最近一次画出的圆点坐标 */
    public static CircleBuffer getCircleBuffer() {
        return CIRCLES;
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }
}
