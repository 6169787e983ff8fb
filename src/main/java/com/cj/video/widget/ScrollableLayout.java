package com.cj.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layout whose changes ScrollableHelper's listeners receive. Its scrollable child is found
 * through ScrollableHelper.ScrollableViewProvider.
 */
public class ScrollableLayout extends LinearLayout {

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
