/*
 * Spins the child image anim1 in an endless linear 500 ms rotation while the layout is visible.
 * Visibility changes start or cancel the animator set. Detaching from the window cancels it and
 * remembers whether it had been requested, so reattaching resumes it. The set is built lazily on
 * the first start, which relies on inflation having already found the image.
 */
package com.dalvavex.video.base.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavex.video.base.R;

/**
 * 圆形旋转加载布局
 *
 */
public class CircleFootLoadingLayout extends RelativeLayout {
    private ImageView loadingImage;
    /**
     * True from a start request until the next stop; stopAnimation returns it so the detach
     * handler knows whether to resume.
     */
    private boolean wasRunning;
    private AnimatorSet animatorSet;
    /**
     * Set on detach when the animation had been requested, and cleared by the next attach after
     * restarting.
     */
    private boolean resumeOnAttach;
    private ObjectAnimator rotateAnimator;

    public CircleFootLoadingLayout(Context context) {
        super(context);
        init();
    }

    public CircleFootLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleFootLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Found only after inflation; the animator created in startAnimation targets this image.
        loadingImage = (ImageView) findViewById(R.id.anim1);
    }

    private void init() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            startAnimation();
            resumeOnAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop before detaching and keep the result, so a requested animation is restarted in
        // onAttachedToWindow.
        resumeOnAttach = stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void startAnimation() {
        wasRunning = true;
        // Built on the first start only, so loadingImage must already be set; later starts reuse
        // the same target.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.play(createRotateAnimator(loadingImage));
        }
        // A running set is left alone, so repeated VISIBLE calls do not disturb the current spin.
        if (animatorSet.isRunning()) {
            return;
        }
        animatorSet.start();
    }

    public boolean stopAnimation() {
        final boolean wasRunning = this.wasRunning;
        this.wasRunning = false;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        return wasRunning;
    }

    private ObjectAnimator createRotateAnimator(ImageView imageView) {
        final ObjectAnimator rotateAnimator;
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat("Rotation", 0f, 360f));
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // One full turn from 0 to 360 degrees every 500 ms, repeated until cancelled.
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        return rotateAnimator;
    }

    @Override
    public void setVisibility(int visibility) {
        // The animation is toggled before the superclass applies the new visibility.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }

        super.setVisibility(visibility);
    }
}
