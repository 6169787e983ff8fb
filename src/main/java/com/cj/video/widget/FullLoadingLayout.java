/*
 * Plays an endless pulse on the child with id animation_view, stretching it horizontally from 0 to
 * full width while fading it from opaque to clear, for as long as the layout is visible.
 * Visibility drives it: becoming VISIBLE starts the loop, and any other visibility or detaching
 * from the window stops it. The looping flag is shared with the animator listener, which restarts
 * the set each time it ends or is cancelled while the flag is set.
 */
package com.cj.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;

public class FullLoadingLayout extends RelativeLayout {
    private boolean looping;
    private AnimatorSet animatorSet;
    private View animationView;

    public FullLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view is only looked up after inflation, so startAnimation must run after this point
        // to have a target to animate.
        animationView = findViewById(R.id.animation_view);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void startAnimation() {
        looping = true;
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(animationView, "scaleX", 0.0f, 1.0f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animationView, "alpha", 1.0f, 0.0f);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Restarting from the listener is what makes the 500 ms pulse repeat;
                    // stopAnimation clears looping before cancelling, so this branch is skipped
                    // when stopping.
                    if(looping) {
                        animatorSet.start();;
                    }
                    animationView.setScaleX(1.0f);
                    animationView.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(looping) {
                        animatorSet.start();;
                    }
                    animationView.setScaleX(1.0f);
                    animationView.setAlpha(0f);
                }
            });
            animatorSet.playTogether(scaleAnimator, alphaAnimator);
        }
        animatorSet.start();
    }

    public void stopAnimation(){
        looping = false;
        if(animatorSet != null){
            animatorSet.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == VISIBLE){
            startAnimation();
        }else {
            stopAnimation();
        }
        super.setVisibility(visibility);
    }
}
