/*
 * Variant of VideoIdleLayout whose shouldShowFinish returns true, so bind makes the finish button
 * visible whatever the controller's UI style; its constructors only forward to the parent.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;

public class VideoIdleLayoutFull extends VideoIdleLayout {
    public VideoIdleLayoutFull(Context context) {
        super(context);
    }

    public VideoIdleLayoutFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoIdleLayoutFull(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean shouldShowFinish() {
        return true;
    }
}
