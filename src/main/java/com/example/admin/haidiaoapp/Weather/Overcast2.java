/*
 * Draws one cloud bitmap at twice its size, moving right by 1 pixel per frame and wrapping to the
 * left edge once it leaves on the right. The first draw call only decodes and places the bitmap
 * without drawing; each later call moves, wraps and paints it through the inherited matrix, higher
 * and slower than Overcast.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.admin.haidiaoapp.R;

public class Overcast2 extends Actor {
    Paint paint = new Paint();
    Bitmap frame;

    RectF box = new RectF();
    RectF targetBox = new RectF();
    float initPositionX;
    float initPositionY;
    boolean isInit;

    protected Overcast2(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {

        if (!isInit) {
            initPositionX = canvasWidth * 0.039f;
            initPositionY = canvasHeight * 0.22f;
            frame = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud1);
            box.set(0, 0, frame.getWidth(), frame.getHeight());
            matrix.reset();
            matrix.setScale(2, 2);
            matrix.mapRect(targetBox, box);
            // Centers the doubled cloud on a point 3.9% across and 22% down the canvas.
            matrix.postTranslate(initPositionX - targetBox.width() / 2, initPositionY - targetBox.height()/2);
            isInit = true;
        } else {
            matrix.postTranslate(1f, 0);
            matrix.mapRect(targetBox, box);
            if (targetBox.left > canvasWidth) {
                // The shift by -right moves the box so its right edge lands on x = 0: left 1081,
                // right 1481 becomes left -400, right 0.
                matrix.postTranslate(-targetBox.right, 0);
            }
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}
