/*
 * Contract for a component that hosts the player. init receives the context, the item and four
 * strings, and the host then supplies the player view, full-screen switching, an intercept and
 * reactions to the controller panel's visibility.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.PlayerViewIntercept;

public interface PlayerHost {
    void init(Context context, PlaylistItem video, String from, String page, String source, String extra);

    View getPlayerView();

    void setFullscreen(boolean fullscreen);

    PlayerViewIntercept getIntercept();

    void onControllerPanelVisible(boolean visible);

    /** A view the host lays over the full-screen player, or null. */
    View createFullScreenExtView();
}
