/*
 * Callback run after a speed label applies a new rate to the player.
 */
package com.cj.video.video.content.landscape;

public interface RateChangeListener {
    void onRateChanged();
}
