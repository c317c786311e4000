/*
 * Holds one full-frame background bitmap and an ordered list of actors, and paints them into a
 * canvas on each draw call. Width and height must be set before drawing, because both the
 * background's target rectangle and every actor's drawing use them.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气场景：一张铺满画面的背景图，上面按加入的顺序画各个动画层
 */
public class Scene {
    private Context context;
    private Bitmap bg;
    private Paint paint = new Paint();
    private RectF rectF = new RectF();
    /**
     * Actors are drawn in the order they were added, so later actors appear on top of earlier
     * ones. clear empties this list but keeps the background.
     */
    private List<Actor> actors = new ArrayList<>();
    private int width;
    private int height;

    public Scene(Context context) {
        this.context = context;
    }

    /**
     * 换背景图，下载失败得到的空图不替换原来的背景
     */
    public void setBg(Bitmap bg) {
        if (bg != null) {
            this.bg = bg;
        }
    }

    public void add(Actor actor) {
        actors.add(actor);
    }

    public void clear() {
        actors.clear();
    }

    /**
     * 先画背景，再让每个动画层画自己的一帧
     */
    public void draw(Canvas canvas) {
        // The whole background is stretched into 0,0 to width,height without keeping its aspect
        // ratio.
        rectF.set(0, 0, width, height);
        canvas.drawBitmap(bg, null, rectF, paint);
        for (Actor actor : actors) {
            actor.draw(canvas, width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
