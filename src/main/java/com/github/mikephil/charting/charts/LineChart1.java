package com.github.mikephil.charting.charts;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/**
 * Chart that draws lines, surfaces, circles, ...
 * 
 */
public class LineChart1 extends BarLineChartBase<LineData> implements LineDataProvider {

    /**
     * Neither constant is read by the measuring code; the width depends only on the grid count set
     * through setGridNum.
     */
    private final int MIN_VERTICAL_GRID_NUM = 4;
    private final int MIN_HORIZONTAL_GRID_NUM = 1;
    private int  mViewHeight;
    private int mNumber;
    private SpannableString  mCenterText = new SpannableString("");
    public LineChart1(Context context) {
        super(context);
    }

    public LineChart1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        // Assigned after super.init() so this line renderer replaces any renderer set by the base
        // initialisation.
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler, getContext());
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();

        // Keeps the x range non-zero once values exist, for example when every value shares one x
        // position; with no y values it stays 0.
        if (mDeltaX == 0 && mData.getYValCount() > 0 )
            mDeltaX = 1f;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void onDetachedFromWindow() {

        // releases the bitmap in the renderer to avoid oom error
        if (mRenderer != null && mRenderer instanceof LineChartRenderer) {
            ((LineChartRenderer) mRenderer).releaseBitmap();
        }

        // The bitmap is released before the base class detaches the view.
        super.onDetachedFromWindow();
    }

    /**
     * 设置中心文字
     */
    public void setCenterText(SpannableString centerText) {
        // A null text is stored as an empty string, so the field is never null.
        if (centerText == null) {
            this.mCenterText = new SpannableString("");
        } else {
            this.mCenterText = centerText;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        // super.onMeasure is not called, so this call alone sets the size.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width =wm.getDefaultDisplay().getWidth();
        int horizontalGridNum = this.getHorizontalGridNum();
        // Width is sized from the whole display, not the parent. For example, display 1080 and 3
        // cells give (1080 / 6) * 3 + 3 * 2 = 546. The division truncates, and with 0 cells the
        // preferred width is 0.
        int paddingWidth = (width / 6) * horizontalGridNum
                + (horizontalGridNum * 2);
        return getMeasurement(measureSpec, paddingWidth);
    }

    private int measureHeight(int measureSpec) {
        // With a preferred height of 0, only an EXACTLY spec gives a height above 0.
        int paddingHeight = 0;
        return getMeasurement(measureSpec, paddingHeight);
    }
    /**
     * Sets the number of horizontal grid cells used to compute the width.
     */
    public void setGridNum(int num) {
        // Takes effect at the next measure pass.
        this.mNumber = num;

    }
    private int getHorizontalGridNum() {

        return mNumber ;
    }

    /**
     * If measureSpecMode is UNSPECIFIED, we want to measure to the desired
     * size On the other hand, if the measureSpecMode is EXACTLY, we'd better
     * return the actual size of the window. If the measureSpecMode is AT_MOST,
     * we'd better calculate the size we really need in specific situation
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the size of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what we were told
                // to be.
                measurement = Math.min(preferred, specSize);
                break;
            default:
                // UNSPECIFIED falls through to here and takes the preferred size.
                measurement = preferred;
                break;
        }
        return measurement;
    }
}
