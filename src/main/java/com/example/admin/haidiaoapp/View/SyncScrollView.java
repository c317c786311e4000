/*
 * Horizontal scroll view that tracks a LineChart1 and a GridView of columns. On each mostly
 * horizontal scroll it works out where the scroll bar thumb sits and finds the grid child under a
 * point a quarter of the way into the thumb. It then reads that index's y value from the chart's
 * first data set. onDraw paints a marker bitmap and that value above the chart's bottom edge.
 * setScrollView must be called first, because nothing happens while mGridview is null. Only the
 * two-argument constructor loads the bitmap and paints, so a view built with the one-argument
 * constructor never draws the marker.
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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.MyUtils;
import com.github.mikephil.charting.charts.LineChart1;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class SyncScrollView extends HorizontalScrollView {

    public SyncScrollView(Context context) {
        super(context);
    }

    public SyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmap = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.marker3)).getBitmap();
        // Density is truncated to an int, so 2.75 becomes 2.
        mDensity = (int) getResources().getDisplayMetrics().density;
        mPaintIndicator = new Paint();
        mPaintIndicator.setStyle(Paint.Style.FILL);
        mPaintIndicator.setStrokeWidth(2 * mDensity);
        mPaintIndicator.setAntiAlias(true);

        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(MyUtils.sp2px(getContext(), 11));
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWitdh = outMetrics.widthPixels;
    }

    private GridView mGridview;
    private LinearLayout mLiner;
    private int mScrollBarPanelPosition = 0;
    public boolean showPopup = true;
    protected View mPopupView;
    protected TextView mPopupTextView;
    private PopupWindow mPopup;
    private SyncScrollView mScrollView = this;

    private final int bottomTriangleHeight = 12;

    private final String popupText = null;
    /**
     * Must be called before scrolling matters, because both onScrollChanged and onDraw depend on
     * these references.
     */
    public void setScrollView(LineChart1 view, GridView gridView) {
        mHigh = view;
        mGridview = gridView;
    }

    public void setPopDis(){
        if(mPopup!=null){
            mPopup.dismiss();
        }
    }

    private String mValue;
    private int mLastPosition = -1;
    private int mScrollPos = 0;
    private LineChart1 mHigh;
    private View mView;
    private Bitmap mBitmap;
    private int mScreenWitdh;
    private int mDensity;  // 影响因子
    private Paint popupTextPaint = new Paint();
    private Paint mPaintIndicator;
    private int LowestVisibleIndex;
    private Handler handler = new Handler();
    private Point mPoint;
    private int lastXPosition;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 确定是横向滚动
        boolean touchScroll = Math.abs(oldl - l) > Math.abs(oldt - t);
        // Only horizontal scrolls with a grid attached update the marker.
        boolean shouldWork = touchScroll & mGridview != null;
        if (shouldWork) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Content x of the screen centre, which GetFirstVisiblePosition reads back.
            lastXPosition = l + width/2;
            LowestVisibleIndex = GetFirstVisiblePosition();
            if (mBitmap != null) {

                int scrollBarHeight = getHorizontalScrollbarHeight();
                // Thumb width is the view width scaled by extent over range. For example, width
                // 1080, extent 270 and range 4320 give 68 pixels.
                int scrollBarWidth = Math.round((float) (getMeasuredWidth()) * computeHorizontalScrollExtent() / computeHorizontalScrollRange());

                // Thumb offset spreads the remaining width over the scrollable distance.
                // Continuing the example, offset 2025 gives (1080 - 68) * 2025 / (4320 - 270) =
                // 506.
                int scrollBarOffset = Math.round((float) (getMeasuredWidth() - scrollBarWidth) * computeHorizontalScrollOffset() / (computeHorizontalScrollRange() - computeHorizontalScrollExtent()));

                scrollBarWidth = scrollBarWidth < scrollBarHeight * 2 ? scrollBarHeight * 2 : scrollBarWidth;

                // The probe point is a quarter into the thumb, so the example gives 506 + 17 =
                // 523.
                int leftForScaleBar = scrollBarOffset + scrollBarWidth / 4;

                mGridview.getFirstVisiblePosition();
                // Only the first six grid children are tested against the probe point.
                for (int i = 0; i < 6; i++) {
                    View child = (View)mGridview.getChildAt(i);
                    if (child!= null && leftForScaleBar > child.getLeft() &&  leftForScaleBar < child.getRight()) {
                        // The value is reread only when the index changes.
                        if (mLastPosition != LowestVisibleIndex + i) {
                            mLastPosition = LowestVisibleIndex + i;
                            LineData data =mHigh.getLineData();
                            List<LineDataSet> Sets = data.getDataSets();
                            LineDataSet set = Sets.get(0);
                            mValue = String.valueOf(set.getYValForXIndex(mLastPosition));
                        }
                        break;
                    }
                }
                // Centres the marker bitmap on the probe point. On later pages, spacing per index
                // is added.
                mScrollBarPanelPosition = leftForScaleBar - mBitmap.getWidth() /2 ;
                if(LowestVisibleIndex==0){
                    mScrollPos = mScrollBarPanelPosition + 20;
                }else{
                    mScrollPos = mScrollBarPanelPosition + mLastPosition * mGridview.getHorizontalSpacing();
                }
            }
        }
    }

    @Override
    protected boolean awakenScrollBars(int i, boolean b) {
        boolean should = super.awakenScrollBars(i, b);
        invalidate();
        return should;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap, a chart and a value all exist.
        if (mBitmap != null && mHigh != null && mValue != null) {
            // Adding getScrollX keeps the marker fixed relative to the visible area. The bitmap
            // sits two of its heights above the chart's bottom, and the text sits a text height
            // above that.
            canvas.drawBitmap(mBitmap,
                    mScrollPos + getScrollX(),
                    mHigh.getBottom() - mBitmap.getHeight() * 2,
                    mPaintIndicator);
            canvas.drawText(mValue,
                    mScrollPos + getScrollX()+ mBitmap.getWidth()/2,
                    mHigh.getBottom() -  mBitmap.getHeight() - Utils
                            .calcTextHeight(popupTextPaint, mValue),
                    popupTextPaint);
        }
    }

    @Override
    protected int getHorizontalScrollbarHeight() {
        return super.getHorizontalScrollbarHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The range is fixed at 24 columns of a sixth of the screen each. For example, a
        // 1080-pixel screen gives 4320.
        int count = 24;
        return Math.max(mScreenWitdh * count / 6, 0);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        int count = getChildCount();
        // Each child counts as a sixth of the screen. The amount is then reduced by the first
        // child's left position and by how far the last child overhangs the view's right edge,
        // both scaled by the child width.
        int contentWidth = count > 0 ? mScreenWitdh* count/6  : 0;
        if (count > 0) {
            View view = getChildAt(0);
            int left = view.getLeft();
            int width = view.getWidth();
            if (width > 0) {
                contentWidth += (mScreenWitdh* left/6 / width);
            }
            view = getChildAt(count - 1);
            int right = view.getRight();
            width = view.getWidth();
            if (width > 0) {
                contentWidth -= (right - getWidth())*mScreenWitdh/6 / width;
            }
        }
        return contentWidth;
    }



    /**
     * Estimates the first visible column as (centre x - half screen width) / (grid width / child
     * count). For example, scroll 540 on a 4320-wide grid of 24 children gives 540 / 180 = 3. It
     * returns 0 when the grid has no width or no children.
     */
    public int GetFirstVisiblePosition(){
        int firstPosition = 0;
        int lastPosition = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 获取当前点
        int currentPosition = lastXPosition;
        int layoutWidth = mGridview.getWidth();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        if(layoutWidth!=0&&mGridview.getChildCount()!=0){
            int childnumber = mGridview.getChildCount();
            int averageWidth = layoutWidth/childnumber;
            firstPosition = (currentPosition-width/2)/averageWidth;
            lastPosition = (currentPosition+width/2)/averageWidth;
        }
        return firstPosition;
    }
}
