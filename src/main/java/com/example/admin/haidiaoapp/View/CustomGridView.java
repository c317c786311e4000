/*
 * Adds nothing to NoScrollGridView, so it measures itself to the full height of all its cells in
 * the same way.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册列表条目中的图片格子，高度展开显示全部图片
 */
public class CustomGridView extends NoScrollGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
