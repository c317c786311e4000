/*
 * Drifts up to three fog banks from left to right. Each frame there is about a 1-in-50 chance to
 * add a bank while fewer than three exist. Every bank then moves right at its own speed and is
 * removed once its left edge passes the right side. All banks share one bitmap and are drawn at
 * alpha 180.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.admin.haidiaoapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 迷雾
 */

public class Fog extends Actor {
    Bitmap bitmap = null;
    Paint paint = new Paint();
    Random random = new Random();
    /**
     * The cap on banks alive at once; randomCloud adds nothing while the list holds this many.
     */
    int max = 3;
    int height;
    int width;
    List<Cloud> clouds = new ArrayList<>();

    public Fog(Context context) {
        super(context);
        init();
    }

    private void init() {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap._wu4);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        this.width = width;
        this.height = height;

        // random add a cloud
        if (onRandom()) {
            randomCloud(width, height);
        }
        // update data
        update();
        // clear cloud
        checkCloud();

        // draw all
        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        for (Cloud cloud : clouds) {
            canvas.drawBitmap(cloud.bitmap, null, cloud.rectF, cloud.paint);
        }
    }

    private void update() {
        for (Cloud cloud : clouds) {
            cloud.x += cloud.speed;
            cloud.degree += 10;
            cloud.buildRectF();
        }
    }

    private void checkCloud() {
        for (int i = 0; i < clouds.size(); i++) {
            // A bank is removed only once its left edge has passed the right side, so it has fully
            // left the view.
            if (clouds.get(i).x > width)
                clouds.remove(i);
        }
    }

    private boolean onRandom() {
        int r = random.nextInt(50);
        return r == 2;
    }

    private void randomCloud(int width, int height) {
        if (clouds.size() < max) {
            Cloud cloud = new Cloud();
            cloud.bitmap = bitmap;
            // The width is set to the view height; buildRectF replaces h with a height taken from
            // the bitmap's aspect ratio.
            cloud.w = height;
            cloud.h = height;

            // The right edge starts at x = 0, so the bank enters fully from off the left side.
            cloud.x = 0 - cloud.w;
            // The top edge falls in the upper 60% of the view height.
            cloud.y = height * (random.nextFloat() * 0.6f);
            cloud.degree = 0;
            // Speed is 2 to 5 px per frame.
            cloud.speed = random.nextInt(4) + 2;
            cloud.buildRectF();

            clouds.add(cloud);
        }
    }

    class Cloud {
        float h;
        float w;
        float x;
        float y;
        Bitmap bitmap;
        float degree;
        int speed;
        RectF rectF = new RectF();
        Paint paint = new Paint();

        Cloud() {
            paint.setAlpha(180);
        }

        void buildRectF() {
            h = w * bitmap.getHeight() / bitmap.getWidth();
            rectF.set(x, y, x + w, y + h);
        }

    }
}
