/*
 * A LinearLayout that can move itself partly below its parent's bottom edge by using a negative
 * bottom margin. The offset is the bottom tab height minus 9 dp.
 */
package com.cj.video.video.content;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;

import com.common.unit.ScreenUtils;

public class VideoFullProgressRoot extends LinearLayout {
    /**
     * Computed once per instance from the application context. Example: a 56 dp tab at density 3
     * is 168 px; minus 27 px leaves 141 px.
     */
    private final int bottomOffset = AppContext.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.home_bottom_tab_h) - ScreenUtils.dpToPx(AppContext.getContext(), 9.0F);

    public VideoFullProgressRoot(Context context) {
        super(context);
    }

    public VideoFullProgressRoot(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void shiftBelowScreen() {
        // The parent must be a RelativeLayout, or the cast fails. setMargins sets the left, top
        // and right margins to zero and keeps only the negative bottom margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(0, 0, 0, -bottomOffset);
        setLayoutParams(params);
    }

}
