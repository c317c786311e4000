/*
 * Animates falling snow. One flake is added per frame until the count for the chosen intensity is
 * reached. Each frame then moves every flake down and sideways and draws it as a translucent white
 * circle. A flake that falls past the bottom is moved back to the top at a new x rather than being
 * replaced.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 下雪："small" 小雪、"center" 中雪、"big" 大雪，雪越大片数越多、片越大
 */
public class SnowFall extends Actor {
    Paint paint = new Paint();
    Random random = new Random();
    int max;
    int size;
    List<Flake> flakes = new ArrayList<>();

    public SnowFall(Context context, String type) {
        super(context);
        // Any other type, including null, falls back to light snow: 35 flakes with a radius of 2
        // to 6.
        if ("big".equals(type)) {
            max = 120;
            size = 8;
        } else if ("center".equals(type)) {
            max = 70;
            size = 6;
        } else {
            max = 35;
            size = 4;
        }
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 每帧加一片，直到 max 片
        if (flakes.size() < max) {
            flakes.add(randomFlake(width, height));
        }
        update(width, height);
        drawAll(canvas);
    }

    private Flake randomFlake(int width, int height) {
        Flake flake = new Flake();
        flake.x = random.nextFloat() * width;
        // The starting y is negative, up to one screen height above the top, so new flakes drift
        // into view instead of popping in.
        flake.y = -random.nextFloat() * height;
        // The radius lies in 2 to 2+size, and the speed below is 1 + r/3, so a radius-6 flake
        // falls 3 px per frame.
        flake.r = 2 + random.nextFloat() * size;
        // 大片落得快一些
        flake.speed = 1 + flake.r / 3;
        flake.degree = random.nextInt(360);
        flake.alpha = 120 + random.nextInt(135);
        return flake;
    }

    private void update(int width, int height) {
        for (Flake flake : flakes) {
            flake.y += flake.speed;
            // 左右飘动
            flake.degree += 2;
            // degree grows by 2 each frame, so the sideways step swings between -1 and +1 px over
            // a 180-frame cycle.
            flake.x += (float) Math.sin(Math.toRadians(flake.degree));
            if (flake.y > height) {
                // Setting y to -r places the flake just above the top edge, so it re-enters
                // smoothly.
                flake.y = -flake.r;
                flake.x = random.nextFloat() * width;
            }
        }
    }

    private void drawAll(Canvas canvas) {
        for (Flake flake : flakes) {
            // Each flake's alpha lies in 120 to 254 and is fixed when the flake is created.
            paint.setAlpha(flake.alpha);
            canvas.drawCircle(flake.x, flake.y, flake.r, paint);
        }
    }

    class Flake {
        float x;
        float y;
        float r;
        float speed;
        int degree;
        int alpha;
    }
}
