/*
 * Shows a grid of eight child views whose alpha pulses between 1 and 0.2 in a staggered wave while
 * the layout is visible. The constructor derives one row height from the screen width and two
 * dimension resources. onFinishInflate then applies that height to four row containers. Through
 * AnimationLockable a caller can freeze the animations, so that visibility changes leave them as
 * they are.
 */
package com.dalvavex.video.base.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.base.R;

/**
 * 网格视频列表加载界面
 *
 */
public class GridVideoListLoadingLayout extends ScrollView implements AnimationLockable {

    /**
     * Row height: a 16:9 area for half of the width left after the margins, plus 64 dp.
     */
    private final int itemHeight;

    private View[] views;

    private final ObjectAnimator[] animators = new ObjectAnimator[8];

    private boolean animationLocked = false;

    public GridVideoListLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources resources = AppContext.getContext().getResources();
        // Example: with a 1080 px screen, an edge of 30 px and a space of 20 px, (1080 - 60 - 20)
        // / 2 = 500, and 500 * 9 / 16 = 281 after integer division; 64 dp in pixels is then added.
        // The edge size is subtracted twice and the space once.
        itemHeight = ( ( resources.getDisplayMetrics().widthPixels
                - resources.getDimensionPixelSize(R.dimen.grid_video_list_item_edge) * 2
                - resources.getDimensionPixelSize(R.dimen.grid_video_list_item_space) ) / 2 ) * 9 / 16
                + DensityUtils.dpToPx(64.0F);
    }

    public GridVideoListLoadingLayout(Context context) {
        this(context, null);
    }

    public GridVideoListLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The eight views take indexes 0 to 7, one per animator slot, and the index sets each
        // start delay.
        views = new View[]{
                findViewById(R.id.loading1),
                findViewById(R.id.loading2),
                findViewById(R.id.loading3),
                findViewById(R.id.loading4),
                findViewById(R.id.loading5),
                findViewById(R.id.loading6),
                findViewById(R.id.loading7),
                findViewById(R.id.loading8)
        };
        // Each of the four rows gets the computed height; the casts require every row container to
        // sit inside a LinearLayout.
        View loading1 = findViewById(R.id.loading_layout_1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loading1.getLayoutParams();
        layoutParams.height = itemHeight;
        loading1.setLayoutParams(layoutParams);

        View loading2 = findViewById(R.id.loading_layout_2);
        layoutParams = (LinearLayout.LayoutParams) loading2.getLayoutParams();
        layoutParams.height = itemHeight;
        loading2.setLayoutParams(layoutParams);

        View loading3 = findViewById(R.id.loading_layout_3);
        layoutParams = (LinearLayout.LayoutParams) loading3.getLayoutParams();
        layoutParams.height = itemHeight;
        loading3.setLayoutParams(layoutParams);

        View loading4 = findViewById(R.id.loading_layout_4);
        layoutParams = (LinearLayout.LayoutParams) loading4.getLayoutParams();
        layoutParams.height = itemHeight;
        loading4.setLayoutParams(layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // When locked, only the visibility changes and the animators keep their current state.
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
                // A 1500 ms cycle with 50 repeats runs 51 cycles before stopping by itself.
                animator.setRepeatCount(50);
                // Delays run 0, 500, up to 3500 ms for indexes 0 to 7, so the fade moves across
                // the grid in half-second steps.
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
            // Only started animators are cancelled; null slots and animators that were not started
            // are skipped.
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    /**
     * Starts and stops nothing itself; the flag takes effect on the next setVisibility call.
     */
    @Override
    public void setAnimationLocked(boolean locked) {
        this.animationLocked = locked;
    }
}
