/*
 * Base class for the weather effects: each subclass paints one frame per draw call, using the
 * Context and a shared Matrix.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Actor {
    protected Matrix matrix = new Matrix();
    protected Context context;

    protected Actor(Context context) {
        this.context = context;
    }

    public abstract void draw(Canvas canvas, int width, int height);
}
