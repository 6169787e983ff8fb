/*
 * Guards a frame animation so repeated start calls leave a running animation alone. The stop call
 * reports whether a start was requested since the previous stop.
 */
package com.dalvavex.video.base.ui;

import android.graphics.drawable.AnimationDrawable;

/**
 * 帧动画播放控制
 *
 */
public class AnimationDrawableController {
    private boolean wasStarted;
    private final AnimationDrawable drawable;

    public AnimationDrawableController(AnimationDrawable drawable) {
        this.drawable = drawable;
    }

    public void start() {
        wasStarted = true;
        if (drawable == null || drawable.isRunning()) {
            return;
        }
        drawable.start();
    }

    /**
     * Returns the requested state, not the running state: it is true after start even when the
     * drawable was null.
     */
    public boolean stop() {
        final boolean wasStarted = this.wasStarted;
        this.wasStarted = false;
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
        return wasStarted;
    }
}
