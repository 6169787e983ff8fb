/*
 * A StaggeredGridLayoutManager that scales each scroll delta per axis before scrolling, so content
 * moves faster or slower than the finger.
 */
package com.cj.video.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class CustomSGLayoutManager extends StaggeredGridLayoutManager {
    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the whole scaled amount scrolled, the unscaled dy is returned so RecyclerView counts
        // the drag as fully used; otherwise the scaled partial amount is returned. For example, dy
        // 10 with yScale 2.0 scrolls 20 and returns 10, but if only 12 could scroll it returns 12.
        int ret = super.scrollVerticallyBy((int)(dy * yScale), recycler, state);
        if (ret == (int) (dy * yScale)) {
            return dy;
        } else {
            return ret;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same rule for the horizontal axis, using xScale.
        int ret = super.scrollHorizontallyBy((int)(dx * xScale), recycler, state);
        if (ret == (int) (dx * xScale)) {
            return dx;
        } else {
            return ret;
        }
    }

    /**
     * A scale of 1.0 means no scaling. Both values are read on every scroll call.
     */
    private double xScale = 1.0;
    private double yScale = 1.0;
    public void setXScale(double scale) {
        xScale = scale;
    }

    public void setYScale(double scale) {
        yScale = scale;
    }
}
