package com.syrenor.videoplayer.exo;

/**
 * The player a VideoPlayerCallback host may hand out (getPlayer); the hosts here have none.
 */
public interface ExoPlayerController {
}
