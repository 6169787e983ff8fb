package com.cj.video.detail.playerController.common;

/**
 * Receives the item clicked in the player's "more" panel (PlayerMorePanel's action codes: 0
 * background play, 1 timed close, 2 collect, 3 unlike, 4 report, 5 cancel, 6 share, 7 download).
 */
public interface IPlayerMoreCallback {
    void onMoreItemClick(int type);
}
