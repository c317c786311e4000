// Small working replacement of SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written from MainActivity's calls
// (a modified form: opening/closed listeners, getmViewBehind()). The activity's content lies above, the menu
// behind; the content slides right by dragging from the left edge or by showMenu()/showContent().
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stacks the menu behind and the activity's content above, shifting the content right by an offset
 * clamped between zero and the width minus the behind offset; edge drags, drags on the open
 * content and animated slides change that offset, and listeners hear when opening starts and
 * closing ends. Only a left menu exists and the slide style given on attach is ignored, while
 * SlidingMenu also offers right and two-sided menus and sliding the whole window.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpeningListener {
        void onOpending();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /** 菜单所在的下层 */
    public class ViewBehind extends FrameLayout {
        private int marginThreshold;

        ViewBehind(Context context) {
            super(context);
        }

        /** 从左边缘多宽的范围内可以拖出菜单 */
        public void setMarginThreshold(int marginThreshold) {
            this.marginThreshold = marginThreshold;
        }
    }

    private final ViewBehind behind;
    private final FrameLayout above;
    private CanvasTransformer aboveTransformer, behindTransformer;
    private OnOpeningListener openingListener;
    private OnClosedListener closedListener;
    private float fadeDegree;
    private int behindOffset, touchMode, offset;
    private boolean showing, dragging;
    private float downX, lastX;
    private ValueAnimator anim;

    public SlidingMenu(Context context) {
        super(context);
        behind = new ViewBehind(context);
        behind.marginThreshold = (int) (20 * getResources().getDisplayMetrics().density);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
    }

    /** 把 Activity 的内容移到上层，自己放进内容区 */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View v = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(v);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind);
    }

    /**
     * The mode is ignored, so the menu is always on the left, while the library can also put it on
     * the right or on both sides.
     */
    public void setMode(int mode) {
        // 只有左侧菜单
    }

    public void setAboveCanvasTransformer(CanvasTransformer t) {
        aboveTransformer = t;
    }

    public void setBehindCanvasTransformer(CanvasTransformer t) {
        behindTransformer = t;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** 菜单打开时上层露出的宽度 */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public ViewBehind getmViewBehind() {
        return behind;
    }

    public void setOnOpeningListenner(OnOpeningListener l) {
        openingListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private int openOffset() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void setOffset(int o) {
        offset = Math.max(0, Math.min(o, openOffset()));
        above.offsetLeftAndRight(offset - above.getLeft());
        behind.setVisibility(offset > 0 || showing ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void slideTo(final boolean open) {
        if (open == showing && offset == (open ? openOffset() : 0)) return;
        if (open && !showing && offset == 0 && openingListener != null) openingListener.onOpending();
        showing = open;
        ValueAnimator old = anim;
        anim = ValueAnimator.ofInt(offset, open ? openOffset() : 0).setDuration(250);
        if (old != null) old.cancel();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (a == anim && !showing) {
                    setOffset(0);
                    if (closedListener != null) closedListener.onClosed();
                }
            }
        });
        anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth() - behindOffset, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (showing && !dragging && (anim == null || !anim.isRunning())) offset = openOffset();
        setOffset(offset);
    }

    private boolean canDrag(float x) {
        return showing ? x >= offset : touchMode == TOUCHMODE_MARGIN && x <= behind.marginThreshold;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        ValueAnimator a = anim;
        anim = null;
        if (a != null) a.cancel();
        if (!showing && offset == 0 && openingListener != null) openingListener.onOpending();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // 菜单打开时点到上层内容就接管（收起菜单）
                return showing && downX >= offset;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag(downX)
                        && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    startDrag(ev.getX());
                }
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                return canDrag(x);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) startDrag(x);
                if (dragging) {
                    setOffset(offset + (int) (x - lastX));
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release picks open or closed only by whether the content is more than half
                    // open, then slides in a fixed 250 ms; the library also weighs the fling speed
                    // for both.
                    boolean open = offset > openOffset() / 2;
                    showing = !open;
                    slideTo(open);
                } else if (showing) {
                    slideTo(false);
                }
                dragging = false;
                return true;
        }
        return false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer t = child == above ? aboveTransformer : behindTransformer;
        float percentOpen = openOffset() == 0 ? 0 : (float) offset / openOffset();
        canvas.save();
        if (t != null) {
            // 在子控件自己的坐标里变换
            canvas.translate(child.getLeft(), 0);
            t.transformCanvas(canvas, percentOpen);
            canvas.translate(-child.getLeft(), 0);
        }
        boolean r = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        if (child == behind && fadeDegree > 0) {
            canvas.save();
            canvas.clipRect(0, 0, offset, getHeight());
            canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
            canvas.restore();
        }
        return r;
    }
}
