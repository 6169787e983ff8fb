/*
 * Plays the frame animation held by the child image anim1 while the layout is visible, and stops
 * it otherwise. Detaching stops the animation and remembers whether it had been requested, so
 * reattaching starts it again. Every constructor calls the initViews hook after the superclass
 * constructor, so subclasses can add their content there.
 */
package com.dalvavex.video.base.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavex.video.base.R;

public class ProgressLoadingLayout extends RelativeLayout {
    private ImageView imageView;
    private boolean wasRunning;
    private AnimationDrawable drawable;
    private AnimatorSet animatorSet;
    private boolean resumeOnAttach;

    public ProgressLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Empty hook for subclasses; it runs inside the constructor, before the field initialisers of
     * any subclass.
     */
    protected void initViews(Context context) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only by inflation callbacks; startAnimation reads it and needs it to be non-null.
        imageView = (ImageView) findViewById(R.id.anim1);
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
        // Keeps whether a start had been requested, so onAttachedToWindow can restart it.
        resumeOnAttach = stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void startAnimation() {
        wasRunning = true;
        // A running drawable is left alone; otherwise the image's current drawable is fetched
        // again, so a drawable swapped in later is picked up.
        if (drawable != null && drawable.isRunning()) {
            return;
        }
        // The cast requires anim1 to hold an AnimationDrawable.
        drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
    }

    /**
     * Returns the requested state, not whether the drawable was still running.
     */
    public boolean stopAnimation() {
        final boolean wasRunning = this.wasRunning;
        this.wasRunning = false;
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
        return wasRunning;
    }

    private ObjectAnimator createRotateAnimator(ImageView imageView) {
        final ObjectAnimator rotateAnimator;
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat("Rotation", 0f, 360f));
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        return rotateAnimator;
    }

    @Override
    public void setVisibility(int visibility) {
        // The animation is toggled before the superclass applies the visibility.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }

        super.setVisibility(visibility);
    }
}
