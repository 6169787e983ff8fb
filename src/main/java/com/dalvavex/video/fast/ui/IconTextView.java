/*
 * Centers a left compound drawable and the text together as one block across the view's width, by
 * shifting the canvas before the normal TextView drawing runs. With no left drawable it draws
 * exactly like a plain TextView.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {

    private float iconHeight;
    private float iconWidth;

    private Bitmap iconBitmap;
    private Context context;

    public IconTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Only stores the context. The attribute set is not read here.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
    }

    // Shifts the canvas so that the left drawable and the text are centered together.
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables() is the left drawable. Top, right and bottom
            // drawables play no part in the shift.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawable.getIntrinsicWidth();
                // The text is measured as one unbroken run. For example, a 300px-wide view with
                // 100px of text, a 24px icon and 8px padding gives a 132px body, so the canvas
                // moves (300 - 132) / 2 = 84px right.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The translation must come before super.onDraw so that the icon and the text are
                // both drawn at the shifted position.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
