/*
 * Player contract combining start, pause and release with player listener callbacks.
 */
package com.cj.video.video.listfull;

import com.cj.video.player.PlayerListener;

public interface ListFullPlayer extends PlayerListener {

    void start();

    void pause();

    void release();
}
