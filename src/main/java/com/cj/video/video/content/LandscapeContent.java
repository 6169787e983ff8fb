/*
 * Contract for a landscape content view that takes a player and a rate-change listener, refreshes
 * its rate and toggles visibility.
 */
package com.cj.video.video.content;

import com.cj.video.video.content.landscape.RateChangeListener;

import tv.danmaku.ijk.media.IPlayerView;

public interface LandscapeContent {

    void setRateChangeListener(RateChangeListener rateChangeListener);

    void onFinishInflate();

    void setPlayer(IPlayerView player);

    void refreshRate();

    void setVisibility(int visibility);

}
