package com.zensato.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar as high as the system status bar, put at the top of a page so that its content starts
 * below the status bar while the window draws under it (immersive mode).
 */
public class ImmersiveView extends View {

    public ImmersiveView(Context context) {
        super(context);
    }

    public ImmersiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                ImmersiveHelper.isSupported() ? getStatusBarHeight(getContext()) : 0);
    }

    /**
     * The system status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
