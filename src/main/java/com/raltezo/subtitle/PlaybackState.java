/*
 * Read-only view of a player's current position and whether it is playing or paused.
 */
package com.raltezo.subtitle;

public interface PlaybackState {
    long getCurrentPosition();
    boolean isPlaying();
    boolean isPaused();
}
