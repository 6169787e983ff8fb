/*
 * SimpleExoPlayer bound to a CustomPlayerView, with a tuned buffering policy, that moves resume,
 * pause and prepare onto the main thread. Public entry points wrap private do* methods in
 * runOnMainThread, which runs them at once on the main thread and posts them otherwise, so a
 * background caller returns before the change happens. release unbinds the view before freeing the
 * player.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.DefaultLoadControl;
import com.google.android.exoplayer3.DefaultRenderersFactory;
import com.google.android.exoplayer3.PlaybackParameters;
import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.analytics.AnalyticsCollector;
import com.google.android.exoplayer3.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer3.source.MediaSource;
import com.google.android.exoplayer3.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer3.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer3.util.Clock;
import com.google.android.exoplayer3.util.Util;

public class ExoViewPlayer extends SimpleExoPlayer {
    private CustomPlayerView playerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    public ExoViewPlayer(Context context, CustomPlayerView playerView) {
        // The builder's looper is the calling thread's looper if it has one, else the main looper.
        super(new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultMediaSourceFactory(context),
                new DefaultLoadControl.Builder()
                        // 最小缓冲、最大缓冲、起播缓冲、重新缓冲后起播缓冲（毫秒）
                        .setBufferDurationsMs(15000,
                                50000,
                                1500,
                                3000).createDefaultLoadControl(), DefaultBandwidthMeter.getSingletonInstance(context), new AnalyticsCollector(Clock.DEFAULT)).setClock(
                Clock.DEFAULT).setLooper(Util.getCurrentOrMainLooper()));
        // The view is attached inside the constructor, so a player is never handed out without its
        // view.
        playerView.setPlayer(this);
        this.playerView = playerView;
    }

    public CustomPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Playing means not ended, not idle and playWhenReady set; buffering with playWhenReady set
     * still counts as playing.
     */
    private boolean isPlayingState(int state) {
        return state != SimpleExoPlayer.STATE_ENDED && state != SimpleExoPlayer.STATE_IDLE && getPlayWhenReady();
    }

    /**
     * Ended counts as neither playing nor paused; idle counts as paused, and so does ready or
     * buffering with playWhenReady false.
     */
    public boolean isPaused() {
        int state = getPlaybackState();
        return state != SimpleExoPlayer.STATE_ENDED && !isPlayingState(state);
    }

    public void resumePlayback() {
        runOnMainThread(this::doResume);
    }

    private void doResume() {
        // After the end, seeking to the window's default position with C.TIME_UNSET lets resume
        // restart the item instead of staying ended.
        if (getPlaybackState() == SimpleExoPlayer.STATE_ENDED) {
            seekTo(getCurrentWindowIndex(), C.TIME_UNSET);
        }
        setPlayWhenReady(true);
    }

    public void resume() {
        resumePlayback();
    }

    public void pausePlayback() {
        runOnMainThread(this::doPause);
    }

    private void doPause() {
        setPlayWhenReady(false);
    }

    public void prepareSource(MediaSource source) {
        // Defaults: the position is reset and the state is kept.
        prepareSourceAsync(source, true, false);
    }

    public void prepareSourceAsync(MediaSource source, boolean resetPosition, boolean resetState) {
        runOnMainThread(() -> doPrepare(source, resetPosition, resetState));
    }

    private void doPrepare(MediaSource source, boolean resetPosition, boolean resetState) {
        prepare(source, resetPosition, resetState);
    }

    public boolean isOnMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            // Posted work runs later on the main thread, in submission order.
            mainHandler.post(runnable);
        }
    }

    @Override
    public void release() {
        // Detached and cleared before release, so getPlayerView returns null afterwards.
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        playerView = null;
        super.release();
    }


}
