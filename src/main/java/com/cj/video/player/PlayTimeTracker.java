/*
 * Times one play session and reports it through the Callback. Status 1 opens a session, stamping
 * wall time and snapshotting the video id and duration. updateMaxProgress raises the furthest
 * position only while a session is open. Status 2 reports elapsed time and progress, then closes
 * the session. setVideoId takes effect at the next status 1.
 */
package com.cj.video.player;

import android.text.TextUtils;

public class PlayTimeTracker {

    private final Callback callback;

    public PlayTimeTracker(Callback callback){
        this.callback = callback;
    }

    public interface Callback {
        long getDuration();

        void reportPlay(String vid, long watchTime, long duration, long maxProgress, long startPosition, int repeat, int auto);

        int getRepeatCount();

        int getAutoPlayCount();
    }

    /**
     * Zero means no open session.
     */
    private volatile long startTimeMillis;
    private long maxProgress;

    private String videoId;
    private String playingVideoId;

    private long duration;
    private long startPosition;

    public void onStateChanged(int status){
        if (status == 1) {
            maxProgress = 0;
            startTimeMillis = System.currentTimeMillis();
            playingVideoId = videoId;
            duration = callback.getDuration();
        }else if (status == 2 && startTimeMillis > 0) {
            // 停止播放累计播放时间
            if (TextUtils.isEmpty(playingVideoId)) {
                return;
            }
            // Example: a session opened at 10,000 ms and closed at 25,000 ms, with duration 60,000
            // and max progress 70,000, reports 15,000 watched and progress 60,000.
            callback.reportPlay(playingVideoId, (System.currentTimeMillis() - startTimeMillis),
                    duration,  Math.min(duration, maxProgress), startPosition,
                    callback.getRepeatCount(), callback.getAutoPlayCount() > 0? 1 : 0);
            startTimeMillis = 0;
            playingVideoId = null;
        }
    }

    public void updateMaxProgress(int currentPosition) {
        if (startTimeMillis > 0) {
            maxProgress = Math.max(maxProgress, currentPosition);
        }
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }
}
