package com.cj.video.detail.listdetail;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.PlayType;

/**
 * Playback events the list detail presenter hands on to its outside listener and, while the
 * detail is full, to the detail panel's listener.
 */
public interface PlayerListener {

    void onVideoSelected(PlaylistItem item, int position);

    void onDurationChanged(int duration);

    void onPrepared();

    void onPaused();

    /**
     * True when the listener took over (switched to another video).
     */
    boolean onPlayComplete(PlayType type);

    void onStateChanged(int state);

    void onStopped();

    boolean shouldAutoPlayNext();

    void onVideoSizeChanged(int width, int height);

    void onVideoLoaded(PlaylistItem item);

    void onControlsVisibleChanged(boolean visible);

    void onProgressChanged(long currentPosition, long duration);

    /**
     * Plays the item again through the proxy after its direct stream was refused.
     */
    void retryWithProxy(PlaylistItem item);
}
