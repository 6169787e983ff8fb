/*
 * Contract for a full-screen list item's content view. It binds a feed item and player, takes
 * click and gesture hooks, toggles its overlay and visibility, pauses, reports playback events
 * through a ListFullPlayer, and switches between orientations.
 */
package com.cj.video.video.content;

import android.view.GestureDetector;

import com.cj.video.video.listfull.ListFullPlayer;
import com.dalvavex.newstart.video.datamanager.FeedItem;

import tv.danmaku.ijk.media.IPlayerView;

public interface ContentView {

    void setPanelClick(PanelClickListener panelClickListener);

    void bindVideo(FeedItem data, String contentKey, boolean isOnFullscreenMode, IPlayerView player);

    void setVisibility(int visibility);

    void setHideFuncLayer(boolean funLayerHiden);

    void pause();

    ListFullPlayer getListFullPlayer();

    void setGestureDetectorDelegate(GestureDetector.SimpleOnGestureListener simpleOnGestureListener);

    /**
     * In the root view the first flag picks the landscape child over the portrait one; the base
     * detail content ignores both flags.
     */
    void onHeadlessChange(boolean isLandscape, boolean fromOrientationChange);

    void shiftBelowScreen();

}
