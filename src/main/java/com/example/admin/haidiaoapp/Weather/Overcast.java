/*
 * Draws one cloud bitmap at twice its size, drifting right by 1.6 pixels per frame and wrapping
 * round to the left edge after leaving on the right. The first draw call only decodes and
 * positions the bitmap and draws nothing; later calls move, wrap and paint it, with all placement
 * held in the inherited matrix.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.admin.haidiaoapp.R;

public class Overcast extends Actor {
    Paint paint = new Paint();

    Bitmap frame;

    RectF box = new RectF();
    RectF targetBox = new RectF();
    float initPositionX;
    float initPositionY;
    boolean isInit;

    protected Overcast(Context context) {
        super(context);
        paint.setAntiAlias(true);

    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {

        if (!isInit) {
            initPositionX = canvasWidth * 0.039f;
            initPositionY = canvasHeight * 0.3f;
            frame = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud1);
            box.set(0, 0, frame.getWidth(), frame.getHeight());
            matrix.reset();
            matrix.setScale(2, 2);
            matrix.mapRect(targetBox, box);
            // Centers the doubled cloud on a point 3.9% across and 30% down the canvas.
            matrix.postTranslate(initPositionX - targetBox.width() / 2, initPositionY - targetBox.height()/2);
            isInit = true;
        } else {
            matrix.postTranslate(1.6f, 0);
            matrix.mapRect(targetBox, box);
            if (targetBox.left > canvasWidth) {
                // Once the left edge passes the canvas width, shifting by -right leaves the box
                // just off the left edge: left 1100, right 1500 becomes left -400, right 0.
                matrix.postTranslate(-targetBox.right, 0);
            }
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}
