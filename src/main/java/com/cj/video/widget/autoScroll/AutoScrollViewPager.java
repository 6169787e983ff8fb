package com.cj.video.widget.autoScroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * Banner pager that loops (LoopPagerAdapter adds a copy of the last page before the first and of
 * the first after the last; landing on a copy jumps to the page it copies) and, once
 * startAutoScroll is called, moves to the next page every few seconds. A touch pauses the auto
 * scroll until the finger is lifted. Page swaps by auto scroll run slower than a fling
 * (ScaleScroller).
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL_MS = 3000;
    private static final double AUTO_SCROLL_DURATION_SCALE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter realAdapter;
    private ScaleScroller scroller;
    private boolean autoScroll;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || getRealCount() <= 1) {
                return;
            }
            setScrollDuration(AUTO_SCROLL_DURATION_SCALE);
            setCurrentItem(getCurrentItem() + 1, true);
            setScrollDuration(1);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int count = getRealCount();
                if (state != SCROLL_STATE_IDLE || count <= 1) {
                    return;
                }
                if (getCurrentItem() == 0) {
                    setCurrentItem(count, false);
                } else if (getCurrentItem() == count + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new ScaleScroller(getContext(), new DecelerateInterpolator());
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    private void setScrollDuration(double scale) {
        if (scroller != null) {
            scroller.setDurationScale(scale);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopPagerAdapter(adapter));
        if (getRealCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /** Pages of the adapter given to setAdapter, without the loop copies. */
    public int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    /** The page of the given adapter that a pager position shows. */
    public int getRealPosition(int position) {
        int count = getRealCount();
        if (count <= 1) {
            return position;
        }
        return ((position - 1) % count + count) % count;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, INTERVAL_MS);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }
}
