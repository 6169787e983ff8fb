/*
 * A LinearLayout that hosts the landscape speed picker: it passes itself as the root view to a
 * PlayRateController and forwards the player, video and listener to it.
 */
package com.cj.video.video.content.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cj.video.video.content.LandscapeContent;
import com.cj.video.video.content.PlayRateController;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.IPlayerView;

/**
 * Visibility comes straight from the layout, because the setVisibility it inherits from View
 * already satisfies the interface.
 */
public class PlayerRateViewLandscape extends LinearLayout implements LandscapeContent {

    private final PlayRateController rateController;

    public PlayerRateViewLandscape(Context context) {
        super(context);
        rateController = new PlayRateController(this);
    }

    public PlayerRateViewLandscape(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rateController = new PlayRateController(this);
    }

    public void setVideoResInfo(PlaylistItem videoResInfo) {
        rateController.setVideoResInfo(videoResInfo);
    }

    /**
     * Calls super first, then lets the controller look up its labels, which only exist once this
     * layout's children are inflated.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rateController.onFinishInflate();
    }

    @Override
    public void setPlayer(IPlayerView player) {
        rateController.setPlayer(player);
    }

    @Override
    public void setRateChangeListener(RateChangeListener rateChangeListener) {
        rateController.setRateChangeListener(rateChangeListener);
    }

    @Override
    public void refreshRate() {
        rateController.refreshRate();
    }

}
