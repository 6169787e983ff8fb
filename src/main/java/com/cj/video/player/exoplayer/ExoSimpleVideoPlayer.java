/*
 * Plays a PlaylistItem inside a RelativeLayout by wrapping a player-library instance. start turns
 * the item into a list of ResolutionItem, picks one through PlayerUtils, and builds either a
 * merged or a three-part MediaSource; it prepares that source, seeks, then sets play-when-ready
 * from pauseOnInit. Player events reach the inner PlayerEventListener, which turns state changes
 * into buffering, start, first-frame, completion and error handling. The notify methods post each
 * PlayerListener callback to mainHandler. Position and duration are summed across timeline
 * windows, so a two-window source reads as one video, while PlayTimeTracker and CheckError report
 * through reportStat. startVideoList calls stop, which releases the old player, before
 * createPlayer builds a new one.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.video.player.PlayTimeTracker;
import com.cj.video.player.PlayerListener;
import com.cj.video.player.VideoPlayer;
import com.cj.video.player.VideoStatHelper;
import com.google.android.exoplayer3.ExoPlaybackException;
import com.google.android.exoplayer3.PlaybackParameters;
import com.google.android.exoplayer3.Player;
import com.google.android.exoplayer3.SeekParameters;
import com.google.android.exoplayer3.Timeline;
import com.google.android.exoplayer3.analytics.AnalyticsListener;
import com.google.android.exoplayer3.source.MediaSource;
import com.google.android.exoplayer3.source.LoadEventInfo;
import com.google.android.exoplayer3.source.MediaLoadData;
import com.google.android.exoplayer3.video.VideoListener;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PlayerTrace;
import com.zensato.ui.ToastUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.CheckError;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.SnapShotListener;
import tv.danmaku.ijk.media.player.R;
import tv.danmaku.ijk.media.support.NetMonitor;

import app.video.Logger4;
import app.video.StatInfo;

public class ExoSimpleVideoPlayer extends RelativeLayout implements VideoPlayer {

    public static final String TAG = "ExoSimpleVideoPlayer";
    /**
     * Cap on player.retry() calls in onPlayerError for one source; startVideo resets replayCount
     * to 0, so with 3 the first three errors each retry and the fourth stops playback and reports
     * it.
     */
    private static final int MAX_REPLAY_COUNT = 3;
    private PlaylistItem videoInfo;
    /**
     * Number of repeat() calls since the last start; start resets it and the tracker reads it
     * through getAutoPlayCount.
     */
    private int playCount;
    private int replayCount = 0;
    /**
     * Null until createPlayer runs and again after releasePlayer, which is why most methods check
     * it first.
     */
    private ExoViewPlayer player;
    private CustomPlayerView playerView;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * view; all posted notifications, the progress loop and the buffering timeout run there.
     */
    private final Handler mainHandler = new Handler();
    /**
     * -1 means switchResolution has not chosen an entry yet; a request for the index already
     * stored is ignored, and stop puts it back to -1.
     */
    private int currentIndex = -1;
    private boolean resolutionAdapt = false;
    /**
     * Lets PlayerEventListener.onStart run once per source even when first-frame events repeat;
     * startVideo clears it for each new source.
     */
    private boolean startReported = false;
    private AutoResolutionProvider listener;
    int defaultIndex = -1;
    int initialCount = 0;
    /**
     * Feeds the tracker the summed duration and the two counters, and turns each play report into
     * a "duration" StatInfo; this class passes state 1 on start, resume and repeat and state 2 on
     * pause and stop.
     */
    private final PlayTimeTracker playbackTracker = new PlayTimeTracker(new PlayTimeTracker.Callback() {
        @Override
        public long getDuration() {
            if (player != null) {
                return ExoSimpleVideoPlayer.this.getDuration();
            }
            return 0;
        }

        @Override
        public int getRepeatCount() {
            // The provider's getAuto value is reported as the repeat count; it is 0 when no
            // provider is set.
            if (listener != null) {
                return listener.getAuto();
            }
            return 0;
        }

        @Override
        public int getAutoPlayCount() {
            return playCount;
        }

        @Override
        public void reportPlay(String vid, long playTime, long progress, long videoSize, long increaseSpeed, int autoStatus, int event) {
            // Each number is carried as a string in a fixed field: playTime goes to action,
            // progress to label, videoSize to refer, increaseSpeed to ext, autoStatus to topic id
            // and event to uid. For example, playTime 5000 and progress 120 become action "5000"
            // and label "120".
            StatInfo statInfo = new StatInfo("duration");
            statInfo.setVideoId(vid)
                    .setAction(String.valueOf(playTime))
                    .setLabel(String.valueOf(progress))
                    .setRefer(String.valueOf(videoSize))
                    .setExt(String.valueOf(increaseSpeed))
                    .setTopicId(String.valueOf(autoStatus))
                    .setUid(String.valueOf(event));
            reportStat(statInfo);
        }
    });
    /**
     * Errors are sent on only when NetUtil reports the network as available, so errors raised
     * while offline are dropped. The type becomes the StatInfo name, and the message, auto flag
     * and definition go into action, refer and ext.
     */
    private final CheckError errorReporter = new CheckError(new CheckError.CheckErrorReport() {
        @Override
        public void reportError(String type, String vid, String errorStr, String auto, String definition) {
            if (NetUtil.isNetworkAvailable(true)) {
                StatInfo statInfo = new StatInfo(type)
                        .setAction(errorStr).setRefer(auto).setExt(definition).setVideoId(vid);
                reportStat(statInfo);
            }
        }
    });
    /**
     * The resolution most recently handed to the player by startVideo; getShortUrl reads its url.
     */
    private ResolutionItem currentVideo = null;
    /**
     * True from createPlayer until releasePlayer. stop reads it to decide whether anything needs
     * releasing, and resumePlayback reads it to decide whether to resume.
     */
    private boolean playerInited;
    /**
     * Set by pause, cleared by resume and releasePlayer. startVideoList uses its negation as
     * play-when-ready, so a pause that arrives before a start yields a prepared but paused player.
     */
    private boolean pauseOnInit;
    private String vid;
    private PlayerListener lifecycleCallback;
    private List<ResolutionItem> videoList;
    /**
     * True from STATE_BUFFERING until onStart or onBufferingEnd clears it; the three-second
     * network check and resumePlayback both read it.
     */
    private boolean buffering;
    private boolean firstFrameRendered;
    private final PlayerEventListener playerListener = new PlayerEventListener();
    /**
     * Becomes true once the first frame starts playback; error reports use it to choose the tag
     * "playload" over "loadvideo". stop resets it.
     */
    private boolean started;
    private long startTime;

    /**
     * Only stored by updateRenderMode; nothing else here reads it.
     */
    private int renderMode = -1;
    private NetMonitor netMonitor;

    /**
     * Reads the summed position and duration, saves the position for vid in PlayerPosition and
     * passes both to the callback, then reposts itself while playing. Removing pending copies
     * first keeps at most one loop queued, however often refreshProgress is called.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                mainHandler.removeCallbacks(progressRunnable);
                int currentPos = getCurrentPos();
                long duration = ExoSimpleVideoPlayer.this.getDuration();
                PlayerPosition.setPosition(vid, currentPos);
                if (lifecycleCallback != null) {
                    lifecycleCallback.onProgressChange((int) duration, currentPos);
                }
                if (isPlaying()) {
                    mainHandler.postDelayed(progressRunnable, getProgressDelay(getDuration()));
                }
            }
        }
    };
    /**
     * True while the mobile-data notice is still due; checkDataNetwork clears it after showing the
     * toast, so the toast appears at most once per instance.
     */
    private boolean mobileNoticeShown = true;

    public void setExoSimpleVideoPlayerListener(AutoResolutionProvider listener) {
        this.listener = listener;
    }

    public ExoViewPlayer getPlayer() {
        return player;
    }

    public CustomPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Does nothing before createPlayer or after releasePlayer.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public ExoSimpleVideoPlayer(Context context) {
        this(context, null);
    }

    public ExoSimpleVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. Only the view and the network monitor are built now; the
     * player itself waits for createPlayer in startVideoList.
     */
    public ExoSimpleVideoPlayer(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initialize();
    }

    /**
     * initNetMonitor registers a network receiver that stays registered until releaseNetMonitor
     * runs.
     */
    private void initialize() {
        createPlayerView();
        initNetMonitor();
    }

    private void createPlayerView() {
        // The built-in controller is turned off, so the view shows only the video surface.
        playerView = CustomPlayerView.createWithSize(getContext(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerView.setUseController(false);
        addView(playerView);
    }

    /**
     * Builds a player only when none exists, attaches it to the view, and registers the single
     * PlayerEventListener for video, player and analytics events. The PlayerTrace begin and mark
     * calls bracket how long creation takes.
     */
    public void createPlayer() {
        if (player == null) {
            PlayerTrace.begin();
            player = new ExoViewPlayer(getContext(), playerView);
            playerView.setPlayer(player);
            player.addVideoListener(this.playerListener);
            player.addListener(this.playerListener);
            player.addAnalyticsListener(this.playerListener);
            playerInited = true;
            PlayerTrace.getInstance().mark("createPlayer");
        }
    }

    /**
     * A null item is logged and ignored, leaving the current playback untouched. The try around
     * the title log keeps a failing getter from aborting the start. The rest resets playCount and
     * the tracker, then goes through startVideoList, which tears down any current playback first.
     */
    @Override
    public void start(PlaylistItem videoInfo, int currentPosition, String action) {
        Logger4.print("########开始一次播放调用########");
        LogUtils.debug(TAG, "start videoResInfo=" + videoInfo);
        Logger4.log(TAG, "start videoResInfo=" + videoInfo);
        if (videoInfo == null) {
            Logger4.log(TAG, "播放失败，资源为空");
            return;
        }
        try {
            Logger4.log(TAG, "VID：" + videoInfo.getVid() + "\n标题：" + videoInfo.getPlaylistRegion());
        } catch (Exception e) {
            Logger4.log(TAG, "获取标题失败" + e);
            LogUtils.error(TAG, "", e);
        }
        this.videoInfo = videoInfo;
        playCount = 0;
        vid = videoInfo.getVid();
        playbackTracker.setVideoId(videoInfo.getVid());
        playbackTracker.setStartPosition(0L);
        startVideoList(PlayerUtils.getResolutionList(videoInfo), this.vid, currentPosition, action);
    }

    /**
     * Restarts the stored item from scratch, including a new player; pauseOrResume and replayVideo
     * use it.
     */
    private void startCurrent(int currentPosition, String action) {
        start(videoInfo, currentPosition, action);
    }

    /**
     * Prepares a plain progressive source with no seek and no reset of the per-source counters. An
     * empty url returns quietly, and a player must already exist.
     */
    private void startUrl(String url, int position) {
        LogUtils.info(TAG, "start, url = " + url + ", currentPosition = " + position);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaSource mediaSource = SourceHelper.buildProgressiveMediaSource(getContext(), "", url);
        player.prepareSourceAsync(mediaSource, false, false);
        PlayerResourceHelper.requestAudioFocus();
        PlayerResourceHelper.acquireWakeLock(getContext());
    }

    /**
     * A null resolution or empty url is logged and ignored. Otherwise the per-source flags are
     * reset and a source is built: merging url and hdUrl when extra is empty, or a three-part
     * source led by extra. The seek is issued right after prepare, and play-when-ready is left for
     * the caller to set. The player must already exist.
     */
    public void startVideo(ResolutionItem resolution, int currentPosition) {
        if (resolution == null || TextUtils.isEmpty(resolution.url)) {
            Logger4.log(TAG, "startPlay pi=" + resolution);
            Logger4.log(TAG, "startPlay videoUrl=" + (resolution == null ? "" : resolution.url));
            LogUtils.debug(TAG, "start, videoUrl = " + (resolution != null ? resolution.url : "") + ", currentPosition = " + currentPosition);
            Logger4.log(TAG, "调用播放时，播放信息或url为空");
            return;
        }
        startReported = false;
        replayCount = 0;
        Logger4.log(TAG, "开始播放视频");
        Logger4.log(TAG, "videoUrl=" + resolution.url + "\naudioUrl=" + resolution.hdUrl + ",definition:" + resolution.label);
        LogUtils.debug(TAG, "start, url = " + resolution.url + ", currentPosition = " + currentPosition + ",definition:" + resolution.label);
        MediaSource mediaSource = TextUtils.isEmpty(resolution.extra) ?
                SourceHelper.buildMergingMediaSource(getContext(), resolution.vid, resolution.url, resolution.hdUrl) :
                SourceHelper.buildTripleMediaSource(getContext(), resolution.vid, resolution.extra, resolution.url, resolution.hdUrl);
        currentVideo = resolution;
        startTime = System.currentTimeMillis();
        player.prepareSourceAsync(mediaSource, false, false);
        // A negative position skips the seek, so -1 plays from the start; 0 seeks explicitly to
        // the start.
        if (currentPosition >= 0) {
            player.seekTo(currentPosition);
        }
        PlayerResourceHelper.requestAudioFocus();
        PlayerResourceHelper.acquireWakeLock(getContext());
    }

    /**
     * Walks map.values() in the map's own iteration order and returns the entry at that position;
     * with values a, b, c, index 1 gives b. A null or empty map, or an index past the end, gives
     * null.
     */
    private String getValueAt(Map<String, String> map, int index) {
        if (map != null && map.size() > 0) {
            Collection<String> collection = map.values();
            int i = 0;
            for (String url : collection) {
                if (i == index) {
                    return url;
                }
                i++;
            }
        }
        return null;
    }

    /**
     * Order matters. stop(true) nulls videoList and releases the player, so the list is assigned
     * after it, and createPlayer then builds a fresh player. A null or empty list leaves the old
     * player released and only logs. The result is true in every case.
     */
    private boolean startVideoList(List<ResolutionItem> urls, String vid, int currentPosition, String action) {
        stop(true);
        if (urls != null && urls.size() > 0) {
            videoList = urls;
            currentIndex = -1;
            createPlayer();
            checkDataNetwork();
            ResolutionItem autoItem = PlayerUtils.getAutoItem(vid, videoList);
            startVideo(autoItem, currentPosition);
            // Set after prepare and seek, so a pause that came before start leaves the new source
            // paused.
            player.setPlayWhenReady(!pauseOnInit);
            LogUtils.debug(TAG, "startVideoInner isInitPause=" + pauseOnInit);
            reportPlayStat("play", action);
        } else {
            LogUtils.debug(TAG, "urls=" + urls);
        }
        return true;
    }

    /**
     * The flag is set on the handler thread. Three seconds later, if buffering has not been
     * cleared and the network is down, the check reports -102 and stops without onStop. The
     * listener's onBufferingStart is posted again, so it runs after this block.
     */
    public void onBufferingStart() {
        LogUtils.debug(TAG, "onBufferingStart");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                buffering = true;
                // still buffering after 3 seconds without network: report a network error
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buffering && !NetUtil.isNetworkAvailable(true)) {
                            notifyError(-102, -102, "");
                            stop(false);
                        }
                    }
                }, TimeUnit.SECONDS.toMillis(3));
                notifyBufferingStart();
            }
        });
    }

    @Override
    public void updateRenderMode(int quality) {
        this.renderMode = quality;
    }

    /**
     * Ignores an index at or past the list size and a repeat of the current index. Otherwise it
     * rebuilds the source at the summed current position and keeps play-when-ready as it was. For
     * example, with three entries and currentIndex -1, index 2 starts entry 2, and a second call
     * with 2 does nothing.
     */
    @Override
    public void switchResolution(int index) {
        if (videoList != null && videoList.size() > index && currentIndex != index) {
            currentIndex = index;
            boolean playWhenReady = player.getPlayWhenReady();
            startVideo(PlayerUtils.getItemAt(videoList, index), getCurrentPos());
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void setResolutionAdapt(boolean adapt) {
        resolutionAdapt = adapt;
    }

    @Override
    public View getVideoSurfaceView() {
        return playerView == null ? null : playerView.getVideoSurfaceView();
    }

    /**
     * Returns whether a seek was issued, which is false only when no player exists.
     */
    public boolean seekToPosition(long position) {
        boolean seeked = false;
        if (player != null) {
            player.seekTo(position);
            seeked = true;
        }
        return seeked;
    }

    /**
     * playCount is incremented even without a player. The wake lock and the "repeat" play report
     * happen only when the seek to 0 was issued, but tracker state 1 and onRepeat fire in both
     * cases.
     */
    @Override
    public void repeat() {
        playCount++;
        if (seekToPosition(0)) {
            PlayerResourceHelper.acquireWakeLock(getContext());
            reportPlayStat("play", "repeat");
        }
        playbackTracker.onStateChanged(1);
        notifyRepeat();
    }

    /**
     * pauseOnInit is cleared before the null check, so a start that comes later plays even if no
     * player exists yet.
     */
    @Override
    public void resume() {
        LogUtils.debug(TAG, "resume player=" + player);
        pauseOnInit = false;
        if (player == null) {
            return;
        }
        runOnMainThread(this::resumePlayback);
    }

    /**
     * If buffering, the callback first hears load state false. When the player exists and is not
     * paused, it returns before notifyResume. Otherwise it brings back the network notice,
     * surface, audio focus and wake lock before player.resume, then restarts the progress loop,
     * sets tracker state 1 and reports "continue". Without a player, only notifyResume runs.
     */
    private void resumePlayback() {
        LogUtils.debug(TAG, "resume beginBuffer=" + this.buffering);
        if (this.buffering) {
            notifyLoadState(false);
        }
        LogUtils.debug(TAG, "resume isPlayerInited=" + playerInited);
        if (playerInited) {
            LogUtils.debug(TAG, "resume isPaused()=" + isPaused());
            if (!isPaused()) {
                return;
            }
            checkDataNetwork();
            setInBackground(false);
            resumeSurface();
            PlayerResourceHelper.requestAudioFocus();
            PlayerResourceHelper.acquireWakeLock(getContext());
            player.resume();
            refreshProgress();
            playbackTracker.onStateChanged(1);
            reportPlayStat("continue", "");
        }
        notifyResume();
    }

    @Override
    public void pauseLife() {
        pause();
    }

    @Override
    public void resumeLife() {
        resume();
    }

    /**
     * Runs inline on the main thread; on any other thread it posts to mainHandler, which belongs
     * to the thread that constructed the view.
     */
    public void runOnMainThread(Runnable r) {
        if (isMainThread()) r.run();
        else mainHandler.post(r);
    }


    /**
     * Compares thread ids with the thread of the main looper.
     */
    public boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * With a player, it pauses, drops the wake lock, notifies, sets tracker state 2 and reports
     * "stop". pauseOnInit is set in every case, so a later start prepares paused until resume is
     * called.
     */
    @Override
    public void pause() {
        LogUtils.info(TAG, "pause");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    setInBackground(true);
                    player.pausePlayback();
                    PlayerResourceHelper.releaseWakeLock();
                    notifyPause();
                    playbackTracker.onStateChanged(2);
                    reportPlayStat("stop", "");
                }
                pauseOnInit = true;
            }
        });
    }

    /**
     * Stops and releases the player, makes the view visible, and clears the init flags,
     * pauseOnInit and firstFrameRendered. Nulling player makes the next createPlayer build a new
     * instance, and the wake lock is released even when there was no player.
     */
    public void releasePlayer() {
        LogUtils.debug(TAG, "stopPlay");
        Logger4.log(TAG, "释放播放器\n################################");
        if (player != null) {
            player.stop();
            player.release();
            playerView.setVisibility(VISIBLE);
            LogUtils.debug(TAG, "stopPlay finish");
        }
        pauseOnInit = false;
        playerInited = false;
        player = null;
        firstFrameRendered = false;
        PlayerResourceHelper.releaseWakeLock();
    }

    /**
     * Each notify method goes through here. Posting means the callback runs after the current
     * event handling returns, even when the caller is already on the handler thread.
     */
    private void postToMainHandler(Runnable action) {
        if (mainHandler == null)
            return;
        mainHandler.post(action);
    }

    private void notifyPause() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onPause();
                }
            }
        });
    }

    private void notifyResume() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onResume();
                }
            }
        });
    }

    private void notifyStart() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStart();
                }
            }
        });
    }

    private void notifyRepeat() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onRepeat();
                }
            }
        });
    }

    private void notifyFirstFrame() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onFirstFrame();
                }
            }
        });
    }

    private void notifySizeChange(int width, int height) {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onSizeChange(width, height);
                }
            }
        });
    }

    private void notifyLoadState(boolean loading) {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onVideoLoadStateChange(loading);
                }
            }
        });
    }

    private void notifyComplete() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onComplete();
                }
            }
        });
    }

    /**
     * Drops the callback if the player was released between posting and running.
     */
    private void notifyBufferingStart() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                if (lifecycleCallback != null) {
                    lifecycleCallback.onBufferingStart();
                }
            }
        });
    }

    private void notifyBufferingEnd() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onBufferingEnd();
                }
            }
        });
    }

    private void notifyStop() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStop();
                }
            }
        });
    }

    /**
     * The log is written at once; the listener is called later on the handler thread.
     */
    private void notifyError(int errorType, long errorCode, String errorMessage) {
        LogUtils.info(TAG, "postOnErrorCallback what:" + errorType + ",extra:" + errorCode);
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onError(errorType, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Builds a "play" StatInfo with the event as action and the details as refer; for example
     * ("play", "repeat") gives action "play" and refer "repeat".
     */
    private void reportPlayStat(String event, String details) {
        StatInfo statInfo = new StatInfo("play");
        statInfo.setAction(event);
        statInfo.setRefer(details);
        reportStat(statInfo);
    }

    /**
     * Stats are dropped, not queued, while no lifecycle callback is set.
     */
    private void reportStat(StatInfo statInfo) {
        if (lifecycleCallback != null) {
            lifecycleCallback.reportStat(statInfo);
        }
    }

    private void notifyOffline() {
        postToMainHandler(new Runnable() {
            @Override
            public void run() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onVideoOffline(videoInfo);
                }
            }
        });
    }

    /**
     * Removes any pending run and posts a new one, so the loop restarts at once with a single copy
     * queued.
     */
    private void refreshProgress() {
        mainHandler.removeCallbacks(progressRunnable);
        mainHandler.post(progressRunnable);
    }

    /**
     * Returns the position summed across timeline windows; it is 0 with no player or no timeline.
     */
    @Override
    public int getCurrentPos() {
        if (player != null) {
            Pair<Integer, Integer> totalInfo = getVideoTotalInfo();
            if (totalInfo != null) {
                return totalInfo.first;
            }
        }
        return 0;
    }

    /**
     * A timeline of exactly two windows counts as the merged case; a null timeline or any other
     * count is treated as a single video.
     */
    private boolean isDoubleVideoMode() {
        boolean isDoubleVideo = false;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                isDoubleVideo = timeline.getWindowCount() == 2;
            }
        }
        return isDoubleVideo;
    }

    /**
     * Returns the length of window 0 in milliseconds, or 0 with no player or no timeline.
     */
    private int getFirstVideoDuration() {
        int duration = 0;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            Timeline.Window window = new Timeline.Window();
            if (timeline != null) {
                duration = (int) timeline.getWindow(0, window).getDurationMs();
            }
        }
        return duration;
    }

    // position and duration summed over all windows of the timeline
    private Pair<Integer, Integer> getVideoTotalInfo() {
        Timeline timeline = player.getCurrentTimeline();
        int allWindowPosition = 0;
        int allWindowDuration = 0;
        int currentWindowIndex = player.getCurrentWindowIndex();
        long currentWindowPosition = player.getCurrentPosition();
        Timeline.Window window = new Timeline.Window();
        // Windows before the current one add their full length to the position. For windows of
        // 30000 and 60000 ms, with window 1 at 5000, the result is position 35000 and duration
        // 90000, both as int milliseconds.
        if (timeline != null) {
            for (int windowIndex = 0; windowIndex < timeline.getWindowCount(); windowIndex++) {
                long duration = timeline.getWindow(windowIndex, window).getDurationMs();
                allWindowDuration += duration;
                if (windowIndex < currentWindowIndex) {
                    allWindowPosition += duration;
                }
            }
            allWindowPosition += currentWindowPosition;
            return new Pair<>(allWindowPosition, allWindowDuration);
        }
        return null;
    }

    /**
     * In two-window mode the duration comes from videoInfo.getPlaylistFollowCount() rather than
     * from the player; otherwise the player's duration is cast to int.
     */
    @Override
    public int getDuration() {
        if (player != null) {
            long duration = isDoubleVideoMode() ?
                    videoInfo.getPlaylistFollowCount() : player.getDuration();
            return (int) duration;
        }
        return 0;
    }

    /**
     * Anything over 180000 ms polls every 1000 ms. While playing, up to 20000 ms polls every 100
     * ms and longer every 200 ms, and otherwise every 1000 ms. So a 15 s clip playing gives 100
     * and a 60 s clip gives 200.
     */
    private int getProgressDelay(long duration) {
        if (duration > 3 * 60 * 1000) {
            return 1000;
        }
        if (isPlaying()) {
            if (duration <= 20 * 1000)
                return 100;
            return 200;
        }
        return 1000;
    }

    /**
     * A three-way toggle. When neither isPlaying nor isPaused is true, it restarts the current
     * item from 0 with action "click".
     */
    @Override
    public void pauseOrResume() {
        LogUtils.debug(TAG, "pauseOrResume");
        if (playerView == null || player == null) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            startCurrent(0, "click");
        }
    }

    /**
     * With a first window of 30000 ms, msec 45000 seeks window 1 to 15000, while msec 30000 stays
     * in window 0. The load state is reported false now; onSeekComplete later reports it true.
     */
    @Override
    public void seekTo(int msec) {
        LogUtils.debug(TAG, "seekTo " + msec);
        if (player != null) {
            if (isDoubleVideoMode()) {
                LogUtils.debug(TAG, "seekTo isDoubleVideoMode");
                int firstVideoDuration = getFirstVideoDuration();
                LogUtils.debug(TAG, "seekTo firstVideoDuration=" + firstVideoDuration);
                // msec picks the window by comparing it with the first window's length. For the
                // second window, that length is subtracted to give the position inside it.
                if (msec > firstVideoDuration) {
                    player.seekTo(1, msec - firstVideoDuration);
                } else {
                    player.seekTo(0, msec);
                }
            } else {
                player.seekTo(msec);
            }
            notifyLoadState(false);
        }
    }

    /**
     * Codes 0 to 3 select exact, closest-sync, previous-sync and next-sync seeking; any other code
     * leaves the current setting.
     */
    @Override
    public void setSeekParameters(int seekType) {
        LogUtils.debug(TAG, "setSeekParameters " + seekType);
        if (player == null) {
            return;
        }
        if (seekType == 0) {
            player.setSeekParameters(SeekParameters.EXACT);
        } else if (seekType == 1) {
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        } else if (seekType == 2) {
            player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
        } else if (seekType == 3) {
            player.setSeekParameters(SeekParameters.NEXT_SYNC);
        }
    }

    /**
     * Rebuilds playback of the current item at the given position with action "auto".
     */
    @Override
    public void replayVideo(int seekTo) {
        startCurrent(seekTo, "auto");
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public void setPlayerLifecycleCallback(PlayerListener listener) {
        this.lifecycleCallback = listener;
    }

    /**
     * Shows the mobile-data toast once, when the monitor reports data network. Start, resume and
     * the monitor's mobile event call it.
     */
    private void checkDataNetwork() {
        if (mobileNoticeShown && netMonitor.isInDataNet()) {
            ToastUtils.showLongResource(AppContext.getContext(), R.string.player_net_data_notify);
            mobileNoticeShown = false;
        }
    }

    /**
     * Only the switch to mobile does anything; the Wi-Fi and disconnect events are ignored.
     */
    private void initNetMonitor() {
        netMonitor = new NetMonitor();
        netMonitor.setNetChangeListener(new NetMonitor.OnNetChangeListener() {
            @Override
            public void onWifi() {
            }

            @Override
            public void onMobile() {
                checkDataNetwork();
            }

            @Override
            public void onDisConnect() {
            }
        });
        netMonitor.registerNetReceiver();
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.isPlaying();
        }
        return isPlaying;
    }

    /**
     * The rate is stored per vid in PlayerRateManager, with an empty key when no item is set, and
     * onStart reapplies the stored rate. A later start of the same vid therefore keeps it.
     */
    @Override
    public void changeRate(float value) {
        if (player != null) {
            PlayerRateManager.getInstance().setRate(videoInfo != null ?
                    videoInfo.getVid() : "", value);
            this.player.setPlaybackSpeed(value);
        }
    }

    @Override
    public boolean isPaused() {
        boolean paused = false;
        if (player != null) {
            paused = player.isPaused();
        }
        return paused;
    }

    /**
     * The listener is detached before the receiver is unregistered.
     */
    public void releaseNetMonitor() {
        if (netMonitor != null) {
            netMonitor.setNetChangeListener(null);
            netMonitor.unregisterNetReceiver();
        }
    }

    /**
     * Unlike releasePlayer, this leaves player and the init flags as they were, and it needs a
     * non-null player.
     */
    public void releasePlayerInstance() {
        player.release();
    }

    /**
     * With a player, it sets tracker state 2, queues VideoStatHelper.reportAll and releases;
     * onStop fires only when clearVideo is true. startVideoList passes true, while the error and
     * network paths pass false, so the listener sees onError without onStop. The list, index,
     * started flag and progress loop are reset in every case.
     */
    @Override
    public void stop(boolean clearVideo) {
        if (playerInited) {
            resetTracker();
            releasePlayer();
            if (clearVideo) {
                notifyStop();
            }
        }
        videoList = null;
        this.currentIndex = -1;
        this.started = false;
        mainHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Tracker state 2 is set at once; the bulk stat report is posted to run after the current
     * work.
     */
    private void resetTracker() {
        playbackTracker.onStateChanged(2);
        mainHandler.post(() -> clearStats());
    }

    private static void clearStats() {
        VideoStatHelper.reportAll();
    }

    /**
     * Starts at position 0 and passes the json string through as the play action.
     */
    @Override
    public void start(PlaylistItem videoInfo, String json) {
        start(videoInfo, 0, json);
    }

    public boolean isFirstFrameRendered() {
        return firstFrameRendered;
    }

    /**
     * resumeSurface and pauseSurface also set the background flag, which is a no-op in this class.
     */
    public void resumeSurface() {
        LogUtils.debug(TAG, "resumeSurface");
        playerView.resumeSurface();
        setInBackground(false);
    }

    public void pauseSurface() {
        LogUtils.debug(TAG, "pauseSurface");
        playerView.pauseSurface();
        setInBackground(true);
    }

    private int getDefaultIndex(PlaylistItem videoResInfo) {
        return 0;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public float getVolume() {
        return player != null ? player.getVolume() : -1;
    }

    public interface AutoResolutionProvider {
        public int getAuto();
    }

    @Override
    public boolean isSystemMediaPlayer() {
        return false;
    }

    /**
     * Font, subtitle, background and snapshot hooks do nothing here, and both subtitle calls
     * return 0.
     */
    @Override
    public void setFontConfig(String fontPath) {
    }

    @Override
    public int switchSubtitles(int index) {
        return 0;
    }

    @Override
    public void setInBackground(boolean inBg) {

    }

    @Override
    public void snapShot(SnapShotListener listener) {

    }

    @Override
    public int setSubtitles(String[] localPaths, int type) {
        return 0;
    }

    /**
     * One instance is registered as video, player and analytics listener in createPlayer. State
     * changes drive buffering start, buffering end and completion; the first rendered frame drives
     * onStart and onFirstFrame. Many overrides only log.
     */
    private class PlayerEventListener implements Player.EventListener, AnalyticsListener,
            VideoListener {

        @Override
        public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Logger4.log(TAG, "视频加载成功");
            LogUtils.debug(TAG, "onLoadStarted...eventTime=" + eventTime);
        }

        /**
         * onStart runs before onFirstFrame, so the listener's onStart is posted ahead of
         * onFirstFrame. onFirstFrame runs on every such event, while onStart is held to once by
         * startReported.
         */
        @Override
        public void onRenderedFirstFrame() {
            LogUtils.debug(TAG, "onRenderedFirstFrame...");
            onStart();
            onFirstFrame();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            notifySizeChange(width, height);
        }

        public void notifySizeChange(int width, int height) {
            LogUtils.debug(TAG, "onSizeChanged width:" + width + ",height:" + height);
            ExoSimpleVideoPlayer.this.notifySizeChange(width, height);
        }

        /**
         * The posted block clears buffering, marks started, starts the progress loop, sets tracker
         * state 1 and restores the rate stored for this vid. notifyStart is posted after it, so
         * the listener hears onStart once that state is in place.
         */
        public void onStart() {
            if (startReported) return;
            startReported = true;
            LogUtils.debug(TAG, "onStart");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    buffering = false;
                    started = true;
                    refreshProgress();
                    playbackTracker.onStateChanged(1);
                    if (player != null) {
                        player.setPlaybackSpeed(PlayerRateManager.getInstance().getRate(videoInfo != null ? videoInfo.getVid() : ""));
                    }
                }
            });
            notifyStart();
        }

        public void onFirstFrame() {
            Logger4.log(TAG, "开始渲染第一帧");
            LogUtils.debug(TAG, "onFirstFrame");
            firstFrameRendered = true;
            notifyFirstFrame();
        }

        @Override
        public void onSeekProcessed(EventTime eventTime) {
            LogUtils.debug(TAG, "onSeekProcessed...eventTime=" + eventTime);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            LogUtils.debug(TAG, "onLoadCompleted...isLoading=" + isLoading);
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            LogUtils.debug(TAG, "onLoadCompleted..." + eventTime.toString());
        }

        /**
         * The progress loop is stopped at once, before the posted finish work runs.
         */
        public void onCompletion() {
            LogUtils.debug(TAG, "onCompletion");
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(() -> finishPlayback());
        }

        /**
         * Drops the wake lock, reports "finish", stops the tracker and queues the bulk report,
         * resets the stored position for vid to 0, and only then tells the listener the video
         * completed.
         */
        private void finishPlayback() {
            PlayerResourceHelper.releaseWakeLock();
            reportPlayStat("finish", "");
            resetTracker();
            PlayerPosition.setPosition(vid, 0);
            notifyComplete();
        }

        /**
         * STATE_READY calls this. Clearing buffering makes any pending three-second network check
         * do nothing.
         */
        public void onBufferingEnd() {
            LogUtils.debug(TAG, "onBufferingEnd");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    buffering = false;
                    refreshProgress();
                    notifyBufferingEnd();
                }
            });
        }

        /**
         * A seek that leaves the player paused resumes it, so seeking also restarts play. The
         * progress loop then restarts and load state true is sent.
         */
        public void onSeekComplete() {
            LogUtils.debug(TAG, "onSeekComplete");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player != null && isPaused()) {
                        resume();
                    }
                    refreshProgress();
                    notifyLoadState(true);
                }
            });
        }

        /**
         * Trims the current url to at most 200 characters: a 350-character url gives its first
         * 200, and an 80-character one is returned whole. currentVideo must already be set.
         */
        private String getShortUrl() {
            String url = currentVideo.url;
            int length = Math.min(200, url.length());
            return url.substring(0, length);
        }

        /**
         * Reported with a tag chosen by started; playback itself is not stopped.
         */
        @Override
        public void onDrmSessionManagerError(EventTime eventTime, Exception e) {
            LogUtils.debug(TAG, "onLoadError error:" + e);
            Logger4.log("onDrmSessionManagerError", "onDrmSessionManagerError vid=" + vid + ",error=" + e);
            String errorStr = String.format(Locale.getDefault(), "%s", e.toString());
            errorReporter.reStatError(vid, errorStr, started ? "playload" : "loadvideo");
        }

        // 加载异常时
        @Override
        public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean b) {
            String error = "vid=" + vid + ",error=" + e + ",cause=" + e.getCause();
            LogUtils.debug(TAG, "onLoadError error:" + error);
            e.printStackTrace();
            Logger4.log(TAG, "加载异常，异常信息如下：");
            Logger4.record("onLoadError", "onLoadError " + error, true);
            String errorStr = String.format(Locale.getDefault(), "%s", "" + e.toString());
            // A load error whose text contains "403" ends playback: on the handler thread it sends
            // error -100/-1, stops without onStop, then reports and records. Any other load error
            // is only reported, and the player carries on.
            if (errorStr.contains("403")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(-100, -1, e.getMessage());
                        stop(false);
                        errorReporter.reStatError(vid, errorStr, started ? "playload" : "loadvideo");
                        Logger4.record("load_error", "errorStr:" + errorStr + ",vid:" + vid, true);
                    }
                });
            } else {
                errorReporter.reStatError(vid, errorStr, started ? "playload" : "loadvideo");
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String error1 = "vid=" + vid + ",error=" + error + ",cause=" + error.getCause();
            Logger4.log(TAG, "播放异常，异常信息如下：");
            LogUtils.debug(TAG, "onPlayerError " + error1);
            error.printStackTrace();
            String errorStr = String.format(Locale.getDefault(), "%s", error1);
            Logger4.record("onPlayerError", "onPlayerError " + error1, true);
            Logger4.record("play_error", "errorStr:" + errorStr + ",vid:" + vid, true);
            // replayCount starts at 0 per source, so errors one to three call player.retry() with
            // the count at 1, 2 and 3. The fourth error posts error -100/-1, stops without onStop
            // and reports.
            if (replayCount >= MAX_REPLAY_COUNT) {
                Logger4.log(TAG, "重试" + replayCount + "次后依然播放失败");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(-100, -1, error.getMessage());
                        stop(false);
                        errorReporter.reStatError(vid, errorStr, started ? "playload" : "loadvideo");
                    }
                });
            } else {
                LogUtils.debug(TAG, "replay....replayCountAfterPlayerError=" + replayCount);
                replayCount++;
                player.retry();
                Logger4.log(TAG, "进行第" + replayCount + "次重试");
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            LogUtils.debug(TAG, "onTimelineChanged...timeline=" + timeline + ",reason=" + reason);
        }

        @Override
        public void onSeekProcessed() {
            LogUtils.debug(TAG, "onSeekProcessed...");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            LogUtils.debug(TAG, "onPlaybackParametersChanged...playbackParameters=" + playbackParameters);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            LogUtils.debug(TAG, "onIsPlayingChanged...isPlaying=" + isPlaying);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            LogUtils.debug(TAG, "onPositionDiscontinuity...reason=" + reason);
            if (reason == 0) {
                player.getCurrentWindowIndex();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            LogUtils.debug(TAG, "onRepeatModeChanged...repeatMode=" + repeatMode);
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            LogUtils.debug(TAG, "onSeekStarted...eventTime=" + eventTime);
        }

        @Override
        public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
            LogUtils.debug(TAG, "onLoadingChanged...eventTime=" + eventTime + ",isLoading=" + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                                         int playbackState) {
            LogUtils.debug(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", "
                    + "playbackState=" + playbackState);
            // These fire on every transition, seeks included, so buffering start and end can pair
            // up many times per source; STATE_IDLE only logs.
            switch (playbackState) {
                case Player.STATE_IDLE:
                    LogUtils.debug(TAG, "onPlayerStateChanged Player.STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    LogUtils.debug(TAG, "onPlayerStateChanged Player.STATE_BUFFERING");
                    Logger4.log(TAG, "开始数据缓冲");
                    onBufferingStart();
                    break;
                case Player.STATE_READY:
                    Logger4.log(TAG, "数据已经准备好");
                    LogUtils.debug(TAG, "onPlayerStateChanged Player.STATE_READY");
                    try {
                        // startTime is cleared to -1 on the first READY after startVideo; later
                        // READY events find it at -1 and leave it.
                        if (startTime > 0) {
                            startTime = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onBufferingEnd();
                    break;
                case Player.STATE_ENDED:
                    Logger4.log(TAG, "播放完毕");
                    LogUtils.debug(TAG, "onPlayerStateChanged Player.STATE_ENDED");
                    onCompletion();
                    break;
            }
        }

    }
}
