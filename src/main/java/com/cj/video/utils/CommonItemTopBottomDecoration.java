/*
 * ItemDecoration that gives every item view the same top and bottom offset in pixels, fixed at
 * construction.
 */
package com.cj.video.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView顶部和底部的视图修饰类
 */
public class CommonItemTopBottomDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "CommonItemTopBottomDecoration";

    private final int bottomSpacing;
    private int topSpacing;

    public CommonItemTopBottomDecoration(int topSpacing, int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
        this.topSpacing = topSpacing;
    }

    /**
     * Leaves topSpacing at its default 0, so only the bottom gap is added.
     */
    public CommonItemTopBottomDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to each child, so with top 8 and bottom 12 two adjacent items end up 20 pixels
        // apart.
        outRect.bottom = bottomSpacing;
        outRect.top = topSpacing;
    }

}
