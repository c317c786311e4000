/*
 * Displays text in which each character outside the Basic Multilingual Plane gets a span that
 * rescales it by spacailVar and, when aligment is 0, shifts it so its bottom meets the surrounding
 * text's bottom. The spans are attached inside setText, and EmojiSpan reads both fields each time
 * the text is measured and drawn. Spans are only created if setText sees a non-default setting, so
 * the setters have to run before the text is set.
 */
package com.example.admin.haidiaoapp.EmojiEdit;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情文字的TextView。表情是系统字符，可按比例缩放（setSpacailVar）并选对齐方式（setAligment）。
 */
public class EmojiTextView extends TextView {
    // 表情相对文字大小的比例
    private float spacailVar = 1f;
    // 0：表情与文字底部对齐，1：与基线对齐
    private int aligment = 1;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacailVar(float spacailVar) {
        this.spacailVar = spacailVar;
    }

    public void setAligment(int aligment) {
        this.aligment = aligment;
    }

    /**
     * 开启换行方案：逐字换行，表情与中英文混排时行尾整齐
     */
    public void setSolutionPlanOpen() {
        // Break strategies exist from API 23; on older devices the call is skipped and the default
        // line breaking stays.
        if (Build.VERSION.SDK_INT >= 23) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With the default scale and baseline alignment no span would change anything, so the text
        // passes through untouched; a null text also goes straight to super.
        if (text != null && (spacailVar != 1f || aligment == 0)) {
            SpannableString s = new SpannableString(text);
            // Steps by code point rather than by char: a supplementary character is a surrogate
            // pair, so n is 2 and the span covers both halves, e.g. an emoji at index 4 gets a
            // span from 4 to 6.
            for (int i = 0; i < text.length(); ) {
                int cp = Character.codePointAt(text, i);
                int n = Character.charCount(cp);
                if (Character.isSupplementaryCodePoint(cp)) {
                    s.setSpan(new EmojiSpan(), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i += n;
            }
            text = s;
        }
        super.setText(text, type);
    }

    private class EmojiSpan extends MetricAffectingSpan {
        @Override
        public void updateMeasureState(TextPaint p) {
            apply(p);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            apply(p);
        }

        /**
         * Runs for both measuring and drawing, so the laid-out width matches the drawn glyph size.
         * The descent is read before resizing. With aligment 0 the baseline moves by the old minus
         * the new descent, e.g. a descent of 10 at scale 0.5 becomes 5 and the shift is 5, so the
         * smaller glyph's bottom lands on the surrounding text's descent line.
         */
        private void apply(TextPaint p) {
            float descent = p.descent();
            p.setTextSize(p.getTextSize() * spacailVar);
            if (aligment == 0) {
                p.baselineShift += (int) (descent - p.descent());
            }
        }
    }
}
