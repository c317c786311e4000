// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): draws each data set as a polyline with a
// circle on every value, into a bitmap the size of the chart; the circles' positions go to Utils.getCircleBuffer().
package com.github.mikephil.charting.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Maps each entry linearly into the content rectangle, x by index over the span and y from minimum
 * to maximum, and draws lines and circles into an offscreen bitmap copied onto the view; it always
 * uses one fixed blue, a 2 dp line and 4 dp circles, where MPAndroidChart takes these from each
 * data set.
 */
public class LineChartRenderer extends DataRenderer {
    private final LineDataProvider mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private Bitmap mDrawBitmap;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(animator, viewPortHandler);
        mChart = chart;
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.rgb(64, 150, 230));
    }

    @Override
    public void drawData(Canvas c) {
        int w = (int) mViewPortHandler.getChartWidth(), h = (int) mViewPortHandler.getChartHeight();
        if (w <= 0 || h <= 0 || mChart.getLineData() == null) return;
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != w || mDrawBitmap.getHeight() != h) {
            releaseBitmap();
            mDrawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        Canvas bc = new Canvas(mDrawBitmap);
        RectF r = mViewPortHandler.getContentRect();
        float deltaX = mChart.getDeltaX(), min = mChart.getYChartMin();
        float rangeY = mChart.getYChartMax() - min == 0 ? 1 : mChart.getYChartMax() - min;
        CircleBuffer circles = Utils.getCircleBuffer();
        for (LineDataSet set : mChart.getLineData().getDataSets()) {
            circles.reset();
            Path path = new Path();
            for (Entry e : set.getYVals()) {
                float x = r.left + (deltaX > 0 ? e.getXIndex() / deltaX * r.width() * mAnimator.getPhaseX() : 0);
                float y = r.bottom - (e.getVal() - min) / rangeY * r.height() * mAnimator.getPhaseY();
                if (circles.size() == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                circles.addCircle(x, y);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            bc.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < circles.size(); i += 2) {
                bc.drawCircle(circles.buffer[i], circles.buffer[i + 1], 4 * mDensity, mPaint);
            }
        }
        c.drawBitmap(mDrawBitmap, 0, 0, null);
    }

    /** 释放画线用的位图 */
    public void releaseBitmap() {
        if (mDrawBitmap != null) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }
    }
}
