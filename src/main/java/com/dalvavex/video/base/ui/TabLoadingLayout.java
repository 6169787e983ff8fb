/*
 * Six child views pulse their alpha between 1 and 0.2 in a staggered wave whenever this layout is
 * made visible, and the pulses are cancelled when it is hidden. Views are found after inflation,
 * and animators are created on the first visible call and reused after that. No lock is checked,
 * so every setVisibility call drives the animations.
 */
package com.dalvavex.video.base.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.dalvavex.video.base.R;

public class TabLoadingLayout extends LinearLayout {

    private View[] views;

    /**
     * One slot per child view, in the same order as views.
     */
    private final ObjectAnimator[] animators = new ObjectAnimator[6];

    public TabLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public TabLoadingLayout(Context context) {
        this(context, null);
    }

    public TabLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        views = new View[]{
                findViewById(R.id.loading1),
                findViewById(R.id.loading2),
                findViewById(R.id.loading3),
                findViewById(R.id.loading4),
                findViewById(R.id.loading5),
                findViewById(R.id.loading6)
        };
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE restarts every pulse; INVISIBLE and GONE both cancel them.
        if (visibility == VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    private void startAnimations() {
        final int length = animators.length;
        for (int i = 0; i < length; i++) {
            ObjectAnimator animator = animators[i];
            // Cancelling a reused animator first makes start replay it from the beginning,
            // including its delay.
            if (animator != null) {
                animator.cancel();
            } else {
                animator = ObjectAnimator.ofFloat(views[i], "alpha", 1, 0.2f, 1);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                // With a 1500 ms cycle, 50 repeats keep each pulse running for 51 cycles.
                animator.setRepeatCount(50);
                // Delays step by 500 ms per index: 0 ms for loading1 up to 2500 ms for loading6.
                animator.setStartDelay(i * 500);
                animators[i] = animator;
            }
            animator.start();
        }
    }

    private void stopAnimations() {
        final int length = animators.length;
        for (int i = 0; i < length; i++) {
            ObjectAnimator animator = animators[i];
            // isStarted is also true during the start delay, so a pulse that has not yet appeared
            // is cancelled too.
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }
}
