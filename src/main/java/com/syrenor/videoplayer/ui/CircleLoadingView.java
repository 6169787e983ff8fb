/*
 * Spins the view's image continuously around its own centre to serve as a Loadable indicator. The
 * rotation is built once in init. start restarts it from the beginning, and stop removes it from
 * the view.
 */
package com.syrenor.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class CircleLoadingView extends ImageView implements Loadable {

    private RotateAnimation rotateAnimation;

    private LinearInterpolator interpolator;

    public CircleLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //旋转动画初始化
        rotateAnimation = new RotateAnimation(0.0f, 359.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // One full turn every 700 ms, repeated without end at a constant speed.
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }


    @Override
    public void start() {
        // Resetting first makes each start begin at 0 degrees instead of carrying over the elapsed
        // state of an earlier run.
        rotateAnimation.reset();
        setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public void stop() {
        clearAnimation();
    }
}
