/*
 * Draws one cloud bitmap that drifts right 0.8px per frame and wraps back to the left. The first
 * call only decodes the bitmap and sets the starting matrix, drawing nothing. Later calls move the
 * matrix, check its mapped bounds and draw.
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
 * 晴天左上方的云，慢慢向右飘，出了右边从左边再进来
 */
public class CloudLeft extends Actor {
    Paint paint = new Paint();
    Bitmap frame;
    boolean isInit;

    RectF box = new RectF();
    RectF targetBox = new RectF();

    public CloudLeft(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 第一帧只放好位置：放大 2 倍，左边贴着画面左边，高度在 12% 处
        if (!isInit) {
            frame = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud1);
            // The bitmap's own bounds, mapped through the matrix on each frame to find its box on
            // screen.
            box.set(0, 0, frame.getWidth(), frame.getHeight());
            matrix.reset();
            matrix.setScale(2.0f, 2.0f);
            matrix.postTranslate(0, height * 0.12f);
            isInit = true;
        } else {
            matrix.postTranslate(0.8f, 0);
            matrix.mapRect(targetBox, box);
            if (targetBox.left > width) {
                // Shifting by -right moves the cloud's right edge to x = 0, so it re-enters from
                // just off the left side. For example, a box from 1090 to 1490 moves to -400..0.
                matrix.postTranslate(-targetBox.right, 0);
            }
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}
