/*
 * Contract for the detail panel placed below the player: it binds a PlaylistItem or video,
 * attaches a VideoController, shows or hides its content, and reports its expansion, animation
 * state and list. VideoListDetailLayout reads isAnimRunning and getListView during touch handling
 * to decide whether the player may stretch, and forwards setExpanded. When the panel is a View,
 * that layout also sets its top margin as the player resizes. The panel extends ScrollCallback and
 * receives lifecycle hooks such as release, onHide and onShow.
 */
package com.cj.video.detail.listdetail;

import android.os.Bundle;
import android.widget.AbsListView;

import com.cj.video.detail.ScrollCallback;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.player.VideoController;

import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;

public interface PgcDetailPanel extends ScrollCallback {

    void release();

    void onHide();

    void onShow();

    void bindData(PlaylistItem item);

    void attachController(VideoController controller);

    void setSubtitleCallback(IPlayerSubTitleCallback callback);

    void setTopMargin(int margin);

    PlayListDetailInfo getDetailInfo();

    boolean isAnimRunning();

    void restoreState(Bundle savedInstanceState);

    VideoController.VideoControllerCallback getPlaybackControl();

    void updateContent();

    void setCallback(EmptyAnimationListener callback);

    void hideContent();

    void setExpanded(boolean isExpanded);

    void showContent();

    void setScrollEnabled(boolean enable);

    boolean isExpanded();

    AbsListView getListView();

    /**
     * The listener the presenter hands playback events to while the detail is full.
     */
    PlayerListener getPlayerListener();

    void setAnimationListener(EmptyAnimationListener listener);

    void setParameter(Bundle parameter);

    void setVideo(PlaylistItem video);

    void onPlayerClosed();

    void resetState();

    void onResourceExpired();

    /**
     * True when the panel consumed the back press.
     */
    boolean onBackPressed();
}
