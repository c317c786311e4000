/*
 * Detects the soft keyboard by watching the window's visible frame. The bottom recorded at
 * construction is the baseline, and on each global layout a smaller bottom is reported to the
 * listener as the keyboard height.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 说明:键盘监听
 */
public class ViewObserver {
    private View view;
    private int oHeight;
    private Rect rect = new Rect();
    private kHeightListener listener;
    private int keyboardHeight;

    public interface kHeightListener {
        public void onKeyboardShow(int keyboardHeight);
    }

    /**
     * 需在键盘显示之前调用，以记录键盘未显示时的可见区域底部
     */
    public ViewObserver(Activity activity, kHeightListener listener) {
        this.listener = listener;
        this.view = activity.findViewById(android.R.id.content);
        init();
    }

    public void init() {
        view.getWindowVisibleDisplayFrame(rect);
        oHeight = rect.bottom;
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        view.getWindowVisibleDisplayFrame(rect);
                        // Fires on every layout while the bottom stays raised, so the listener may
                        // get the same height repeatedly; a hide is never reported.
                        if (rect.bottom < oHeight) {
                            calculate();
                        }
                    }
                });
    }

    private void calculate() {

        // With a baseline of 1920 and a visible bottom of 1100, this reports 820 pixels.
        keyboardHeight = oHeight - rect.bottom;
        listener.onKeyboardShow(keyboardHeight);

    }


}
