/*
 * Draws its image as a filled circle instead of a rectangle, with an optional white ring around
 * it. onDraw gets a Bitmap from the current drawable and builds a matrix that scales it to cover
 * the padded area and centres it. It then paints a circle through a BitmapShader that uses that
 * matrix. setBorderWidth shrinks the image circle to make room for the ring and asks for a redraw.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画在一个圆里，可加白色边框
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // 缩放到铺满整个区域（居中裁剪）
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre lands on the centre of the padded area. For
        // example, a 200x100 bitmap in a 100x100 area gets scale max(0.5, 1.0) = 1.0, and then x
        // shift (100 - 200) / 2 = -50, so 50px are cropped on each side.
        matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        // The scale always covers the whole padded area and the circle lies inside it, so the
        // CLAMP edges are not reached by the drawn circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = Math.min(w, h) / 2f;
        // The image circle is inset by the full border width so the ring drawn below covers only
        // the outer band. A 100px view with border 4 gives radius 50 and an image circle of radius
        // 46.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius - borderWidth, paint);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so a radius of radius minus half the width puts the
            // ring's outer edge at radius. With radius 50 and border 4, the ring spans 46 to 50.
            canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * 白色边框的宽度（像素），0为无边框
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * Returns the drawable's own Bitmap when it is a BitmapDrawable; otherwise it renders the
     * drawable into a new ARGB bitmap. It returns null when there is no drawable or no usable
     * size.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size fall back to the view's size. Before layout that
        // size is 0, so the method returns null and nothing is drawn.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (dw <= 0 || dh <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(c);
        return bitmap;
    }
}
