/*
 * Animates up to two bird bitmaps flying from the lower left toward the upper right, shrinking as
 * they go. Each draw call may spawn a bird, then moves every bird one step. Birds past the right
 * or top edge are removed, and the rest are drawn through the inherited matrix.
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

/**
 * 晴天飞鸟：从左下方往右上方飞走，越飞越小，最多同时两只
 */
public class BirdUp extends Actor {
    Paint paint = new Paint();
    Random random = new Random();
    Bitmap bitmap;
    ArrayList<Bird> birds = new ArrayList<>();

    public BirdUp(Context context) {
        super(context);
        paint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weather_bird);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 约 150 帧出一只
        if (birds.size() < 2 && random.nextInt(150) == 7) {
            Bird bird = new Bird();
            // Starts within the left 30% of the width and between 50% and 70% of the height.
            bird.x = width * 0.3f * random.nextFloat();
            bird.y = height * (0.5f + 0.2f * random.nextFloat());
            bird.scale = 1.0f;
            // Speed is 2 to 4 px per frame, and y rises at 0.6 of it, so a speed-3 bird climbs
            // 1.8px per frame.
            bird.speed = 2 + random.nextInt(3);
            birds.add(bird);
        }
        for (int i = 0; i < birds.size(); i++) {
            Bird bird = birds.get(i);
            bird.x += bird.speed;
            bird.y -= bird.speed * 0.6f;
            // After 300 frames the scale is about 0.997^300 ≈ 0.41.
            bird.scale *= 0.997f;
            // 飞出右边或上边就去掉
            if (bird.x > width || bird.y + bitmap.getHeight() < 0) {
                birds.remove(i);
                // Steps the index back so the bird that shifted into slot i is not skipped.
                i--;
                continue;
            }
            matrix.reset();
            // setScale replaces the matrix; the translate then puts the scaled bitmap's top-left
            // corner at the bird's position.
            matrix.setScale(bird.scale, bird.scale);
            matrix.postTranslate(bird.x, bird.y);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    class Bird {
        float x;
        float y;
        float scale;
        int speed;
    }
}
