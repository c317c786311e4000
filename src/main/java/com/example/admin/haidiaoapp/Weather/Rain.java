/*
 * Animates rain as short slanted white lines, keeping a list of drops that grows by one per frame
 * up to value. Each draw adds a drop while below the limit and moves every drop down and slightly
 * left. Drops that pass the bottom are recycled to just above the top, and each is drawn with its
 * own alpha.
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
 * 下雨：最多 value 条雨丝斜着落下，雨越大条数越多
 */
public class Rain extends Actor {
    Paint paint = new Paint();
    Random random = new Random();
    /**
     * Maximum number of drops; 0 or less draws nothing.
     */
    int value;
    List<Drop> drops = new ArrayList<>();

    public Rain(Context context, int value) {
        super(context);
        this.value = value;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 每帧加一条，直到 value 条，雨是慢慢下大的
        if (drops.size() < value) {
            drops.add(randomDrop(width, height));
        }
        update(width, height);
        drawAll(canvas);
    }

    private Drop randomDrop(int width, int height) {
        Drop drop = new Drop();
        // 从顶上往下，x 多给两成宽度，斜落后也能盖满右边
        drop.x = random.nextFloat() * width * 1.2f;
        // Starts up to one screen height above the top, which spreads out when the first drops
        // arrive.
        drop.y = -random.nextFloat() * height;
        drop.len = 20 + random.nextInt(30);
        // Falls 15 to 29px per frame and drifts left by a quarter of that, so a speed-20 drop
        // moves 5px left each frame.
        drop.speed = 15 + random.nextInt(15);
        // Alpha from 80 to 199 varies the brightness between drops.
        drop.alpha = 80 + random.nextInt(120);
        return drop;
    }

    private void update(int width, int height) {
        for (Drop drop : drops) {
            drop.y += drop.speed;
            drop.x -= drop.speed / 4f;
            // 落出底边的雨丝回到顶上重新落
            if (drop.y > height) {
                // Places the drop its own length above the top, so it slides into view rather than
                // appearing suddenly.
                drop.y = -drop.len;
                drop.x = random.nextFloat() * width * 1.2f;
            }
        }
    }

    private void drawAll(Canvas canvas) {
        for (Drop drop : drops) {
            paint.setAlpha(drop.alpha);
            // The line leans left by a quarter of its length, which matches the drop's drift of
            // speed / 4 per frame.
            canvas.drawLine(drop.x, drop.y, drop.x - drop.len / 4f, drop.y + drop.len, paint);
        }
    }

    class Drop {
        float x;
        float y;
        int len;
        int speed;
        int alpha;
    }
}
