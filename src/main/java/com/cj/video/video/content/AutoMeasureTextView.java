/*
 * A TextView that requests a new layout after setText only when the stored text actually differs
 * from the text it held before the call.
 */
package com.cj.video.video.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoMeasureTextView extends TextView {
    public AutoMeasureTextView(Context context) {
        super(context);
    }

    public AutoMeasureTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The old text must be read before super.setText, because afterwards getText already
        // returns the new value.
        CharSequence oldText = getText();
        super.setText(text, type);
        if (isTextChanged(oldText)) {
            // 内容发生变化才重新测量
            requestLayout();
        }
    }

    // text有变化才去requestLayout
    private boolean isTextChanged(CharSequence oldText) {
        CharSequence text = getText();
        if (text == null && oldText == null) {// 都为null
            return false;
        } else if (text == null || oldText == null) {// 其中一个为null
            return true;
        } else {
            // TextUtils.equals compares the characters themselves, so setting equal content held
            // in a new object does not trigger a relayout.
            return !TextUtils.equals(text, oldText);
        }
    }
}
