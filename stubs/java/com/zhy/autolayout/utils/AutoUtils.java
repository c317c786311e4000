// Small working replacement of AutoLayout (com.zhy.autolayout), written from the app's callers: scales sizes given
// for a 720x1280 design to the screen (horizontal ones by width, vertical ones by height).
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    /**
     * The design size is fixed at 720x1280 in this stub, while AutoLayout reads it from the app's
     * manifest meta-data.
     */
    private static final int DESIGN_WIDTH = 720, DESIGN_HEIGHT = 1280;
    // 已缩放过的控件（列表复用时不再缩放）
    private static final Set<View> AUTO = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<View> SIZED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** 宽高、外边距、内边距和字号 */
    public static void auto(View view) {
        autoSize(view);
        if (!AUTO.add(view)) return;
        view.setPadding(w(view.getPaddingLeft()), h(view.getPaddingTop()), w(view.getPaddingRight()), h(view.getPaddingBottom()));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(w(lp.leftMargin), h(lp.topMargin), w(lp.rightMargin), h(lp.bottomMargin));
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * screen().widthPixels / DESIGN_WIDTH);
        }
    }

    /** 只缩放宽高 */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !SIZED.add(view)) return;
        if (lp.width > 0) lp.width = w(lp.width);
        if (lp.height > 0) lp.height = h(lp.height);
        view.setLayoutParams(lp);
    }

    public static int getPercentHeightSize(int val) {
        return h(val);
    }

    private static int w(int val) {
        return val * screen().widthPixels / DESIGN_WIDTH;
    }

    private static int h(int val) {
        return val * screen().heightPixels / DESIGN_HEIGHT;
    }

    private static android.util.DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
