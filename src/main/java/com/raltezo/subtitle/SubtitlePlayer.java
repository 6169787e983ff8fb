package com.raltezo.subtitle;

import android.os.Handler;
import android.os.Looper;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;

import java.util.Collections;
import java.util.List;

import app.video.Subtitle;

/**
 * The controller behind the subtitle widgets: reads the files in the background, then, while
 * started, looks up the cue at the playback position every UPDATE_INTERVAL_MS and reports it with
 * the cues that follow. A second file gives each cue its second-language line.
 */
public class SubtitlePlayer implements SubtitleController {

    private static final String TAG = "SubtitlePlayer";
    private static final long UPDATE_INTERVAL_MS = 200L;
    private static final int FOLLOWING_COUNT = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String subtitlePath;
    private PlaybackState playbackState;
    private List<Subtitle> subtitles;
    private OnSubtitlePreparedListener preparedListener;
    private SubtitleCallbackTask callbackTask;
    private boolean running;
    private int hintIndex;
    /** Counts loads, so that a load finishing after a newer one (or a release) is dropped. */
    private int generation;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            update();
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    @Override
    public void prepare() {
        if (subtitlePath != null) {
            loadSubtitles(false, subtitlePath);
        }
    }

    @Override
    public void loadSubtitles(boolean reset, final String... paths) {
        stop();
        subtitles = null;
        final int load = ++generation;
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<Subtitle> primary = Collections.emptyList();
                try {
                    primary = SubtitleParser.parse(paths != null && paths.length > 0 ? paths[0] : null);
                    if (paths != null && paths.length > 1 && paths[1] != null) {
                        List<Subtitle> secondary = SubtitleParser.parse(paths[1]);
                        for (Subtitle cue : primary) {
                            Subtitle match = SubtitleUtils.findSubtitle((cue.start.milliseconds + cue.end.milliseconds) / 2, secondary);
                            if (match != null) {
                                cue.secondaryContent = "\n" + match.content;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(TAG, "load failed " + e);
                }
                final List<Subtitle> loaded = primary;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != generation) {
                            return;
                        }
                        subtitles = loaded;
                        hintIndex = 0;
                        if (preparedListener != null) {
                            preparedListener.onSubtitlePrepared(loaded);
                        }
                    }
                });
            }
        });
    }

    private void update() {
        if (playbackState == null || subtitles == null) {
            return;
        }
        Subtitle current = SubtitleUtils.findSubtitleNear(playbackState.getCurrentPosition(), hintIndex, subtitles);
        List<Subtitle> following = null;
        if (current != null) {
            hintIndex = current.playingPos;
            following = SubtitleUtils.getFollowingSubtitles(current.playingPos, FOLLOWING_COUNT, subtitles);
        }
        if (callbackTask != null) {
            callbackTask.dispatch(current, following);
        }
    }

    @Override
    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    @Override
    public void start() {
        if (subtitles == null || running) {
            return;
        }
        running = true;
        handler.post(updater);
    }

    @Override
    public void pause() {
        running = false;
        handler.removeCallbacks(updater);
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        pause();
        hintIndex = 0;
    }

    @Override
    public void release() {
        stop();
        generation++;
        subtitles = null;
    }

    @Override
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener subtitleChangeListener) {
        callbackTask = subtitleChangeListener == null ? null : new SubtitleCallbackTask(subtitleChangeListener);
    }

    @Override
    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener subtitlePreparedListener) {
        this.preparedListener = subtitlePreparedListener;
    }

    @Override
    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }
}
