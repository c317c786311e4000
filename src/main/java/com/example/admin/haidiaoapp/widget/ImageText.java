/*
 * A vertical LinearLayout that builds its own ImageView above a TextView, both centered. Its
 * setters forward straight to those two children.
 */
package com.example.admin.haidiaoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上图下文的步骤标题（认证步骤条用）
 */
public class ImageText extends LinearLayout {
    private ImageView image;
    private TextView text;

    public ImageText(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also ends here. The children are created in code, so XML
     * attributes reach only the LinearLayout through super. The add order puts the image on top.
     */
    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    /**
     * 文字颜色
     */
    public void setColor(int color) {
        text.setTextColor(color);
    }
}
