/*
 * Draws a sun bitmap scaled to a third of the canvas width near the top-right corner. Each frame
 * it rotates the sun a further 0.3 degrees and moves its alpha one step. The matrix is reset and
 * rebuilt on every frame, so a change in canvas width between frames is picked up.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.admin.haidiaoapp.R;

/**
 * 阳光：右上角的太阳慢慢转动，光一明一暗
 */
public class SunShine extends Actor {
    Paint paint = new Paint();
    Bitmap bitmap;
    float degree;
    int alpha = 255;
    int change = -1;

    public SunShine(Context context) {
        super(context);
        paint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weather_sun);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 太阳直径为画面宽度的 1/3，圆心在右上角往里 1/5 宽处
        float scale = width / 3f / bitmap.getWidth();
        float cx = width * 0.8f;
        float cy = width * 0.2f;
        degree += 0.3f;
        // 透明度在 155 到 255 之间来回
        alpha += change;
        // Alpha starts at 255 and steps down. Reaching 155 or 255 flips the step, so one
        // bright-dim-bright cycle takes 200 frames.
        if (alpha <= 155 || alpha >= 255) {
            change = -change;
        }
        matrix.reset();
        matrix.setScale(scale, scale);
        // The translate comes after the scale so that the scaled image's centre lands on cx,cy.
        // The rotation then turns about that same point, so the sun spins in place.
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        matrix.postRotate(degree, cx, cy);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
