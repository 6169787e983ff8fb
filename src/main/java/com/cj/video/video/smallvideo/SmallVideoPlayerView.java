/*
 * Forwards each change in the visibility of the window holding this FrameLayout to an overridable
 * hook, so subclasses can react when that window is shown or hidden without overriding the
 * framework callback themselves.
 */
package com.cj.video.video.smallvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmallVideoPlayerView extends FrameLayout {

    public SmallVideoPlayerView(@NonNull Context context) {
        super(context);
    }

    public SmallVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallVideoPlayerView(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The framework bookkeeping runs first and the hook second, so a subclass sees the view's
     * window state already updated.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        onVisibilityChange(visibility);
    }

    /**
     * Does nothing by default. The value is the one the framework passes to
     * onWindowVisibilityChanged: View.VISIBLE, INVISIBLE or GONE.
     */
    protected void onVisibilityChange(int visibility) {
        // 交给子类处理
    }
}
