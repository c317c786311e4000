/*
 * Image view that fires a callback when a touch that starts inside one region is released. The
 * region is measured in screen fractions from the view's top-left corner: between 7 and 8 quarter
 * screen widths across and between 3 and 4 thirteenths of the screen height down. The down
 * position, not the release position, decides.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class lastView extends ImageView {
    int holeX;
    int holeY;

    private void init() {
    }

    public lastView(Context context) {
        super(context);
        init();
    }

    public lastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public lastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    float x;
    float y;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            // Returning true on down makes the view receive the following up event.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // 为获取屏幕宽、高
            holeX = m.getDefaultDisplay().getWidth();
            holeY = m.getDefaultDisplay().getHeight();

            // On a 1080 by 1920 screen this gives eX 270 and ey 147, so x must lie in (1890, 2160)
            // and y in (441, 588).
            int eX = holeX / 4;
            int ey = holeY / 13;
            if ((x > (7 * eX) && x < (8 * eX))
                    && (y > (3 * ey) && y < (4 * ey)) && callback != null)
                callback.onPicClick();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Stays null until setImageClick; releases are ignored while it is null.
     */
    Callback callback;
    public interface Callback {
        void onPicClick();
    }

    public void setImageClick(Callback callback) {
        this.callback = callback;
    }

}
