/*
 * Animates a set of sprites that drift across the screen for the haze scene. The constructor loads
 * three sprite bitmaps and the screen size. It then builds one StarInfo per sprite, with a random
 * scale, opacity, speed and one of four directions. Each draw call paints every sprite at its
 * scaled position, sends any sprite that has left the screen back to its home point in
 * STAR_LOCATION, and then moves it one step. All motion state lives in the StarInfo list, which is
 * built once and only changed in place afterwards.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.example.admin.haidiaoapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HazeFall extends Actor {

    private Resources mResources;
    private Paint paint = new Paint();
    /**
     * Direction codes stored in StarInfo.direction; their values 0 to 3 match the range of
     * Random.nextInt(4) in getStarDirection.
     */
    private final int LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3;

    /**
     * Home points as fractions of screen width and height, one pair per sprite index; {0.5f, 0.2f}
     * on a 1080 by 1920 screen gives pixel (540, 384).
     */
    final private static float[][] STAR_LOCATION = {{0.5f, 0.2f}, {0.68f, 0.35f},
            {0.5f, 0.05f}, {0.15f, 0.15f}, {0.5f, 0.5f}, {0.15f, 0.8f},
            {0.2f,  0.3f}, {0.77f, 0.4f}, {0.75f, 0.5f}, {0.8f, 0.55f},
            {0.9f, 0.6f}, {0.1f, 0.7f}, {0.1f, 0.1f}, {0.7f, 0.8f},
            {0.5f, 0.6f}};

    /**
     * Number of sprites built and drawn; at 14, only the first 14 of the 15 home points are read,
     * and it must not exceed the length of STAR_LOCATION.
     */
    private int mStarCount = 14;

    private ArrayList<StarInfo> mStarInfos = new ArrayList<StarInfo>();

    private Rect mStarOneSrcRect;

    private Rect mStarTwoSrcRect;

    private Rect mStarThreeSrcRect;

    private Bitmap mStarOne;

    private Bitmap mStarTwo;

    private Bitmap mStarThree;

    private Bitmap mBackBitmap;

    private int mStarOneWidth, mStarOneHeight;

    private int mStarTwoWidth, mStarTwoHeight;

    private int mStarThreeWidth, mStarThreeHeight;

    private int mBackWidth, mBackHeight;

    /**
     * Screen size in pixels from the default display, used for home points and the off-screen test
     * in place of the canvas size passed to draw.
     */
    private int mTotalWidth, mTotalHeight;

    private int mFloatTransLowSpeed, mFloatTransMidSpeed, mFloatTransFastSpeed;

    private int curFrameIndex;
    private List<Bitmap> frames = new ArrayList<Bitmap>();
    private RectF box = new RectF();
    private RectF targetBox = new RectF();
    private float initPositionX;
    private float initPositionY;
    private boolean isInit;
    private long lastTime;

    protected HazeFall(Context context) {
        super(context);
        this.paint.setAntiAlias(true);

        mResources = context.getResources();

        // initBitmapInfo must run first, because initStarInfo reads the screen size and the three
        // speeds it sets; run the other way round, every sprite would sit at 0 with speed 0.
        initBitmapInfo();
        initStarInfo();
    }

    private void initBitmapInfo() {

        mBackBitmap = ((BitmapDrawable) mResources
                .getDrawable(R.drawable.sand_storm_point_l)).getBitmap();
        mBackWidth = mBackBitmap.getWidth();
        mBackHeight = mBackBitmap.getHeight();

        mStarOne = ((BitmapDrawable) mResources
                .getDrawable(R.drawable.sand_storm_rain_l)).getBitmap();
        mStarOneWidth = mStarOne.getWidth();
        mStarOneHeight = mStarOne.getHeight();

        mStarTwo = ((BitmapDrawable) mResources
                .getDrawable(R.drawable.sand_storm_rain_m)).getBitmap();
        mStarTwoWidth = mStarTwo.getWidth();
        mStarTwoHeight = mStarTwo.getHeight();

        mStarThree = ((BitmapDrawable) mResources
                .getDrawable(R.drawable.sand_storm_rain_s)).getBitmap();
        mStarThreeWidth = mStarThree.getWidth();
        mStarThreeHeight = mStarThree.getHeight();

        // The int casts truncate the dip conversion: at density 2.0 the speeds are 1, 1 and 2
        // pixels, and at density 1.0 the low speed becomes 0, so a sprite given it does not move.
        mFloatTransLowSpeed = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, mResources.getDisplayMetrics());
        mFloatTransMidSpeed = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.75f, mResources.getDisplayMetrics());
        mFloatTransFastSpeed = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, mResources.getDisplayMetrics());

        // Reads the full display size through the window service; these bounds decide when a
        // sprite is sent home in draw.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mTotalWidth = outMetrics.widthPixels;
        mTotalHeight = outMetrics.heightPixels;

    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
        for (int index = 0; index < mStarCount; index++) {
            drawStarDynamic(index, mStarInfos.get(index), canvas, paint);
            float[] starLocation = STAR_LOCATION[index];
            // A sprite is off-screen when x or y is at or below 0 or beyond the screen size; it is
            // put back on its home point, and because resetStarFloat runs afterwards it already
            // takes one step away from home in this frame.
            if (mStarInfos.get(index).xLocation > mTotalWidth || mStarInfos.get(index).xLocation <= 0) {
                mStarInfos.get(index).xLocation = (int) (starLocation[0] * mTotalWidth);
                mStarInfos.get(index).yLocation = (int) (starLocation[1] * mTotalHeight);
            }
            if (mStarInfos.get(index).yLocation > mTotalHeight || mStarInfos.get(index).yLocation <= 0) {
                mStarInfos.get(index).xLocation = (int) (starLocation[0] * mTotalWidth);
                mStarInfos.get(index).yLocation = (int) (starLocation[1] * mTotalHeight);
            }
            resetStarFloat(mStarInfos.get(index));
        }


    }


    /**
     * Get the size for the star,which can be from 0.4 to 0.9f
     *
     * @param min min size,min = 0.4f
     * @param max max size,max = 0.9f
     * @return size for the star of sky,0.4f~0.9f
     */
    private float getStarSize(float min, float max) {
        // Rejection sampling keeps drawing until a value lies strictly between min and max, so for
        // 0.4 and 0.9 about half the draws are kept; min must be below max and within 0 to 1, or
        // the loop does not end.
        float size = (float) Math.random();
        while (!(min < size) || !(size < max)) {
            size = (float) Math.random();
        }
        return size;
    }

    /**
     * Picks one of the four travel directions at random
     */
    private int getStarDirection() {
        // A fresh Random is made on each call; the switch maps each draw onto the constant of the
        // same value, so the result is simply nextInt(4).
        Random random = new Random();
        int direction = random.nextInt(4);
        switch (direction) {
            case 0:
                direction = LEFT;
                break;
            case 1:
                direction = RIGHT;
                break;
            case 2:
                direction = TOP;
                break;
            case 3:
                direction = BOTTOM;
                break;
        }
        return direction;
    }

    private void initStarInfo() {
        float[] starLocation;
        Random random = new Random();
        for (int index = 0; index < mStarCount; index++) {
            float svgSize = getStarSize(0.4f, 0.9f);
            starLocation = STAR_LOCATION[index];
            StarInfo starInfo = new StarInfo();
            starInfo.sizePercent = svgSize;
            // Speed tier picked uniformly from the three step sizes; nextInt(3) only yields 0 to
            // 2, so the default branch is never reached.
            int floatSpeedType = random.nextInt(3);
            switch (floatSpeedType) {
                case 0:
                    starInfo.speed = mFloatTransLowSpeed;
                    break;
                case 1:
                    starInfo.speed = mFloatTransMidSpeed;
                    break;
                case 2:
                    starInfo.speed = mFloatTransFastSpeed;
                    break;
                default:
                    starInfo.speed = mFloatTransMidSpeed;
                    break;
            }
            // Opacity fraction between 0.3 and 0.8, turned into a paint alpha of about 76 to 204
            // in drawStarDynamic.
            starInfo.alpha = getStarSize(0.3f, 0.8f);
            starInfo.xLocation = (int) (starLocation[0] * mTotalWidth);
            starInfo.yLocation = (int) (starLocation[1] * mTotalHeight);
            Log.i("myLog", "xLocation = "+starInfo.xLocation+"--"+"yLocation = "+starInfo.yLocation);
            Log.i("myLog", "stoneSize = "+svgSize+"---"+"stoneAlpha = "+starInfo.alpha);
            starInfo.direction = getStarDirection();
            mStarInfos.add(starInfo);
        }

    }

    /**
     * draw the dynamic star in the sky
     */
    private void drawStarDynamic(int index, StarInfo starInfo, Canvas canvas,
                                 Paint paint) {
        Bitmap bitmap;
        Rect srcRect;
        float alpha = starInfo.alpha;


        int xLocation = starInfo.xLocation;
        int yLocation = starInfo.yLocation;
        float sizePercent = starInfo.sizePercent;

        // Dividing by the scale and then scaling the canvas by the same factor puts the top-left
        // corner back near the stored position. For example, x = 540 at scale 0.5 becomes 1080,
        // and the 0.5 canvas scale maps it back to 540 while the bitmap is drawn at half size.
        xLocation = (int) (xLocation / sizePercent);
        yLocation = (int) (yLocation / sizePercent);

        // Resize after the calculation to draw Rect
        Rect r = new Rect();
        // Bitmap choice by index: 0, 3, 6, 9 and 12 use mStarOne; 2, 4, 8 and 10 use mStarThree;
        // 1, 5, 7, 11 and 13 use mStarTwo.
        if (index % 3 == 0) {
            bitmap = mStarOne;
            srcRect = mStarOneSrcRect;
            r.set(xLocation, yLocation, xLocation + mStarOneWidth,
                    yLocation + mStarOneHeight);
        } else if (index % 2 == 0) {
            bitmap = mStarThree;
            srcRect = mStarThreeSrcRect;
            r.set(xLocation, yLocation, xLocation + mStarThreeWidth,
                    yLocation + mStarThreeHeight);
        } else {
            bitmap = mStarTwo;
            srcRect = mStarTwoSrcRect;
            r.set(xLocation, yLocation, xLocation + mStarTwoWidth,
                    yLocation + mStarTwoHeight);
        }
        paint.setAlpha((int) (255 * alpha));
        // Saving and restoring keeps the scale local to this sprite, so the next sprite starts
        // from the unscaled canvas.
        canvas.save();
        canvas.scale(sizePercent, sizePercent);
        canvas.drawBitmap(bitmap, srcRect, r, paint);
        canvas.restore();
    }

    /**
     * regain float the star,the coordinates to reset
     */
    private void resetStarFloat(StarInfo starInfo) {
        // Moves the sprite one step of its own speed along its fixed direction; TOP lowers y and
        // BOTTOM raises it, since canvas y grows downward.
        switch (starInfo.direction) {
            case LEFT:
                starInfo.xLocation -= starInfo.speed;
                break;
            case RIGHT:
                starInfo.xLocation += starInfo.speed;
                break;
            case TOP:
                starInfo.yLocation -= starInfo.speed;
                break;
            case BOTTOM:
                starInfo.yLocation += starInfo.speed;
                break;
        }
    }

    /**
     * Mutable state for one sprite: position in unscaled screen pixels, scale, opacity, step size
     * and direction code.
     */
    private class StarInfo {
        int xLocation;
        int yLocation;
        float sizePercent;
        float alpha;
        int speed;
        int direction;
    }

}
