/*
 * Draws one partly transparent cloud bitmap that drifts left 0.6px per frame and wraps back to the
 * right. The first call only decodes and positions the bitmap. Later calls move the matrix, wrap
 * it using the mapped bounds, and draw.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.admin.haidiaoapp.R;

/**
 * 晴天右边的云，慢慢向左飘，出了左边从右边再进来
 */
public class CloudRight extends Actor {
    Paint paint = new Paint();
    Bitmap frame;
    boolean isInit;

    RectF box = new RectF();
    RectF targetBox = new RectF();

    public CloudRight(Context context) {
        super(context);
        paint.setAntiAlias(true);
        // An alpha of 200 out of 255 makes the cloud slightly see-through.
        paint.setAlpha(200);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 第一帧只放好位置：放大 1.5 倍，右边贴着画面右边，高度在 25% 处
        if (!isInit) {
            frame = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud3);
            box.set(0, 0, frame.getWidth(), frame.getHeight());
            matrix.reset();
            matrix.setScale(1.5f, 1.5f);
            // Maps the bounds after scaling, so the width used to align the right edge already
            // includes the 1.5x scale.
            matrix.mapRect(targetBox, box);
            matrix.postTranslate(width - targetBox.width(), height * 0.25f);
            isInit = true;
        } else {
            matrix.postTranslate(-0.6f, 0);
            matrix.mapRect(targetBox, box);
            if (targetBox.right < 0) {
                // Shifting by width - left puts the left edge at x = width, just off the right
                // side. For example, with left at -401 and width 1080, the box moves by 1481 to
                // start at 1080.
                matrix.postTranslate(width - targetBox.left, 0);
            }
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}
