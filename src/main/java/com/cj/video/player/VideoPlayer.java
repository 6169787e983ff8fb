/*
 * Implementation-neutral control surface for a video player: starting a PlaylistItem with or
 * without a resolution index, pausing and resuming (both for the user and for the host lifecycle),
 * seeking, speed, resolution and subtitle switching, snapshots and render mode. Events flow back
 * through the PlayerListener given to setPlayerLifecycleCallback, and getVideoSurfaceView exposes
 * the view to place in a layout.
 */
package com.cj.video.player;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.SnapShotListener;

public interface VideoPlayer {

    boolean isPaused();

    void start(PlaylistItem item, int resolution, String vid);

    void start(PlaylistItem item, String vid);

    void changeRate(float speed);

    void pauseOrResume();

    void pause();

    void resume();

    void repeat();

    void stop(boolean isPlayNext);

    int getCurrentPos();

    int getDuration();

    void seekTo(int pos);

    String getVid();

    void switchResolution(int index);

    void setPlayerLifecycleCallback(PlayerListener callback);

    void setInBackground(boolean inBackground);

    boolean isSystemMediaPlayer();

    void setSeekParameters(int seekMode);

    void setFontConfig(String font);

    int setSubtitles(String[] paths, int defaultIndex);

    int switchSubtitles(int index);

    View getVideoSurfaceView();

    void pauseLife();

    void resumeLife();

    boolean isPlaying();

    void snapShot(SnapShotListener listener);

    void updateRenderMode(int mode);

    void setResolutionAdapt(boolean resolutionAdapt);

    @Deprecated
    void replayVideo(int position);

}
