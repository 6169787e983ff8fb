/*
 * Makes a RecyclerView page one item at a time through a PagerSnapHelper, in the manner of a
 * ViewPager, and reports page events to a ViewPagerListener. Each scroll call stores its delta in
 * scrollOffset, and both the child attach listener and onScrollStateChanged read its sign to tell
 * the direction of travel. The snap helper and the child listener are hooked up in
 * onAttachedToWindow, and the listener is removed again on detach. Vertical scrolling is refused
 * while FullScreenLock reports that it is locked.
 */
package com.cj.video.video.smallvideo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.danmaku.ijk.media.FullScreenLock;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private static final String TAG = "ViewPagerLayoutManager";

    private ViewPagerListener listener;
    private PagerSnapHelper snapHelper;
    private RecyclerView recyclerView;

    /**
     * Registered on the RecyclerView only while the manager is attached to a window.
     */
    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The ready event fires only when the first attached child leaves the count at exactly
            // one.
            if (listener != null && getChildCount() == 1) {
                listener.onPageReady();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A non-negative last delta (a forward scroll, or none yet) reports the detach as
            // down; a negative delta reports it as up.
            if (ViewPagerLayoutManager.this.scrollOffset >= 0) {
                if (listener != null) {
                    listener.onPageDetached(true, getPosition(view));
                }
            } else {
                if (listener != null) {
                    listener.onPageDetached(false, getPosition(view));
                }
            }
            if (listener != null) {
                // When the last delta is 0, the detached position is also reported with direction
                // 0.
                if (ViewPagerLayoutManager.this.scrollOffset == 0) {
                    listener.onPageScrolled(0, getPosition(view));
                }
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        init();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    private void init() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper settles the list on a single page after each scroll or fling.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Events are sent only after scrolling has settled. The snapped view is then the page now
        // shown.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                // getPosition reads the adapter position from the layout params, so a view without
                // them is skipped.
                if (snapView.getLayoutParams() == null) {
                    return;
                }
                int position = getPosition(snapView);
                // Page events are sent only when one or two children are attached.
                if (listener != null && (getChildCount() == 1 || getChildCount() == 2)) {
                    // For example, with 10 items, settling on position 9 after dy = 25 reports
                    // isLastPage as true and down as true, followed by onPageScrolled(1, 9).
                    listener.onPageSelected(position, position == getItemCount() - 1, scrollOffset > 0);
                    if (scrollOffset > 0) {
                        listener.onPageScrolled(1, position);
                    } else {
                        listener.onPageScrolled(-1, position);
                    }
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is stored before scrolling so later callbacks know the direction. An exception
        // from the scroll is printed and reported as 0 pixels scrolled.
        scrollOffset = dy;
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stores the delta the same way as the vertical path, but without the exception guard.
        scrollOffset = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setListener(ViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false here stops both drags and programmatic vertical scrolls from moving the
        // list while the lock is on.
        if (FullScreenLock.isLock()) {
            return false;
        }
        return super.canScrollVertically();
    }

    /**
     * The last dy or dx passed to a scroll method. Its sign gives the direction, and it is 0 until
     * the first scroll.
     */
    private int scrollOffset;
}
