/*
 * Three stacked rows, sized from the screen width, pulse their alpha between 1 and 0.2 while the
 * layout is visible, each starting 500 ms after the previous one. Row heights are computed once in
 * the constructor and applied after inflation. Through AnimationLockable a caller can stop
 * visibility changes from touching the animators.
 */
package com.dalvavex.video.base.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.base.R;

/**
 * 列表加载动画界面
 *
 */
public class VideoListLoadingLayout extends ScrollView implements AnimationLockable {

    /**
     * Row height: a 16:9 area the full screen width, plus 45 dp.
     */
    private final int itemHeight;

    private View[] views;

    private final ObjectAnimator[] animators = new ObjectAnimator[3];

    private boolean animationLocked = false;

    public VideoListLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607, since integer division drops
        // the .5; 45 dp in pixels is then added.
        itemHeight = screenWidth * 9 / 16 + DensityUtils.dpToPx(45.0F);
    }

    public VideoListLoadingLayout(Context context) {
        this(context, null);
    }

    public VideoListLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View loading1 = findViewById(R.id.loading1);
        View loading2 = findViewById(R.id.loading2);
        View loading3 = findViewById(R.id.loading3);
        // The index order fixes which animator and which start delay each row gets.
        views = new View[]{
                loading1,
                loading2,
                loading3
        };
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loading1.getLayoutParams();
        layoutParams.height = itemHeight;
        loading1.setLayoutParams(layoutParams);

        ((LinearLayout.LayoutParams) loading2.getLayoutParams()).height = itemHeight;
        // The height is written into the existing params object, and passing it back to
        // setLayoutParams requests a new layout.
        loading2.setLayoutParams(loading2.getLayoutParams());

        ((LinearLayout.LayoutParams) loading3.getLayoutParams()).height = itemHeight;
        loading3.setLayoutParams(loading3.getLayoutParams());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // When locked, visibility changes leave the animators alone.
        if (animationLocked) {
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
            if (animator != null) {
                animator.cancel();
            } else {
                animator = ObjectAnimator.ofFloat(views[i], "alpha", 1, 0.2f, 1);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(50);
                // The rows start 0, 500 and 1000 ms after start.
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
            // Skips slots not yet created and animators that have not been started.
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    /**
     * Takes effect from the next setVisibility call; it does not stop animators that are already
     * running.
     */
    @Override
    public void setAnimationLocked(boolean locked) {
        this.animationLocked = locked;
    }
}
