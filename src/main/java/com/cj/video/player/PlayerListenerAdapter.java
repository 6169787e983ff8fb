/*
 * Gives every PlayerListener callback an empty body, so a subclass overrides only the events it
 * cares about and the rest become no-ops; it holds no state and forwards nothing.
 */
package com.cj.video.player;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import app.video.StatInfo;

/**
 * 播放器回调的空实现
 */
public class PlayerListenerAdapter implements PlayerListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgressChange(int currentPosition, int duration) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onVideoOffline(PlaylistItem video) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Unless overridden, errors are dropped here without any logging.
     */
    @Override
    public void onError(int errorCode, long currentPosition, String message) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onStatusChange(int newStatus) {

    }

    @Override
    public void onSizeChange(int width, int height) {

    }

    @Override
    public void onRepeat() {

    }

    /**
     * Unless overridden, stat records passed here are discarded, so they are neither logged nor
     * uploaded.
     */
    @Override
    public void reportStat(StatInfo info) {

    }

    @Override
    public void onVideoLoadStateChange(boolean isEmpty) {

    }
}
