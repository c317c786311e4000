/*
 * Turns an sp text size into whole pixels via scaledDensity.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;

public class MyUtils {
    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5f before truncating rounds to the nearest value: 15sp × 1.5 = 22.5, plus 0.5,
        // gives 23.
        return (int) (spValue * fontScale + 0.5f);
    }
}
