/*
 * A Scroller that multiplies the duration of every startScroll call it receives by durationScale,
 * which defaults to 1. A 600ms scroll with scale 2 takes 1200ms, and fractional results are
 * truncated to whole milliseconds.
 */
package com.cj.video.widget.autoScroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class ScaleScroller extends Scroller {

    private double durationScale = 1;

    public ScaleScroller(Context context) {
        super(context);
    }

    public ScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double duration) {
        this.durationScale = duration;
    }

    public double getDurationScale() {
        return durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
