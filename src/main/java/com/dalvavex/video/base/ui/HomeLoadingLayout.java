/*
 * Pulses the alpha of two child views between 1 and 0.3 while this scroll view is visible, with
 * the second 500 ms behind the first. Animators are built on the first visible call and reused
 * after that. After suspend, setVisibility still changes visibility but no longer drives the
 * animators.
 */
package com.dalvavex.video.base.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.dalvavex.video.base.R;

/**
 * 首页加载动画界面
 *
 */
public class HomeLoadingLayout extends ScrollView {

    /**
     * Set by suspend and not cleared anywhere in this class.
     */
    private boolean suspended;

    private View[] views;

    private final ObjectAnimator[] animators = new ObjectAnimator[2];

    public HomeLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeLoadingLayout(Context context) {
        this(context, null);
    }

    public HomeLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, so views stays null until then, and startAnimations depends
        // on this having run.
        View loadingView1 = findViewById(R.id.loading_view_1);
        View loadingView2 = findViewById(R.id.loading_view_2);
        views = new View[]{
                loadingView1,
                loadingView2
        };
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (suspended) {
            return;
        }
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
            // Cancelling and then starting replays an existing pulse from its first frame and
            // delay.
            if (animator != null) {
                animator.cancel();
            } else {
                // Each run fades from 1 to 0.3 and back over 1500 ms, then repeats 50 more times.
                animator = ObjectAnimator.ofFloat(views[i], "alpha", 1, 0.3f, 1);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(50);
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
            // Null slots have not been created yet and are skipped.
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public void suspend() {
        suspended = true;
    }
}
