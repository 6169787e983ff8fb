/*
 * Callback contract through which a player reports lifecycle, progress, buffering, errors, video
 * size, status codes and stat records to its host; PlayerListenerAdapter supplies no-op bodies for
 * hosts that handle only some events.
 */
package com.cj.video.player;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import app.video.StatInfo;

public interface PlayerListener {
    //播放开始回调
    void onStart();
    //播放回调: 当前位置和总时长
    void onProgressChange(int currentPosition, int duration);

    void onResume();

    void onPause();
    //播放停止回调
    void onStop();
    //视频下线回调
    void onVideoOffline(PlaylistItem video);
    //播放完成回调
    void onComplete();
    //播放出错回调
    void onError(int errorCode, long currentPosition, String message);

    //开始缓冲
    void onBufferingStart();
    //结束缓冲
    void onBufferingEnd();

    //第一帧回调
    void onFirstFrame();

    void onStatusChange(int newStatus);

    void onSizeChange(int width, int height);

    void onRepeat();

    void reportStat(StatInfo statInfo);

    void onVideoLoadStateChange(boolean isEmpty);
}
