/*
 * Sends clouds up across the background, adding one at random on about 1 frame in 95. Each frame
 * moves, grows and fades in every cloud, removes any that have left the top, and then draws the
 * rest. All clouds share one decoded bitmap. Each cloud has its own Paint so its alpha can fade in
 * on its own.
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
 * 背景上面飞过的云
 */

public class Cloudy extends Actor {
    Bitmap bitmap = null;
    Paint paint = new Paint();
    Random random = new Random();
    int height;
    List<Cloud> clouds = new ArrayList<>();

    public Cloudy(Context context) {
        super(context);
        init();
    }

    private void init() {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud3);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        this.height = height;

        // random add cloud
        if (onRandom()) {
            randomCloud(width, height);
        }
        // update data
        update();
        // clear cloud
        checkCloud();
        // draw
        drawAll(canvas);

    }

    private void drawAll(Canvas canvas) {
        for (Cloud cloud : clouds) {
            canvas.drawBitmap(cloud.bitmap, null, cloud.rectF, cloud.paint);
        }
    }

    private void update() {
        for (Cloud cloud : clouds) {
            // Raises alpha by 1 per frame, so a cloud becomes fully opaque after 255 frames.
            if (cloud.paint.getAlpha() < 255) {
                cloud.paint.setAlpha(cloud.paint.getAlpha() + 1);
            }
            // The width grows by 1.5 while x moves by 0.5, so the right edge advances 2 px per
            // frame; buildRectF then recomputes the height to keep the bitmap's aspect ratio.
            cloud.w += 1.5f;
            cloud.y -= 1.5f;
            cloud.x += 0.5f;
            cloud.buildRectF();
        }
    }

    private void checkCloud() {
        for (int i = 0; i < clouds.size(); i++) {
            float y = clouds.get(i).y;
            // The cloud is removed only when its bottom edge (y + h) has risen above the top of
            // the view.
            if (clouds.get(i).h + y < 0) {
                clouds.remove((clouds.get(i)));
            }
        }
    }

    private boolean onRandom() {
        int r = random.nextInt(95);
        return r == 3;
    }

    private Cloud randomCloud(int width, int height) {
        try {
            Cloud cloud = new Cloud();
            cloud.bitmap = bitmap;

            cloud.w = width * random.nextFloat();
            // The height follows the bitmap's aspect ratio, which buildRectF applies again.
            cloud.h = cloud.w * cloud.bitmap.getHeight() / cloud.bitmap.getWidth();

            // The cloud starts 95% of the view width left of the edge, so only wide clouds, or
            // ones that have grown, become visible.
            cloud.x = -width * 0.95f;
            cloud.y = height * 0.5f;

            cloud.buildRectF();

            clouds.add(cloud);

            return cloud;
        } catch (Exception e) {

        }
        return null;
    }

    class Cloud {
        float h;
        float w;
        float x;
        float y;
        Bitmap bitmap;
        RectF rectF = new RectF();
        Paint paint = new Paint();

        Cloud() {
            paint.setAlpha(0);
        }

        void buildRectF() {
            h = w * bitmap.getHeight() / bitmap.getWidth();
            rectF.set(x, y, x + w, y + h);
        }

    }

}
