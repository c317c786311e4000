/*
 * Measures as a GridView under an AT_MOST height too large to bind, so it grows to show every row
 * and leaves scrolling to its parent. CustomGridView inherits this behaviour.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度展开显示全部格子（放在ScrollView中使用）
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
