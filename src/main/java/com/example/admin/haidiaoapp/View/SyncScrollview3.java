/*
 * Draws a marker bitmap over the chart, with the y value and the weather string of the chart entry
 * under the view's centre. On each mostly horizontal scroll it computes the scroll thumb centre
 * for the marker's x position. It then scans the shared circle buffer from Utils for the two
 * consecutive point x values that surround the scroll offset plus half the extent. onDraw paints
 * the marker shifted by the scroll so it stays fixed on screen. setScrollView must supply the
 * chart and grid before any scrolling, and only the two-argument constructor loads the bitmap that
 * enables the marker.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.MyUtils;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.charts.LineChart_o;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class SyncScrollview3 extends HorizontalScrollView {
    /**
     * Not read in this class.
     */
    public boolean showPopup = true;
    private SyncScrollview3 mScrollView = this;
    private LinearLayout mLiner;
    private PopupWindow mPopup;
    private GridView mGridview;
    private LineChart_o mHigh;

    private int mScrollBarPanelPosition = 0;
    protected TextView mPopupTextView;
    protected View mPopupView;

    private int mScreenWitdh;
    private Point mPoint;
    private String mValue;
    private int mScreenWeight;
    private final String popupText = null;

    protected boolean isFirst = true;
    private int currentIndex=0;
    private float mScrollPos = 0.f;
    private float mScrollPos1 = 0.f;
    private Paint popupTextPaint = new Paint();
    private int mDensity;
    private Paint mPaintIndicator;
    private Bitmap mBitmap;
    protected Highlight mLastHighlighted;
    private String yValue;

    protected int getHorizontalScrollbarHeight() {

        return super.getHorizontalScrollbarHeight();
    }

    private float Offset;
    /**
     * The range is 28/6 of the screen width, for example 5040 on a 1080 pixel screen, whatever the
     * grid contains.
     */
    protected int computeHorizontalScrollRange() {

        if (mGridview != null && mGridview.getCount() != 0)
            mGridview.getCount();

        return Math.max(mScreenWitdh * 28/6, 0);

    }
    /**
     * Counts one sixth of a screen width per child, minus the parts of the first and last child
     * outside the view. For example, on a 1080 screen with one child 5040 wide in a 1080 wide
     * view, 180 - 3960 * 1080 / 6 / 5040 gives 180 - 141 = 39.
     */
    protected int computeHorizontalScrollExtent() {
        final int count = getChildCount();
        if (count <= 0) {
            return 0;
        }
        int extent = mScreenWitdh * count / 6;
        View view = getChildAt(0);
        int left = view.getLeft();
        int width = view.getWidth();
        if (width > 0) {
            extent += mScreenWitdh * left / 6 / width;
        }
        view = getChildAt(count - 1);
        int right = view.getRight();
        width = view.getWidth();
        if (width > 0) {
            extent -= (right - getWidth()) * mScreenWitdh / 6 / width;
        }
        return extent;

    }

    private Handler handler=new Handler();

    private int lastXPosition;

    protected CircleBuffer mCircleBuffers;

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        final int x = Math.abs(oldl - l);
        final int y = Math.abs(oldt - t);
        // Only mostly horizontal scroll changes move the marker.
        if (x > y) {
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();

            // Content x at the centre of the display.
            lastXPosition = (l + (width / 2));
            // This call reads mGridview, so setScrollView must have run before the first scroll.
            LowestVisibleIndex=GetFirstVisiblePosition();

            if (mBitmap != null && mHigh.getLineData() != null) {
                // The vertical scroll bar width is used as the minimum thumb length below.
                final int height = getVerticalScrollbarWidth();
                int len = Math.round((float) getMeasuredWidth()
                        * computeHorizontalScrollExtent()
                        / computeHorizontalScrollRange());

                // Point x/y pairs from the shared chart buffer. Even indexes hold x, so i / 2 is
                // the point index.
                mCircleBuffers = Utils.getCircleBuffer();
                int off = Math.round((float) (getMeasuredWidth() - len)
                        * computeHorizontalScrollOffset()
                        / (computeHorizontalScrollRange() - computeHorizontalScrollExtent()));
                if (len < height * 2)
                    len = height * 2;
                //控制Popup位置
                int xPos = off + len / 2;
                mGridview.getFirstVisiblePosition();

                mScrollPos1 = mCircleBuffers.buffer[0];
                // Target x is the first point's x plus the scroll offset plus half the extent, the
                // value the loop compares with point positions.
                Offset = mScrollPos1 + computeHorizontalScrollOffset();
                Offset += computeHorizontalScrollExtent() / 2;

                Log.e("haha",Offset+"***"+computeHorizontalScrollExtent());
                for (int i = 0; i < mCircleBuffers.size(); i += 2) {

                    if (i + 2 < mCircleBuffers.size()) {
                        final float xPrev = mCircleBuffers.buffer[i];
                        final float xNext = mCircleBuffers.buffer[i + 2];

                        // currentIndex ends as the last point whose x lies left of the first
                        // point's x plus chart padding and scroll left.
                        if ((mCircleBuffers.buffer[0]+mHigh.getPaddingLeft()+l)>xPrev){
                            currentIndex=(i/2);
                        }

                        // The first gap whose ends strictly contain the target selects point i /
                        // 2. Its value and weather text are kept for onDraw, and the scan stops.
                        if (Offset > xPrev&&Offset<xNext) {
                            Log.e("ceshi",Offset+"????"+Offset+"***"+xPrev+"==="+(xNext));

                            // Both values are read only when the chart has entries at that index
                            // and at least one dataset; otherwise the previous text stays.
                            if (mHigh.getEntriesAtIndex(i / 2).size() != 0 && mHigh.getLineData().getDataSets().size() != 0) {
                                mValue = String.valueOf(((LineDataSet) mHigh.
                                        getLineData().getDataSets().get(0)).getYValForXIndex(i/2));

                                yValue = ((Entry) mHigh.getEntriesAtIndex(i / 2).get(0)).getWeather();
                            }
                            isFirst=false;
                            break;
                        }
                    }
                }
                // The marker is centred on the thumb; onDraw adds the scroll to this screen
                // position.
                mScrollBarPanelPosition = xPos - mBitmap.getWidth() / 2;
                mScrollPos =mScrollBarPanelPosition;
            }
        }
    }


    public void setScrollView(LineChart_o mHigh, GridView mGridview) {
        this.mHigh = mHigh;
        this.mGridview = mGridview;
    }

    private Scroller mScroller;


    /**
     * Invalidates on every call, whether or not the scroll bar animation started, so the marker is
     * redrawn at its new place.
     */
    protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
        final boolean isAnimationPlayed = super.awakenScrollBars(startDelay, invalidate);
        invalidate();
        return isAnimationPlayed;
    }


    public SyncScrollview3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor loads the marker bitmap and the paints. With the one-argument
        // constructor the marker steps in onScrollChanged and onDraw are skipped.
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.marker3)).getBitmap();
        mBitmap = bmp;

        // Density is truncated to an int, for example 2.75 becomes 2, giving a stroke width of 4.
        mDensity = (int) getResources().getDisplayMetrics().density;

        mPaintIndicator = new Paint();
        mPaintIndicator.setStyle(Paint.Style.FILL);
        mPaintIndicator.setStrokeWidth(2 * mDensity);
        mPaintIndicator.setAntiAlias(true);

        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        // White 11sp text centred on x, so text drawn at the bitmap centre is centred over the
        // marker.
        popupTextPaint.setTextSize(MyUtils.sp2px(getContext(), 11));
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign( Paint.Align.CENTER);

        // 获取屏幕宽
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWitdh = outMetrics.widthPixels;
        mScreenWeight = outMetrics.heightPixels;
        mScroller = new Scroller(context);

    }

    public SyncScrollview3(Context context) {
        super(context);
    }

    /**
     * The canvas is in content coordinates, so adding getScrollX keeps the marker at a fixed
     * screen x while the content scrolls.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mValue and yValue are set together in onScrollChanged, so nothing is drawn until a point
        // has been found.
        if (mBitmap != null && mHigh != null && mValue != null) {
            // The bitmap's top sits two bitmap heights above the chart bottom. The value text goes
            // above it, and the weather text above the value.
            canvas.drawBitmap(mBitmap, mScrollPos + getScrollX(), mHigh.getBottom() - mBitmap.getHeight() * 2, mPaintIndicator);
            canvas.drawText(mValue, mScrollPos + getScrollX() + mBitmap.getWidth() / 2, mHigh.getBottom() - mBitmap.getHeight()
                    - Utils.calcTextHeight(popupTextPaint, mValue), popupTextPaint);

            canvas.drawText(yValue, mScrollPos + getScrollX() + mBitmap.getWidth() / 2, mHigh.getBottom() - mBitmap.getHeight()
                    - Utils.calcTextHeight(popupTextPaint, mValue) - Utils.calcTextHeight(popupTextPaint, yValue), popupTextPaint);
        }
    }



    private int LowestVisibleIndex;
    /**
     * Divides the chart width by the number of datasets and returns the index of the left screen
     * edge in those units. It returns 0 when the chart has no width or no datasets, and requires
     * the chart to have line data.
     */
    public int GetChartPosition() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        int xPosition = lastXPosition;

        int layoutWidth =mHigh.getWidth();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        if (mHigh.getWidth()!=0&&mHigh.getLineData().getDataSets().size()!=0){
            int averageWidth = layoutWidth / mHigh.getLineData().getDataSets().size();
            int left = xPosition - screenWidth / 2;
            int toPosition = xPosition + screenWidth / 2;
            int mLowestVisibleIndex = left / averageWidth;
            int mHighestVisibleIndex = toPosition / averageWidth;
            return mLowestVisibleIndex;
        }else
        return  0;
    }

    /**
     * Like GetChartPosition but uses the grid width per child. It returns 0 when the grid has no
     * width or no children.
     */
    public int GetFirstVisiblePosition() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        int xPosition = lastXPosition;

        int layoutWidth =mGridview.getWidth();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        if (mGridview.getWidth()!=0&&mGridview.getChildCount()!=0){
            int averageWidth = layoutWidth / mGridview.getChildCount();
            int left = xPosition - screenWidth / 2;
            int toPosition = xPosition + screenWidth / 2;
            int mLowestVisibleIndex = left / averageWidth;
            int mHighestVisibleIndex = toPosition / averageWidth;
            return mLowestVisibleIndex;
        }else
            return  0;
    }

    private final int bottomTriangleHeight = 12;

}
