package com.dalvavex.video.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager that centers the target item when scrolling.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Creates a vertical linear layout manager with default options.
     *
     * @param context host context
     */
    public CenterLayoutManager(Context context) {
        super(context);
    }

    /**
     * Creates a linear layout manager with explicit orientation.
     *
     * @param context     Host context.
     * @param orientation Layout orientation (VERTICAL or HORIZONTAL).
     * @param reverse     true if layout should be reversed, false otherwise.
     */
    public CenterLayoutManager(Context context, int orientation, boolean reverse) {
        super(context, orientation, reverse);
    }

    /**
     * XML attribute based constructor.
     *
     * @param context       Host context.
     * @param attrs         Inflated attributes.
     * @param defStyleAttr  Default attribute style resource id.
     * @param defStyleRes   Default style resource id.
     */
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Smoothly scrolls to a position while centering it in the viewport.
     *
     * @param recyclerView      RecyclerView being controlled.
     * @param state             Current RecyclerView state.
     * @param position          Target adapter position to scroll to.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Replaces the default scroller so smooth scrolls stop with the target centered, not just
        // brought into view.
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        /**
         * Creates a smooth scroller that centers the target item.
         *
         * @param context Host context.
         */
        CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Calculates scroll distance so the target stays centered.
         *
         * @param viewStart         Target view start offset.
         * @param viewEnd           Target view end offset.
         * @param boxStart          Viewport start offset.
         * @param boxEnd            Viewport end offset.
         * @param snapPreference    Snap hint from the layout manager.
         * @return delta distance in pixels.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the distance from the view's center to the viewport's center, ignoring
            // snapPreference. For example, box 0..1000 (center 500) and view 800..1000 (center
            // 900) give -400. Integer division truncates odd sizes.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
