/*
 * Landscape download panel view that hands its work to a DownloadPanel created with a true flag,
 * so it only adapts that panel to the view hierarchy and to the PlayerDownloadController
 * interface. Once the layout is inflated, the panel is bound to this view as its content root. The
 * video info and callback setters are forwarded unchanged, so the panel receives them whenever
 * they are called.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cj.video.detail.playerController.common.DownloadPanel;
import com.cj.video.detail.playerController.common.PlayerDownloadController;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.player.PlayerBaseView;

public class PlayerDownloadViewLandscape extends LinearLayout implements PlayerDownloadController {

    protected PlayerBaseView player;
    private final DownloadPanel downloadController;

    public PlayerDownloadViewLandscape(Context context) {
        this(context, null);
    }

    public PlayerDownloadViewLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerDownloadViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The panel is created once here and kept by this view for its whole life.
        this.downloadController = new DownloadPanel(context, true);
    }

    public void setPlayer(PlayerBaseView player) {
        this.player = player;
    }

    @Override
    public void setVideoResInfo(PlaylistItem video) {
        this.downloadController.setVideoResInfo(video);
    }

    @Override
    public void attachView(View contentView) {
        this.downloadController.attachView(contentView);
    }

    @Override
    public void setPlayerDownloadCallback(PlayerDownloadController.DownloadCallback callback) {
        this.downloadController.setPlayerDownloadCallback(callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }
}
