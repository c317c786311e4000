/*
 * Lets the user pan and pinch-zoom the bitmap held in UserManagementActivity.mBitmap behind a
 * fixed square frame, then cuts out the square under the frame. ClipView keeps one Matrix that
 * maps bitmap pixels to view pixels. onSizeChanged sets its starting value, touch and scale
 * gestures post translations and scales onto it, onDraw paints with it, and clip() inverts it to
 * map the frame back into bitmap pixels. On confirm, the cut bitmap is written through
 * FileUtil.saveImageFile. Only after that write succeeds does it replace the shared bitmap and set
 * the OK result.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.FileUtil;

/**
 * 裁剪头像:显示 UserManagementActivity.mBitmap,单指拖动、双指缩放,取框内的正方形。
 * 确定后把裁好的图存到 haidiao/photo.png(UserManagementActivity 从那里上传),
 * 放回 mBitmap,并带 allright=100 返回;中途返回不带 allright。
 */
public class ClipPictureActivity extends HDBaseActivity {
    ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        // 调用方直接读返回 Intent 的 extra,所以中途返回也给一个空 Intent
        setResult(RESULT_CANCELED, new Intent());
        // With no bitmap handed over, the page closes at once and the caller gets the empty
        // canceled result set just above.
        if (UserManagementActivity.mBitmap == null) {
            finish();
            return;
        }
        clipView = new ClipView(this, UserManagementActivity.mBitmap);
        ((FrameLayout) findViewById(R.id.clip_container)).addView(clipView);
        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.clip_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap clipped = clipView.clip();
                try {
                    FileUtil.saveImageFile(clipped);
                } catch (Exception e) {
                    Toast.makeText(ClipPictureActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The shared bitmap is replaced only after the file has been written, so the file
                // and mBitmap hold the same picture.
                UserManagementActivity.mBitmap = clipped;
                setResult(RESULT_OK, new Intent().putExtra("allright", 100));
                finish();
            }
        });
    }

    /**
     * 画图片和中间的正方形裁剪框,框外加暗色。
     */
    static class ClipView extends View {
        Bitmap bitmap;
        /**
         * Maps bitmap pixels to view pixels; drawing, both gestures and clip() all read or change
         * this one instance.
         */
        Matrix matrix = new Matrix();
        Paint shade = new Paint();
        Paint border = new Paint();
        ScaleGestureDetector scaleDetector;
        /**
         * The last pointer position, updated on every event, so the first MOVE after a DOWN only
         * moves by the distance since the finger landed.
         */
        float lastX, lastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Scaling about the gesture focus keeps the point under the fingers in place;
                    // a factor above 1 zooms in.
                    matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    invalidate();
                    return true;
                }
            });
        }

        // 裁剪框:边长为视图短边的 80%,居中
        RectF frame() {
            // Example: a 1080x1920 view gives side 864, l 108 and t 528.
            float side = Math.min(getWidth(), getHeight()) * 0.8f;
            float l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
            return new RectF(l, t, l + side, t + side);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // 开始时图片短边正好铺满裁剪框,居中
            RectF f = frame();
            // Example: frame side 864 and bitmap 2000x1500 give s = 0.576, so the bitmap is drawn
            // 1152x864. The translation is 540-576 = -36 and 960-432 = 528, which centres it. Any
            // resize resets this, dropping the user's pan and zoom.
            float s = f.width() / Math.min(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(s, s);
            matrix.postTranslate(f.centerX() - bitmap.getWidth() * s / 2, f.centerY() - bitmap.getHeight() * s / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            RectF f = frame();
            // Top and bottom bands span the full width; the left and right bands only cover the
            // height between them, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), f.top, shade);
            canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, f.top, f.left, f.bottom, shade);
            canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
            canvas.drawRect(f, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Every event goes to the scale detector first; panning only happens while exactly one
            // finger is down, so a pinch does not also drag.
            scaleDetector.onTouchEvent(e);
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
                matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                invalidate();
            }
            lastX = e.getX();
            lastY = e.getY();
            // Returning true claims the whole gesture, so later MOVE events keep arriving here.
            return true;
        }

        /**
         * 框在原图上的正方形部分;框超出图片时移回图片内,边长不超过图片短边。
         */
        Bitmap clip() {
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            RectF r = frame();
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            // The inverse matrix maps the on-screen frame into bitmap pixel coordinates.
            inverse.mapRect(r);
            // A width under 1 (for example a view not yet laid out) falls back to a centred square
            // of the short side. Otherwise the side is capped at the short side.
            int side = r.width() >= 1 ? Math.min(min, (int) r.width()) : min;
            int x = r.width() >= 1 ? (int) r.left : (bitmap.getWidth() - side) / 2;
            int y = r.width() >= 1 ? (int) r.top : (bitmap.getHeight() - side) / 2;
            // This clamps the square inside the bitmap. Example: width 2000 and side 1500 turn x =
            // -36 into 0 and x = 700 into 500.
            x = Math.max(0, Math.min(x, bitmap.getWidth() - side));
            y = Math.max(0, Math.min(y, bitmap.getHeight() - side));
            return Bitmap.createBitmap(bitmap, x, y, side, side);
        }
    }
}
