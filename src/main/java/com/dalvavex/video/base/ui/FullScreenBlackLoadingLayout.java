/*
 * Pulses the alpha of two child views between 1 and 0.3 while the layout is visible, with the
 * second starting 500 ms after the first. When inflation finishes, the second view is resized to a
 * square as wide as the screen. Once suspend is called, visibility changes no longer start or stop
 * the pulses, which stay in whatever state they had.
 */
package com.dalvavex.video.base.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.base.R;

/**
 * 全屏幕黑色加载动画界面
 *
 */
public class FullScreenBlackLoadingLayout extends ConstraintLayout {

    /**
     * Set by suspend and not cleared in this class; it is checked after the superclass applies the
     * visibility.
     */
    private boolean suspended;

    private View[] views;

    /**
     * One lazily created animator per entry of views, matched by index.
     */
    private final ObjectAnimator[] animators = new ObjectAnimator[2];

    public FullScreenBlackLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenBlackLoadingLayout(Context context) {
        this(context, null);
    }

    public FullScreenBlackLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View loadingView1 = findViewById(R.id.loading_view_1);
        View loadingView2 = findViewById(R.id.loading_view_2);
        // The screen width is used for both width and height, so loadingView2 becomes a square.
        final int screenWidth = ScreenUtils2.getScreenWidth(AppContext.getContext());
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) loadingView2.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        loadingView2.setLayoutParams(layoutParams);
        // The order sets the index that startAnimations uses for both the animator slot and its
        // start delay.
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
            // A reused animator is cancelled first, so start replays it from the beginning,
            // including its delay.
            if (animator != null) {
                animator.cancel();
            } else {
                animator = ObjectAnimator.ofFloat(views[i], "alpha", 1, 0.3f, 1);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                // Each cycle lasts 1500 ms; the first run plus 50 repeats gives 51 cycles, about
                // 76.5 seconds, before the pulse ends by itself.
                animator.setRepeatCount(50);
                // Index 0 starts at once and index 1 after 500 ms.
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
            // A null slot means no start has happened yet, so there is nothing to cancel.
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public void suspend() {
        suspended = true;
    }
}
