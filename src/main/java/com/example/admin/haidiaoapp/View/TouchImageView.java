/*
 * An ImageView drawn through its own Matrix that supports pinch zoom, panning and double-tap zoom.
 * Every touch goes to a ScaleGestureDetector and a GestureDetector. Their callbacks post-multiply
 * the shared matrix, then call fixTranslation, which centres or clamps the image and applies the
 * matrix. fitImage resets the matrix to fit the view whenever the drawable or the size changes.
 * scale tracks zoom relative to that fit, so it can be held between 1 and MAX_SCALE.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片；单击时回调SpecialOnClickListener（如关闭预览）
 */
public class TouchImageView extends ImageView {
    /**
     * Upper bound for scale, relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    // 相对于适应屏幕大小的缩放倍数
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private SpecialOnClickListener specialOnClickListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX mode makes ImageView draw using the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so scale stays within 1 to MAX_SCALE. At scale 3, a pinch
                // factor of 1.5 is cut to 4/3, giving exactly 4. At scale 1.2, a factor of 0.5 is
                // raised to 1/1.2, giving 1.
                float f = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= f;
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector reports distance as previous minus current position, so translating
                // by the negated values makes the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                fixTranslation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom beyond the fit resets to the fit; otherwise the image zooms 2x around
                // the tapped point.
                if (scale > 1f) {
                    fitImage();
                } else {
                    // scale never drops below 1, so this branch runs at scale 1 and 2 is the new
                    // relative zoom.
                    scale = 2f;
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap window has passed, so a double tap does not
                // also trigger the listener.
                if (specialOnClickListener != null) {
                    specialOnClickListener.onSpecialClick(TouchImageView.this);
                }
                return true;
            }
        });
    }

    public void setSpecialOnClickListener(SpecialOnClickListener listener) {
        specialOnClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on every new image so a previous zoom is not carried over.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 图片按比例缩放到适应View大小并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // 父类构造时matrix还未创建
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // Uses the smaller ratio so the whole image fits. A 1000x500 image in a 500x500 view gives
        // s = 0.5, draws at 500x250 and is shifted down by 125.
        float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to get where the image currently
     * sits inside the view.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /**
     * 图片比View小的方向居中，比View大的方向不留空白
     */
    private void fixTranslation() {
        RectF r = imageRect();
        // When the image is wider than the view, it is pulled back to the nearer edge. In a 500px
        // view, a 1000px image with left at 20 gets dx = -20. With right at 400, it gets +100
        // instead.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        // Every gesture callback changes the matrix and then calls this, so applying the matrix
        // here is what makes the change visible.
        setImageMatrix(matrix);
    }

    /**
     * 放大后图片未拖到边缘时自己横向滚动，ViewPager不翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageRect();
        // Allows one pixel of slack for rounding. At the fitted size this always returns false, so
        // a parent pager can change pages.
        return scale > 1f && (direction < 0 ? r.left < -1 : r.right > getWidth() + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the touch, so both detectors receive the whole gesture from ACTION_DOWN
        // onward.
        return true;
    }

    public interface SpecialOnClickListener {
        void onSpecialClick(View v);
    }
}
