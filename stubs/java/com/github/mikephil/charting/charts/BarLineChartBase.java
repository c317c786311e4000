// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (charts/LineChart1, charts/LineChart_o, View/SyncScrollView*): the base of the line charts: holds the
// data, works out its ranges and has the renderer draw it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chart data, works out the x span and the y minimum and maximum from all entries, and
 * on draw only asks the renderer to draw the data, while MPAndroidChart's chart also draws axes,
 * grid lines and the legend and shows a no-data text when no data is set, which this stub does
 * not.
 */
public abstract class BarLineChartBase<T extends LineData> extends View {
    protected T mData;
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected float mDeltaX, mYChartMin, mYChartMax;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
    }

    public void setData(T data) {
        mData = data;
        if (data != null) calcMinMax();
        invalidate();
    }

    /** x 跨度与 y 的最小、最大值 */
    protected void calcMinMax() {
        mDeltaX = Math.max(mData.getXValCount() - 1, 0);
        mYChartMin = Float.MAX_VALUE;
        mYChartMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                mYChartMin = Math.min(mYChartMin, e.getVal());
                mYChartMax = Math.max(mYChartMax, e.getVal());
            }
        }
        if (mData.getYValCount() == 0) mYChartMin = mYChartMax = 0;
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    public float getYChartMin() {
        return mYChartMin;
    }

    public float getYChartMax() {
        return mYChartMax;
    }

    /** 各条线在该 x 下标上的点 */
    public List<Entry> getEntriesAtIndex(int xIndex) {
        List<Entry> list = new ArrayList<Entry>();
        if (mData == null) return list;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() == xIndex) list.add(e);
            }
        }
        return list;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 四周留出圆点的半径
        float m = 6 * getResources().getDisplayMetrics().density;
        mViewPortHandler.setChartDimens(w, h, getPaddingLeft() + m, getPaddingTop() + m, getPaddingRight() + m, getPaddingBottom() + m);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && mRenderer != null) mRenderer.drawData(canvas);
    }
}
