/*
 * ValueAnimator that marks cancellation in a public flag and clears its animator listeners before
 * cancelling, so they receive no cancel or end callback.
 */
package com.common.unit;

import android.animation.ValueAnimator;

public class CancelableAnimator extends ValueAnimator {
    public boolean cancelled = false;

    public static CancelableAnimator createFloat(float... values) {
        CancelableAnimator animator = new CancelableAnimator();
        animator.setFloatValues(values);
        return animator;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (getListeners() != null) {
            getListeners().clear();
        }
        super.cancel();
    }
}
