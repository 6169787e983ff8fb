/*
 * A ViewPager that ignores all touch input in landscape, so pages can only change from code there;
 * in portrait it behaves like a normal ViewPager.
 */
package com.cj.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class LandscapeNoScrollViewPager extends ViewPager{

    public LandscapeNoScrollViewPager(Context context) {
        super(context);
    }

    public LandscapeNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ScreenHelper.isLandscape(getContext())){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Orientation is checked on every event, so a rotation takes effect at once, and the pager
        // never takes gestures away from its pages in landscape.
        if(ScreenHelper.isLandscape(getContext())){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
