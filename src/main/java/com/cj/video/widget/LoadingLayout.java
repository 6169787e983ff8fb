package com.cj.video.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.video.R;
import com.dalvavex.utils.DensityUtils;

/**
 * Two dots that shake sideways in opposite directions. Each dot scales between 1.3 and 0.7 while
 * moving between +shakeDistance and -shakeDistance.
 */
public class LoadingLayout extends RelativeLayout {

    private ImageView firstDot;
    private ImageView secondDot;
    private AnimatorSet firstAnimatorSet;
    private AnimatorSet secondAnimatorSet;
    protected int shakeDistance;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain anim1 and anim2 before startAnimation runs, since the
        // animators target these views.
        firstDot = (ImageView) findViewById(R.id.anim1);
        secondDot = (ImageView) findViewById(com.cj.tubebrowser.R.id.anim2);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop on detach, because the child animators repeat forever and would otherwise keep
        // running.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void init(Context context){
        // 12dp converted to pixels. Each dot travels twice this distance, from +12dp to -12dp.
        shakeDistance = DensityUtils.dpToPx(12.0F);
    }

    /**
     * Both sets are built once and reused. The second dot starts with the backward animator, so
     * the two dots always move against each other.
     */
    protected void startAnimation() {
        if (firstAnimatorSet == null) {
            firstAnimatorSet = new AnimatorSet();
            firstAnimatorSet.playSequentially(createForwardAnimator(firstDot), createBackwardAnimator(firstDot),
                    createForwardAnimator(firstDot), createBackwardAnimator(firstDot));
        }
        firstAnimatorSet.start();

        if (secondAnimatorSet == null) {
            secondAnimatorSet = new AnimatorSet();
            secondAnimatorSet.playSequentially(createBackwardAnimator(secondDot), createForwardAnimator(secondDot),
                    createBackwardAnimator(secondDot), createForwardAnimator(secondDot));
        }
        secondAnimatorSet.start();
    }

    /**
     * Moves the dot from right to left while shrinking it from 1.3 to 0.7, over 200 ms, and
     * then plays it in reverse, repeating forever.
     */
    private ObjectAnimator createForwardAnimator(ImageView view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 0.7f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 0.7f);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", shakeDistance, -shakeDistance);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, scaleX, scaleY);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(200);
        return animator;
    }

    /**
     * Mirror of the forward animator: moves left to right while growing from 0.7 to 1.3.
     */
    private ObjectAnimator createBackwardAnimator(ImageView view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.3f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.3f);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -shakeDistance, shakeDistance);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, scaleX, scaleY);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(200);
        return animator;
    }

    public void stopAnimation(){
        if(firstAnimatorSet != null){
            firstAnimatorSet.cancel();
        }
        if(secondAnimatorSet != null){
            secondAnimatorSet.cancel();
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
