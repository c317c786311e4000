/*
 * Shows a small popup with a chart value while the view is scrolled horizontally. On each scroll
 * it finds the centre of the scroll thumb and the grid cell under it. It then looks up the y value
 * at that index in the first line dataset, shows it in a PopupWindow placed above the thumb, and
 * dismisses it two seconds later. setScrollView must supply the chart and the grid first; until
 * then onScrollChanged returns at once. Losing focus, or a gesture callback reporting a mostly
 * vertical scroll, also hides the popup.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.github.mikephil.charting.charts.LineChart1;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.HashMap;
import java.util.Map;

public class SyncScrollView2 extends HorizontalScrollView implements
        View.OnFocusChangeListener, GestureDetector.OnGestureListener {

    private SyncScrollView2 mScrollView=this;
    private LinearLayout mLiner;
    private PopupWindow mPopup2;
    private GridView mGridview;

    /**
     * Left edge in pixels for the scroll bar panel. onScrollChanged sets it to the thumb centre
     * minus half the popup width, and onLayout reads it.
     */
    private int mScrollBarPanelPosition = 0;
    protected TextView mPopupTextView2;
    protected View mPopupView2;

    private int mScreenWitdh;

    private final String popupText = null;
    /**
     * Index whose value the popup currently shows. It starts at -1 so the first matching cell
     * always sets the text.
     */
    private int mLastPosition = -1;

    private View mScrollBarPanel = null;

    private View mView;
    private LineChart1 mHigh;
    private RelativeLayout mContainer;
    private int mFristIndex = 0;

    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
    private int mCurrentIndex;

    private GestureDetector mGestureDetector;


    protected int getHorizontalScrollbarHeight() {

        return super.getHorizontalScrollbarHeight();
    }

    /**
     * The range is fixed at 2400 whatever the content. Because the extent is counted in hundredths
     * of a child width, this constant sets the thumb length and offset computed in
     * onScrollChanged.
     */
    protected int computeHorizontalScrollRange() {
        return Math.max(2400, 0);
    }
    /**
     * Counts 100 units per child, minus the parts of the first and last child that lie outside the
     * view. For example, one child 2400 wide at left 0 in a view 600 wide gives 100 - (2400 - 600)
     * * 100 / 2400 = 25.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        final int count = getChildCount();
        if (count <= 0) {
            return 0;
        }
        int extent = count * 100;
        View view = getChildAt(0);
        int left = view.getLeft();
        int width = view.getWidth();
        if (width > 0) {
            extent += left * 100 / width;
        }
        view = getChildAt(count - 1);
        int right = view.getRight();
        width = view.getWidth();
        if (width > 0) {
            extent -= (right - getWidth()) * 100 / width;
        }
        return extent;
    }
    private int mChildWidth;
    private int mChildHeight;

    private int LowestVisibleIndex;
    /**
     * Maps a point in the descendant's own space through each transform matrix and left/top offset
     * up to this view. Each ancestor's scroll is subtracted on the way, and the combined scaleX is
     * returned.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, float[] coord) {
        float[] pt = new float[] {coord[0], coord[1]};
        descendant.getMatrix().mapPoints(pt);
        float scale = descendant.getScaleX();
        pt[0] += descendant.getLeft();
        pt[1] += descendant.getTop();
        ViewParent viewParent = descendant.getParent();
        // The walk stops at this view without subtracting its own scroll, so the result is in this
        // view's content coordinates.
        while (viewParent instanceof View && viewParent != SyncScrollView2.this) {
            final View view = (View)viewParent;
            view.getMatrix().mapPoints(pt);
            scale *= view.getScaleX();
            pt[0] += view.getLeft() - view.getScrollX();
            pt[1] += view.getTop() - view.getScrollY();
            viewParent = view.getParent();
        }
        // The input array is overwritten with the rounded result.
        coord[0] = (float) Math.round(pt[0]);
        coord[1] = (float)Math.round(pt[1]);
        return scale;
    }
    /**
     * Only registers the focus listener. No popup is inflated here, so the popup fields stay null
     * with this constructor.
     */
    public SyncScrollView2(Context context) {
        super(context);
        this.mScrollView.setOnFocusChangeListener(this);

    }
    public SyncScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, because it becomes the content of a PopupWindow rather than a
        // child of this view.
        this.mPopupView2 = ((LayoutInflater) this.mScrollView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_marker_view, null);
        // The view is measured with no constraints so that its measured width and height are
        // available later for centring and vertical placement.
        mPopupView2.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        this.mPopupTextView2 = (TextView) mPopupView2
                .findViewById(R.id.tvContent);
        this.mPopupTextView2.setText(popupText != null ? popupText : String
                .valueOf("1"));

        // Fixed 80 by 50 pixel popup that does not take focus, so touches keep reaching the scroll
        // view.
        mPopup2 = new PopupWindow(mPopupView2, 80, 50, false);

        //get the screen width
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWitdh = outMetrics.widthPixels;

    }

    /**
     * Reads an optional panel layout from index 0 of the ExtendedView attributes and inflates it
     * as the scroll bar panel.
     */
    public SyncScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources.Theme theme = context.getTheme();
        theme.obtainStyledAttributes(attrs,
                com.example.admin.haidiaoapp.Activity.R.styleable.SyncScrollView2, defStyle,
                0).recycle();

        TypedArray ta = theme.obtainStyledAttributes(attrs,
                com.example.admin.haidiaoapp.Activity.R.styleable.ExtendedView, defStyle, 0);
        if (ta != null) {
            // -1 is the default, meaning no panel was given, so nothing is inflated.
            final int resId = ta.getResourceId(0, -1);
            ta.recycle();
            if (resId != -1) {
                setScrollBarPanel(resId);
            }

            ViewConfiguration.getScrollBarFadeDuration();
        }
    }

    public void setScrollBarPanel(View panel) {
        mScrollBarPanel = panel;
        mScrollBarPanel.setVisibility(View.VISIBLE);
        // A new layout pass is requested so onLayout places the panel.
        this.requestLayout();
    }

    public void setScrollBarPanel(int resId) {
        // This view is passed only to supply layout params; attachToRoot is false, so the panel is
        // not added as a child.
        setScrollBarPanel(LayoutInflater.from(mScrollView.getContext())
                .inflate(resId, this, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mScrollBarPanel != null) {
            // The panel's bottom edge sits at y = 180 pixels, and it spans its measured size from
            // mScrollBarPanelPosition.
            final int positionY=180-mScrollBarPanel.getMeasuredHeight();
            mScrollBarPanel.layout(mScrollBarPanelPosition, positionY,
                    mScrollBarPanelPosition + mScrollBarPanel.getMeasuredWidth(),
                    positionY + (mScrollBarPanel.getMeasuredHeight()));
        }
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The popup is dismissed whenever this view, or the chart registered in setScrollView,
        // loses focus.
        if (!hasFocus) {
            mPopup2.dismiss();

        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        // A drag that moves more vertically than horizontally hides the popup.
        if (Math.abs(distanceX) < Math.abs(distanceY)) {

            mPopup2.dismiss();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Created on the constructing thread, so the delayed dismiss runs on that thread's looper.
     */
    private Handler handler=new Handler();

    /**
     * Content x at the middle of the screen: scroll left plus half the display width.
     */
    private int lastXPosition;

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // Leaves early when the grid width is smaller than its child count. In that case the
        // average cell width in GetFirstVisiblePosition would be 0 and the division would fail.
        if (mGridview == null || mGridview.getChildCount() == 0
                || mGridview.getWidth() < mGridview.getChildCount()) {
            return;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        lastXPosition=(l+(width/2));
        LowestVisibleIndex=GetFirstVisiblePosition();

        if (mPopupView2 != null) {

            final int height = getHorizontalScrollbarHeight();
            // Thumb length in pixels is measured width * extent / range. For example, 600 * 25 /
            // 2400 rounds to 6.
            int len = Math.round((float) getMeasuredWidth()
                    * computeHorizontalScrollExtent()
                    / computeHorizontalScrollRange());
            // Thumb offset scales the scroll offset into the free track. For example, with len 6,
            // offset 1200 and range - extent = 2375, (600 - 6) * 1200 / 2375 rounds to 300. The
            // offset uses len before the minimum below is applied.
            final int off = Math.round((float) (getMeasuredWidth() - len)
                    * computeHorizontalScrollOffset()
                    / (computeHorizontalScrollRange() - computeHorizontalScrollExtent()));

            if (len < height * 2)
                len = height * 2;

            // Thumb centre, for example 300 + 20 / 2 = 310 when len has been raised to 20.
            int xPos = off + len / 2;

            mGridview.getFirstVisiblePosition();
            // Only the first six grid children are tested. The first whose left and right strictly
            // contain xPos gives the index LowestVisibleIndex + i.
            for (int i = 0; i < 6; i++) {

                View view = mGridview.getChildAt(i);
                if (view != null) {
                    if (xPos > view.getLeft() && xPos < view.getRight()) {
                        // The text is rebuilt only when the index changes, avoiding a dataset
                        // lookup on every scroll step.
                        if (mLastPosition
                                != LowestVisibleIndex + i) {
                            mLastPosition = LowestVisibleIndex + i;

                            mPopupTextView2.setText(popupText != null ? popupText
                                    : String.valueOf(((LineDataSet) mHigh.getLineData().getDataSets()
                                    .get(0)).getYValForXIndex(mLastPosition)));
                        }
                        break;
                    }
                }
            }

            final int positionY = 60 - mPopupView2.getMeasuredHeight();

            // Centres the popup horizontally on the thumb.
            mScrollBarPanelPosition = xPos - mPopupView2.getMeasuredWidth() / 2;
            int lx = mScrollBarPanelPosition;
            int ty = positionY;
            mScrollView.setOnFocusChangeListener(this);

            mPopup2.showAtLocation(mScrollView, Gravity.NO_GRAVITY, 0, 0);
            // 更新位置
            mPopup2.update(mScrollView, lx, ty-160, -1, -1);
            // Every scroll event posts its own two second dismiss, so the popup can vanish two
            // seconds after any earlier event while scrolling goes on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopup2.dismiss();
                }
            },2000);

        }
    }

    public void setScrollView(LineChart1 mHigh, GridView mGridview) {
        this.mHigh = mHigh;
        this.mGridview = mGridview;
        // The chart's focus changes are routed to onFocusChange, so the popup also hides when the
        // chart loses focus.
        mHigh.setOnFocusChangeListener(this);

    }
    public void setPoPDismiss(){
        // mPopupView2 is non-null only after the two-argument constructor, which is also the only
        // one that creates mPopup2.
        if (mPopupView2 != null)
            mPopup2.dismiss();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mScrollView.getScrollX();
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Estimates the first visible grid index by dividing the left screen edge, in content x, by
     * the average cell width. For example, a grid 1200 wide with 12 children gives 100;
     * lastXPosition 850 on a 600 wide screen gives left 550 and index 5.
     */
    public int GetFirstVisiblePosition(){
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int xPosition = lastXPosition;
        int layoutWidth =mGridview.getWidth();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // The grid must be set and non-empty, which onScrollChanged checks before calling this.
        int averageWidth = layoutWidth / mGridview.getChildCount();
        int left = xPosition - screenWidth / 2;
        int toPosition = xPosition + screenWidth / 2;
        int mLowestVisibleIndex = left / averageWidth;
        int mHighestVisibleIndex = toPosition / averageWidth;
        return mLowestVisibleIndex;
    }

    public interface OnPositionChangedListener {
        /**
         * called when the scroll position has changed
         */
        void onPositionChanged(SyncScrollView view, int position,
                               View currentPosition);
    }
}
