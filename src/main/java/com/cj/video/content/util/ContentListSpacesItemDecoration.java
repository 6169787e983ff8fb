/*
 * Adds a fixed gap above every RecyclerView item by setting only the top offset; the other sides
 * keep their default zero.
 */
package com.cj.video.content.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 视频列表分隔线专用
 */
public class ContentListSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "ContentListSpacesItemDecoration";

    private final int spacing;

    public ContentListSpacesItemDecoration(int space) {
        // Spacing is in pixels, as passed in.
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
    }
}
