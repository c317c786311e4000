/*
 * Animates a single cloud bitmap drawn at twice its size. The first draw call only sets things up:
 * it decodes the bitmap and centres it at 5.8% of the width and 29% of the height. Later calls
 * move it 1 px right and 1.5 px up per frame and draw it. Only the horizontal position wraps
 * around.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.admin.haidiaoapp.R;

public class Cloudy2 extends Actor {
    Paint paint = new Paint();
    Bitmap frame;
    boolean isInit;
    float initPositionX;
    float initPositionY;

    RectF box = new RectF();
    RectF targetBox = new RectF();

    protected Cloudy2(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        if (!isInit) {
            initPositionX = width * 0.058f;
            initPositionY = height * 0.29f;

            frame = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cloud3);
            box.set(0,0, frame.getWidth(), frame.getHeight());
            matrix.reset();
            matrix.setScale(2.0f, 2.0f);
            // The scaled bounds are used to centre the image on its starting point.
            matrix.mapRect(targetBox, box);
            matrix.postTranslate(initPositionX - targetBox.width()/2, initPositionY - targetBox.height()/2);

            isInit = true;
        }
        else {
            matrix.postTranslate(1.0f, -1.5f);
            matrix.mapRect(targetBox, box);
            if(targetBox.left > width) {
                // Moving left by the current right edge puts the right edge at 0, so the cloud
                // comes back in fully from the left.
                matrix.postTranslate(-targetBox.right, 0);
            }
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}
