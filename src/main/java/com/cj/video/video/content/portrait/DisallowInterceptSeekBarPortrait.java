/*
 * Extends the seek bar's touch-delegate setup. Each time the base class injects its delegate, an
 * ExpandedTouchDelegate built from this seek bar and the root view's home_tablayout view is also
 * set on that layout. The layout lookup and the delegate are created once and reused on later
 * calls.
 */
package com.cj.video.video.content.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.R;

import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar;

import app.video.ExpandedTouchDelegate;

public class DisallowInterceptSeekBarPortrait extends DisallowInterceptSeekBar {
    private ViewGroup homeTabLayout;
    public DisallowInterceptSeekBarPortrait(Context context) {
        this(context, null);
    }

    public DisallowInterceptSeekBarPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisallowInterceptSeekBarPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TouchDelegate touchDelegate;
    @Override
    protected void injectTouchDelegate() {
        super.injectTouchDelegate();
        updateTouchDelegate();
    }

    /**
     * When home_tablayout is not in the hierarchy yet, no delegate is made and both lookups run
     * again on the next call. Once it is found, the same delegate is set on the layout again every
     * time.
     */
    private void updateTouchDelegate() {
        if (touchDelegate == null) {
            if (homeTabLayout == null) {
                View rootView = getRootView();
                if (rootView !=null && rootView instanceof ViewGroup) {
                    homeTabLayout = ((ViewGroup) rootView).findViewById(R.id.home_tablayout);
                }
            }
            if (homeTabLayout != null) {
                touchDelegate = new ExpandedTouchDelegate(this, homeTabLayout);
            }
        }
        if (homeTabLayout != null && touchDelegate != null) {
            homeTabLayout.setTouchDelegate(touchDelegate);
        }
    }
}
