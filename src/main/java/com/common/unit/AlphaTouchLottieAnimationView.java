/*
 * A Lottie view whose alpha follows its state: dimmed while disabled, lighter while pressed, fully
 * opaque otherwise. setLiveType stores the live flag, refreshLiveState turns it into the enabled
 * state, and the drawable-state refresh that a change of enabled state sets off is what updates
 * the alpha.
 */
package com.common.unit;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * An animated button that turns half transparent while pressed. During a live stream
 * (setLiveType(true)) it is disabled and dimmed.
 */
public class AlphaTouchLottieAnimationView extends LottieAnimationView implements LiveTypeListener {
    private static final float DISABLED_ALPHA = 0.3f;
    private boolean live;

    public AlphaTouchLottieAnimationView(Context context) {
        super(context);
    }

    public AlphaTouchLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTouchLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLiveType(boolean isLive) {
        live = isLive;
        refreshLiveState();
    }

    public boolean getLiveType() {
        return live;
    }

    @Override
    public void refreshLiveState() {
        setEnabled(!live);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled is checked first, so a view pressed during a live stream stays at 0.3 instead
        // of the pressed alpha.
        setAlpha(!isEnabled() ? DISABLED_ALPHA : isPressed() ? AlphaTouchImageView.PRESSED_ALPHA : 1f);
    }
}
