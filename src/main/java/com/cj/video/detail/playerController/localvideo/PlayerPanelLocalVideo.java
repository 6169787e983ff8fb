/*
 * Adapts the landscape list player panel to a reduced control set: after the parent builds its
 * views, it hides the source, full-screen, more, background-play, next and previous controls. The
 * back button finishes the hosting activity, and every other click goes to the parent. Subtitle
 * availability is answered by the subtitle download manager, keyed by the item's video id.
 * Orientation disabling is turned into a no-op, and centre previous/next is reported as off.
 */
package com.cj.video.detail.playerController.localvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.landscape.PlayerPanelLayoutListLandscape;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;

import app.video.SubtitleDownloadManager;

/**
 * 本地播放kongzhijian
 */

public class PlayerPanelLocalVideo extends PlayerPanelLayoutListLandscape {


    public PlayerPanelLocalVideo(Context context) {
        super(context);
    }

    public PlayerPanelLocalVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerPanelLocalVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // The back button ends the whole activity rather than using the parent's back handling;
        // every other id, including unknown ones, falls through to super.onClick.
        if (v.getId() == R.id.player_panel_back) {
            finishActivity();
        } else {
            super.onClick(v);
        }
    }

    private void finishActivity() {
        Activity activity = PluginViewUtils.getActivity(getContext());
        activity.finish();
    }

    @Override
    protected void initView() {
        super.initView();

        // This runs after super.initView(), so any visibility the parent gave these views is
        // overridden with GONE for this panel.
        sourceButton.setVisibility(GONE);
        fullScreenImg.setVisibility(GONE);
        findViewById(R.id.player_panel_more).setVisibility(GONE);

        findViewById(R.id.player_panel_background_play).setVisibility(GONE);
        findViewById(R.id.player_panel_next).setVisibility(GONE);
        findViewById(R.id.player_panel_pre).setVisibility(GONE);
    }

    @Override
    protected boolean hasSubtitles(PlaylistItem playItem) {
        // The video id is the key for the subtitle lookup. A null item or an empty id reports no
        // subtitles without asking the manager.
        if (playItem != null && !TextUtils.isEmpty(playItem.getVideoId())) {
            return SubtitleDownloadManager.getInstance().hasSubtitleFiles(
                    playItem.getVideoId());
        }
        return false;
    }

    /**
     * Left empty, so requests from the parent panel to disable orientation have no effect here.
     */
    @Override
    protected void disableOrientation() {

    }

    @Override
    protected boolean getCenterPreNextEnable() {
        return false;
    }
}
