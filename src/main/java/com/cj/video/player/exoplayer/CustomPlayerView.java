/*
 * Thin PlayerView subclass that only adds a factory for creating the view already sized.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.syrenor.videoplayer.exo.PlayerView;

public class CustomPlayerView extends PlayerView {
    public CustomPlayerView(Context context) {
        super(context);
    }

    public CustomPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height are LayoutParams values, so -1, which the test activity passes, means
     * MATCH_PARENT; the parent may convert these generic params when the view is added.
     */
    public static CustomPlayerView createWithSize(Context context, int width, int height) {
        CustomPlayerView res = new CustomPlayerView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        res.setLayoutParams(params);
        return res;
    }
}
