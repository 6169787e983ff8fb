/*
 * Fades the text view to half opacity while pressed and back to full otherwise, using the pressed
 * value of AlphaTouchImageView; setSelfBackground only sets the view background.
 */
package com.common.unit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text button that turns half transparent while pressed and draws a background of its own.
 */
public class AlphaTouchBgTextView extends AppCompatTextView {

    public AlphaTouchBgTextView(Context context) {
        super(context);
    }

    public AlphaTouchBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTouchBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelfBackground(Drawable background) {
        setBackground(background);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so the alpha follows the press; setAlpha fades the
        // whole view, background included, not only the text.
        setAlpha(isPressed() ? AlphaTouchImageView.PRESSED_ALPHA : 1f);
    }
}
