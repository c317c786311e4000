/*
 * Plays a GIF resource in a loop by decoding it into a Movie and redrawing on every animation
 * frame. setMovieResource decodes the stream, resets the start time and requests layout and
 * drawing. onMeasure sizes the view to the movie, and onDraw picks the frame from the time elapsed
 * since the first draw.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放一个GIF资源（Movie）的View，用于加载中的动画
 */
public class GifView extends View {
    private Movie movie;
    /**
     * Uptime of the first drawn frame; 0 means playback has not started.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要播放的GIF资源id（raw、drawable或mipmap）
     */
    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            // The stream is closed in finally even if decoding throws. If movie ends up null, the
            // view measures like a plain View and draws nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize keeps the movie's own size unless the parent's spec forces or caps it.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // Falls back to 1000 ms when the movie reports no duration, which avoids a modulo by zero.
        // For example, 2500 ms elapsed in a 1000 ms movie shows the frame at 500 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // Centres the movie in the view without scaling it.
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // 持续重绘，形成动画
        postInvalidateOnAnimation();
    }
}
