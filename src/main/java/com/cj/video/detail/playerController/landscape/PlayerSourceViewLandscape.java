/*
 * Landscape source picker that wraps a SourceSelector configured with a landscape item layout and
 * text colors. Player, video info, refresh and callback calls are forwarded to the selector, and
 * after inflation the selector is attached to this view as its content root.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.PlayerSourceController;
import com.cj.video.detail.playerController.common.SourceCallback;
import com.cj.video.detail.playerController.common.SourceSelector;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.IPlayerView;

public class PlayerSourceViewLandscape extends LinearLayout implements PlayerSourceController{

    private final SourceSelector sourceSelector;

    public PlayerSourceViewLandscape(Context context) {
        this(context, null);
    }

    public PlayerSourceViewLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSourceViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sourceSelector = new SourceSelector(context);
        // Unselected items use white text and the selected source uses base_red; setItemStyle
        // takes the selected color before the default one.
        int defaultTextColor = getResources().getColor(com.cj.video.R.color.white);
        int selectTextColor = getResources().getColor(com.cj.video.R.color.base_red);
        sourceSelector.setItemStyle(R.layout.player_source_item_landscape, selectTextColor, defaultTextColor);
    }

    public void setPlayer(IPlayerView player) {
        // The player view is only passed through; this class keeps no reference to it.
        sourceSelector.setPlayerView(player);
    }

    @Override
    public void setVideoResInfo(PlaylistItem video) {
        sourceSelector.setVideoResInfo(video);
    }

    @Override
    public void refreshSource() {
        sourceSelector.refreshSource();
    }

    @Override
    public void setPlayerSourceCallback(SourceCallback callback) {
        sourceSelector.setPlayerSourceCallback(callback);
    }

    @Override
    public void attachView(View contentView) {
        sourceSelector.attachView(contentView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }
}
