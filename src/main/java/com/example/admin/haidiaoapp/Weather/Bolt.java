/*
 * Draws a lightning strike that comes back at random intervals. draw is meant to run once per
 * frame and keeps state between calls. It counts j down to zero, then flashes a fading white
 * overlay and reveals the bolt bitmap downward through a growing clip. Once the reveal passes
 * boltHeight, reSetBolt picks a new position, scale, height and wait.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.example.admin.haidiaoapp.R;

import java.util.Random;

public class Bolt extends Actor {
    private Context context;
    private Bitmap bitmap = null;

    private Paint paint = new Paint();
    private Rect rect = new Rect();
    private int i = 0;
    private int j = 130;

    private int boltHeight = 1500;
    private int boltWidth = 1500;
    private int screenWidth;
    private int screenHeight;

    private Rect lightRect = new Rect();
    private Paint lightPaint = new Paint();

    private int lightAlpha = 255;

    private Random mRandom = new Random();

    float scale = 0.8f;

    int boltX = 0;
    int boltY = 0;

    protected Bolt(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap._bolt2)).getBitmap();
        lightPaint.setColor(Color.WHITE);

        boltWidth = screenWidth;
        boltHeight = screenHeight;
        rect.set(0, 0, boltWidth, boltHeight);
        lightRect = new Rect(0, 0, screenWidth, screenHeight);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // The right edge is scaled along with the x offset: width 1080, boltX 100 and scale 0.7
        // give a right edge of 826.
        rect.set(boltX, boltY, (int) ((boltWidth + boltX) * scale), boltHeight);
        if (j != 0) {
            j--;
        } else {
            light(canvas);
            // The clip grows 105 px per frame, so a 1500 px bolt is fully shown after 15 frames.
            i += 105;
            if (i > boltHeight) {
                i = 0;
                // The next wait is between 30 and 309 frames.
                j = mRandom.nextInt(280) + 30;
                // re set bolt params
                reSetBolt();
            }
            canvas.save();
            canvas.clipRect(boltX, 0, (int) ((boltWidth + boltX) * scale), i);
            canvas.drawBitmap(bitmap, null, rect, paint);
            canvas.restore();
            randomLight();
        }
    }

    private void reSetBolt() {
        lightAlpha = 255;
        // randomize scale, position and height
        scale = 0.6f + mRandom.nextFloat() * 0.2f;
        // Keeps the left edge within the first 90% of the screen width.
        boltX = mRandom.nextInt(screenWidth - (int) (screenWidth * 0.1f));
        boltY = mRandom.nextInt((int) (screenHeight * 0.1));
        // The new height falls between half the screen height and just under its full height.
        boltHeight = screenHeight / 2 + (mRandom.nextInt(screenHeight)) / 2;
    }

    private void randomLight() {
        // Once the flash has faded below zero, each frame has a one-in-three chance to restart it,
        // giving a flicker while the bolt is shown.
        if (lightAlpha < 0 && 1 == mRandom.nextInt(3)) {
            lightAlpha = 255;
        }
    }

    private void light(Canvas canvas) {
        // Alpha steps 255, 225, …, 15, so one flash lasts 9 frames before it falls to -15 and
        // stops drawing.
        if (lightAlpha >= 0) {
            lightPaint.setAlpha(lightAlpha);
            lightAlpha -= 30;
            canvas.drawRect(lightRect, lightPaint);
        }
    }


}
