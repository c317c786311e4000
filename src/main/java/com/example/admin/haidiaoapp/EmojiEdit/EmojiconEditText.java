/*
 * Plain EditText subclass that adds only the two standard constructors and no behaviour of its
 * own.
 */
package com.example.admin.haidiaoapp.EmojiEdit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的输入框（表情是系统字符，由EmojiFragment插入）
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
