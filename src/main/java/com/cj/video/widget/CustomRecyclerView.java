/*
 * A RecyclerView that multiplies fling velocities by a scale factor per axis before the normal
 * fling runs.
 */
package com.cj.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A scale of 1.0 leaves flings unchanged.
     */
    private double xFlingScale = 1.0;
    private double yFlingScale = 1.0;

    public void setXFlingScale(double scale) {
        xFlingScale = scale;
    }

    public void setYFlingScale(double scale) {
        yFlingScale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The compound assignment truncates back to int. For example, 1000 with a scale of 0.55
        // becomes 550, and a scale of 0 zeroes that axis.
        velocityX *= xFlingScale;
        velocityY *= yFlingScale;

        return super.fling(velocityX, velocityY);
    }
}
