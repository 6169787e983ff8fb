/*
 * Full-screen error panel that differs from VideoErrorLayout only by returning true from
 * showsFinishButton, so injecting a controller with UI style 1 shows the finish button.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class VideoErrorLayoutFull extends VideoErrorLayout {
    public VideoErrorLayoutFull(Context context) {
        super(context);
    }

    public VideoErrorLayoutFull(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoErrorLayoutFull(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean showsFinishButton() {
        return true;
    }
}
