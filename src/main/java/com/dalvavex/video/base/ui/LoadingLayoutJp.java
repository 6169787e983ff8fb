/*
 * A RelativeLayout with no behaviour of its own. Each constructor only passes its arguments to the
 * matching superclass constructor.
 */
package com.dalvavex.video.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadingLayoutJp extends RelativeLayout {

    /**
     * Log tag constant, not read by any code in this class.
     */
    private static final String TAG = "LottieAnimLoadingLayout";

    public LoadingLayoutJp(Context context) {
        super(context);
    }

    public LoadingLayoutJp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayoutJp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
