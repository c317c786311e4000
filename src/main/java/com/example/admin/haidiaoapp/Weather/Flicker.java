/*
 * Draws eight twinkling stars in the upper half of the view. On the first frame each star gets a
 * random position and alpha. After that, each frame moves every alpha 3 steps toward 0 or 255 and
 * turns it around at either end. All stars share one bitmap and one Paint, and the alpha is set
 * just before each star is drawn.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.admin.haidiaoapp.R;

import java.util.ArrayList;
import java.util.Random;

public class Flicker extends Actor {
    /**
     * Direction flags for Star.state: U raises alpha and D lowers it.
     */
    public static final int U = 1;
    public static final int D = 2;


    Random random = new Random();
    Paint paint;
    Bitmap bitmap;
    Context context;

    // Array Star
    ArrayList<Star> stars = new ArrayList<>();

    final int maxStar = 8;

    /**
     * The alpha step per frame, so a full rise from 0 to 255 takes 85 frames.
     */
    int changeValue = 3;

    protected Flicker(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weather_star);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // create stars
        starAppear(width, height);

        // update data
        update();

        // canvas draw
        mDraw(canvas);
    }

    private void mDraw(Canvas canvas) {
        for (Star star : stars) {
            paint.setAlpha(star.alpha);
            canvas.drawBitmap(bitmap, star.x, star.y, paint);
        }
    }

    private void update() {
        for (Star star : stars) {
            if (star.state == U) {
                star.alpha += changeValue;
            } else {
                star.alpha -= changeValue;
            }
            checkStar(star);
        }
    }

    private void checkStar(Star star) {
        // check alpha
        if (star.alpha >= 255) {
            // down
            star.state = D;
            star.alpha = 255;
        } else if (star.alpha <= 0) {
            // up
            star.state = U;
            star.alpha = 0;
        }
    }

    // create Array Size of Star
    private void starAppear(int w, int h) {
        // Stars are created only while the list is empty, so the first frame creates all eight and
        // the set never changes afterward.
        if (stars.size() < 1) {
            for (int i = 0; i < maxStar; i++) {
                Star star = new Star();
                // nextInt needs w > 0 and h / 2 > 0; a view smaller than that throws
                // IllegalArgumentException.
                star.x = random.nextInt(w);
                star.y = random.nextInt(h / 2);

                // alpha
                star.alpha = random.nextInt(255);

                // A star that starts bright begins by dimming, and a dim one begins by
                // brightening.
                if (star.alpha > 127) {
                    star.state = D;
                } else {
                    star.state = U;
                }

                stars.add(star);
            }
        }
    }

    class Star {
        // position
        int x;
        int y;

        int alpha;

        // state
        int state;

        int rest;
    }
}
