/*
 * Declares the control surface for timed subtitles: prepare, load one or more subtitle paths
 * (optionally resetting what was loaded), then start, pause, resume, stop and release updates,
 * with a PlaybackState supplying the player position that drives them.
 */
package com.raltezo.subtitle;

import android.support.annotation.Nullable;

import java.util.List;

import app.video.Subtitle;

/**
 * <h1>SUBTITLE CONTROLLER INTERFACE</h1>
 * 字幕相关控制器的接口
 */
public interface SubtitleController {

    /*控制*/
    void prepare();

    /* 加载字幕 */
    void loadSubtitles(boolean reset, String... paths);

    /**
     * 设置播放状态，用于获取播放器的播放状态，其中包括当前播放位置
     * @param playbackState 当前播放状态
     */
    void setPlaybackState(PlaybackState playbackState);

    /*开始更新字幕*/
    void start();

    /*暂停更新字幕*/
    void pause();

    /*恢复更新字幕*/
    void resume();

    /*停止字幕*/
    void stop();

    /*释放操作*/
    void release();

    /*设置换字幕时的监听回调*/
    void setOnSubtitleChangeListener(OnSubtitleChangeListener subtitleChangeListener);

    /*在字幕加载完成时的回调*/
    void setOnSubtitlePreparedListener(OnSubtitlePreparedListener subtitlePreparedListener);

    /*设置字幕文件 路径*/
    void setSubtitlePath(String subtitlePath);

    /**
     * Receives the subtitle now showing, which is null when none applies, together with the full
     * subtitle list.
     */
    interface OnSubtitleChangeListener {
        void onSubtitleChanged(@Nullable Subtitle current, List<Subtitle> subtitles);
    }

    /**
     * Receives the loaded subtitles once loading completes; the list itself may be null.
     */
    interface OnSubtitlePreparedListener {
        void onSubtitlePrepared(@Nullable List<Subtitle> subtitles);
    }
}
