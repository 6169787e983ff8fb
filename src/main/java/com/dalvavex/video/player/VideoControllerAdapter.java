/*
 * Gives a do-nothing implementation of VideoControllerCallback, so a subclass overrides only the
 * callbacks it cares about. Void callbacks have empty bodies and value-returning ones give fixed
 * answers.
 */
package com.dalvavex.video.player;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.PlayType;

import app.video.StatInfo;

public class VideoControllerAdapter implements VideoController.VideoControllerCallback {
    public VideoControllerAdapter() {
    }

    @Override
    public void onVideoStart2() {
    }

    @Override
    public void onStopCalled2() {
    }

    @Override
    public void onResumeCalled2() {
    }

    @Override
    public void onBufferingStart2() {
    }

    @Override
    public void onBufferingEnd2() {
    }

    @Override
    public void onSeekComplete2(int position) {
    }

    /**
     * Returns false for every play type.
     */
    @Override
    public boolean onPlayComplete(PlayType type) {
        return false;
    }

    @Override
    public void onChangeVolume2() {
    }

    @Override
    public void onStopPlayVideo(boolean releasePlayer) {
    }

    @Override
    public void onPrepared2() {
    }

    @Override
    public void onOfflineVideo(PlaylistItem video) {
    }

    @Override
    public void onPauseCalled2() {
    }

    @Override
    public void onProgressChanged(int currentPosition, int duration) {
    }

    @Override
    public void onSyncProgress(long currentPosition, long duration) {
    }

    /**
     * Reports not full screen unless a subclass says otherwise.
     */
    @Override
    public boolean isShowFullscreen() {
        return false;
    }

    @Override
    public void onVideoSelected(PlaylistItem video) {
    }

    /**
     * Supplies no next item: it returns null and never uses the listener.
     */
    @Override
    public PlaylistItem getNextVideo(VideoController.VideoChangeListener listener) {
        return null;
    }

    @Override
    public void onVideoLoaded(PlaylistItem video) {
    }

    /**
     * Returns true, unlike the other boolean callbacks here, which return false.
     */
    @Override
    public boolean isPlayReady() {
        return true;
    }

    @Override
    public void onPlayStarted(int state) {
    }

    @Override
    public void onPlayPrepare(PlaylistItem video, int state) {
    }

    @Override
    public void onPlayImplDone() {
    }

    @Override
    public void onLockPlayer() {
    }

    @Override
    public void onPlayAction(int uiState) {
    }

    @Override
    public void onStartCalled2() {
    }

    @Override
    public void onFullViewChanged(boolean isFullScreen) {
    }

    /**
     * Returns false for any error code, extra value and description.
     */
    @Override
    public boolean onPlayError(int what, int extra, String description) {
        return false;
    }

    @Override
    public void onAutoRestart() {
    }

    @Override
    public void onWatchLater2() {
    }

    /**
     * Hands back the same StatInfo it was given, unchanged.
     */
    @Override
    public StatInfo filterReport(StatInfo info) {
        return info;
    }
}
