/*
 * Player view for the full player. Its background is transparent in portrait and black in
 * landscape, and it re-lays out subtitles after every configuration change. It leaves orientation
 * alone: updateOrientation returns false and disableOrientation does nothing. updateSystemUi
 * switches full-screen mode in two steps. First it sets or clears the immersive system UI flags on
 * the activity's decor view. Then it adds FLAG_FULLSCREEN to the window, saving the earlier window
 * flags so that leaving full screen can restore them.
 */
package com.syravel.video.detail.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cj.video.danmu.widget.DanmuView;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.support.NetMonitor;

import app.video.DanmuSwitchManager;

public class FullPlayerView extends PlayerBaseView {

    /**
     * placeholderValue marks "nothing saved". savedWindowFlags holds it except between entering
     * and leaving full screen through updateWindowFlags.
     */
    private final int placeholderValue = -1;
    private int savedWindowFlags = -1;

    public FullPlayerView(Context context, NetMonitor monitor, boolean isTrailerPreview) {
        super(context, monitor, isTrailerPreview);
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts with the portrait (transparent) background, and onConfigurationChanged switches
        // it later.
        applyBackgroundColor(true);
        setStyle(1);
    }

    @Override
    protected boolean enableDanmu() {
        return DanmuSwitchManager.onStateReset().isPortraitEnabled();
    }

    @Override
    protected void initDanmuView(DanmuView danmuView) {
        super.initDanmuView(danmuView);
        danmuView.setPlayerViewFull(true);
    }

    @Override
    protected boolean forceChineseSubtitle() {
        return false;
    }

    private void applySubtitleStyle(PlaylistItem playlistItem) {
        // The second flag is the negation of isPortrait, so it is true in landscape. It is passed
        // together with the player's current width and height.
        mSubtitleController.updateLayout(false, !isPortrait(), videoPlayer.getWidth(), videoPlayer.getHeight(), 0, playlistItem);
    }

    @Override
    public void updateSubtitleStyle(PlaylistItem playlistItem) {
        // Posting runs applySubtitleStyle later on the UI thread, so the width and height are read
        // after the current callback returns rather than during it.
        post(() -> applySubtitleStyle(playlistItem));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.log("PlayerBaseView", "onConfigurationChanged newConfig: " + newConfig.orientation);
        // Portrait state is updated before the subtitle update, so the posted layout reads the new
        // orientation.
        setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        updateSubtitleStyle(mVideoResInfo);
        applyBackgroundColor(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    private void applyBackgroundColor(boolean isPortrait) {
        // #00000000 has zero alpha, which makes portrait fully transparent. Landscape is opaque
        // black.
        setBackgroundColor(isPortrait ? Color.parseColor("#00000000") : Color.parseColor("#000000"));
    }

    @Override
    public boolean updateOrientation() {
        return false;
    }

    @Override
    public void disableOrientation() {

    }

    public void updateSystemUi(boolean isFullScreen) {
        LogUtils.log("PlayerBaseView", "updateSystemUi: fullScreen:" + isFullScreen);
        if (getContext() == null) { return; }

        updateSystemVisibility(isFullScreen);
        updateWindowFlags(isFullScreen);
    }

    private void updateSystemVisibility(boolean isFullScreen) {
        LogUtils.log("PlayerBaseView", "updateSystemVisibility: fullScreen:" + isFullScreen);
        if (getContext() == null) { return; }
        Window window = PluginViewUtils.getActivity(getContext()).getWindow();
        if (window == null) { return; }
        View mView = window.getDecorView();
        if (mView == null) { return; }

        int flags = mView.getSystemUiVisibility();
        // Entering full screen ORs in the hide-navigation, fullscreen, layout-stable,
        // layout-hide-navigation and immersive-sticky bits. Leaving clears exactly those five bits
        // and keeps any other flags.
        flags = isFullScreen ? flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : flags & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mView.setSystemUiVisibility(flags);
    }

    private void updateWindowFlags(boolean isFullScreen) {
        LogUtils.log("PlayerBaseView", "updateWindowFlags: fullScreen:" + isFullScreen);
        if (getContext() == null) { return; }
        Window mWindow = PluginViewUtils.getActivity(getContext()).getWindow();
        if (mWindow == null) { return; }
        WindowManager.LayoutParams attrs = mWindow.getAttributes();
        // The window counts as already full screen whenever it carries FLAG_FULLSCREEN, whoever
        // set it.
        boolean noStatusBar = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Acts only when the requested state differs from the window's. Entering saves all the
        // flags first. Leaving restores them wholesale, which also undoes any other flag changed
        // since, and then clears the saved value. If FLAG_FULLSCREEN came from elsewhere and
        // nothing was saved, leaving returns without changing the window.
        if (isFullScreen != noStatusBar) {
            if (isFullScreen) {
                savedWindowFlags = attrs.flags;
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else if (savedWindowFlags != placeholderValue) {
                attrs.flags = savedWindowFlags;
                savedWindowFlags = placeholderValue;
            } else {
                return;
            }
            mWindow.setAttributes(attrs);
        }
    }
}
