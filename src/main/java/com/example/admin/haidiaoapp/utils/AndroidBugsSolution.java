/*
 * Listens for global layout on the content view's first child and resizes that child itself. While
 * the keyboard is up it sets the child to the visible window height; otherwise it sets it back to
 * match_parent. The content view must already have a child when assistActivity is called. The
 * layout listener holds the created object, so the object stays alive.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏(透明状态栏)时adjustResize不起作用：键盘弹出时自己把内容区缩到可见高度，
 * 并记下键盘高度("keyboard")，通知键盘弹出(1)或收起(0)
 */
public class AndroidBugsSolution {

    public interface OnKeyboardListener {
        void onKeyboardChanged(int state);
    }

    public static void assistActivity(Activity activity, OnKeyboardListener listener) {
        new AndroidBugsSolution(activity, listener);
    }

    private final View child;
    private final OnKeyboardListener listener;
    private int usableHeightPrevious;

    private AndroidBugsSolution(final Activity activity, OnKeyboardListener listener) {
        this.listener = listener;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild(activity);
            }
        });
    }

    private void resizeChild(Activity activity) {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Each requestLayout below triggers another global layout. Returning when the height is
        // unchanged stops that loop, and a height of zero or less is ignored.
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int heightSansKeyboard = child.getRootView().getHeight();
        int keyboardHeight = heightSansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // The change counts as a keyboard only if it hides more than a quarter of the root. For
        // example, a root of 1920 and a visible height of 1000 give 920, which is more than 480.
        if (keyboardHeight > heightSansKeyboard / 4) {
            // 键盘弹出
            params.height = usableHeightNow;
            // The stored value is root height minus visible bottom, which leaves out the top
            // inset. With top 60 and bottom 1060 it stores 860, not 920.
            PreferencesUtils.putInt(activity, "keyboard", heightSansKeyboard - r.bottom);
            listener.onKeyboardChanged(1);
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listener.onKeyboardChanged(0);
        }
        child.requestLayout();
    }
}
