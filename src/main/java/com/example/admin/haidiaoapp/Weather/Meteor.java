/*
 * Shows occasional meteors sliding from just above the canvas toward the lower left. Each draw
 * call may spawn one meteor, moves all of them, drops those past the left or top edge, and paints
 * the rest with one shared bitmap and paint.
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
 * 流星流程
 */
public class Meteor extends Actor {
    Paint paint = new Paint();
    Random random = new Random();
    ArrayList<_Meteor> meteors = new ArrayList<_Meteor>();
    Context context;
    Bitmap bitmap;
    /**
     * 初始化上下文
     */
    protected Meteor(Context context) {
        super(context);
        this.context = context;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap._meteor3);
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
        // About one frame in 200 gets a spawn attempt, and randomMeteor still turns it down while
        // two meteors are alive.
        if (onRandom()) {
            randomMeteor(canvasWidth, canvasHeight);
        }
        update();
        check();
        mDraw(canvas);
    }
    /**
     *  流星移出左边或者上边，则删除
     */
    private void check() {
        for (int i = 0; i < meteors.size(); i++) {
            if ((meteors.get(i).x + bitmap.getWidth()) < 0
                    || (meteors.get(i).y + bitmap.getHeight()) < 0) {
                meteors.remove(i);
            }
        }
    }

    /**
     * 初始化流星的位置，起点，速度，透明度等。
     */
    private void randomMeteor(int canvasWidth, int canvasHeight) {
        if (meteors.size() < 2) {
            _Meteor meteor = new _Meteor();
            // Start x falls between 20% and 65% of canvas width, 200 to 650 on a 1000-pixel
            // canvas, and y starts one bitmap height above the top.
            meteor.x = (int) ((0.2f + 0.45f * random.nextFloat()) * canvasWidth);
            meteor.y = 0 - bitmap.getHeight();
            meteor.speed = random.nextInt(5) + 5;
            // Faster meteors are more opaque: speed 5 to 9 gives alpha 60 to 92.
            meteor.alpha = 20 + 8 * meteor.speed;
            meteors.add(meteor);
        }
    }
/**
 * 产生流星的规则
 */
    private boolean onRandom() {
        if (random.nextInt(200) == 20) {
            return true;
        }
        return false;
    }

    private void update() {
        for (_Meteor meteor : meteors) {
            // Equal steps in x and y give a 45-degree path toward the lower left.
            meteor.x -= meteor.speed;
            meteor.y += meteor.speed;
        }
    }

    private void mDraw(Canvas canvas) {
        for (_Meteor meteor : meteors) {
            paint.setAlpha(meteor.alpha);
            canvas.drawBitmap(bitmap, meteor.x, meteor.y, paint);
        }
    }

    class _Meteor {
        int x, y;
        int speed;
        int alpha;
    }

}
