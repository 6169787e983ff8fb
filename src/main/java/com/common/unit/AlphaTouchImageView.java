/*
 * Fades the image view to half opacity while pressed by setting its alpha on each drawable state
 * change.
 */
package com.common.unit;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image button that turns half transparent while pressed.
 */
public class AlphaTouchImageView extends AppCompatImageView {
    /**
     * Package-private so AlphaTouchBgTextView uses the same pressed alpha.
     */
    static final float PRESSED_ALPHA = 0.5f;

    public AlphaTouchImageView(Context context) {
        super(context);
    }

    public AlphaTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Any other state change, such as focus, resets the alpha to 1 unless the view is pressed.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
