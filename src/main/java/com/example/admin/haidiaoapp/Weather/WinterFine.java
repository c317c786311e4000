/*
 * Draws the sun bitmap at half the canvas width, pushed up and left past the top-left corner, with
 * its alpha swinging between 60 and 160 one step per frame. Unlike the summer sun it does not
 * rotate.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.admin.haidiaoapp.R;

/**
 * 冬季晴天：左上角一团淡淡的冬日阳光，慢慢一明一暗
 */
public class WinterFine extends Actor {
    Paint paint = new Paint();
    Bitmap bitmap;
    int alpha = 60;
    int change = 1;

    public WinterFine(Context context) {
        super(context);
        paint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weather_sun);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 光团直径为画面宽度的一半，透明度在 60 到 160 之间来回，比夏天的太阳淡
        float scale = width / 2f / bitmap.getWidth();
        alpha += change;
        if (alpha <= 60 || alpha >= 160) {
            change = -change;
        }
        matrix.reset();
        matrix.setScale(scale, scale);
        // This offsets the scaled image's top-left corner. For example, a width of 1080 moves it
        // 108 px off the canvas on both axes.
        matrix.postTranslate(-width * 0.1f, -width * 0.1f);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
