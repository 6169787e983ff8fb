/*
 * Wraps a video player in a RelativeLayout and layers control panels, a bottom progress bar, a
 * danmu overlay, subtitles, tip areas and a timed-close notice on top of it. Setup runs once
 * through init(), either from the constructor or on first attach. doInit() inflates the views and
 * registers a PlayerListener that turns player events into status codes (-1 error through 4
 * complete). statusChange() maps each code to panel, loading-icon and progress-bar changes, and a
 * main-looper Handler repeats progress syncs and schedules panel fade-out. Public play, pause,
 * resume and stop calls go to the player and keep the danmu and subtitle controllers in step; most
 * of them do nothing until init() has run. onDestroy() releases the controllers, unregisters the
 * timed-close listener and drops every pending handler message.
 */
package tv.danmaku.ijk.media.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrenor.videoplayer.ui.PlayerCallbacks;
import com.cj.video.danmu.DanmuController;
import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.danmu.widget.DanmuView;
import com.cj.video.player.PlayerListener;
import com.cj.video.player.exoplayer.ExoSimpleVideoPlayer;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.OnPlayListener;
import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerConfig;
import tv.danmaku.ijk.media.PlayerGestureGuideSp;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.PlayerViewAnimation;
import tv.danmaku.ijk.media.PlayerViewIntercept;
import tv.danmaku.ijk.media.SnapShotListener;
import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.support.NetMonitor;
import tv.danmaku.ijk.media.support.PlayerController;
import tv.danmaku.ijk.media.support.ScreenHelper;
import tv.danmaku.ijk.media.support.view.ViewHelper;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

import app.video.Logger4;
import app.video.StatInfo;
import app.video.SubtitleController;
import app.video.SubtitleHost;
import app.video.SubtitleView;

public abstract class PlayerBaseView extends RelativeLayout implements IPlayerView {

    public static final String TAG = "PlayerBaseView";
    protected Context context;
    protected ExoSimpleVideoPlayer videoPlayer;
    protected PlayerController playerController;
    /**
     * Set true by showControllerPanel and false by hideControllerPanel; updateTipContainerMargin,
     * syncProgress and the panel swaps in updatePlayerPanelView read it to decide layout and
     * whether to keep refreshing progress.
     */
    protected boolean isShowControlPanel;
    public boolean isFullScreen = false;
    private final boolean hasPlayFirstFrame = false;// 是否绘制了第一帧
    /**
     * Also drives showBottomProgress through setPortrait, so leaving portrait hides the thin
     * bottom bar.
     */
    protected boolean portrait = true;// 竖屏
    /**
     * Set once by init(); pause, resume, stop and the life-cycle calls return early while it is
     * false, so they are safe to call before the views exist.
     */
    protected boolean inited;
    /**
     * Handler message codes; MESSAGE_SHOW_PROGRESS runs syncProgress, MESSAGE_FADE_OUT runs
     * handleFadeOut, and MESSAGE_HIDE_GESTURE_BOX is accepted with no action.
     */
    public static final int MESSAGE_SHOW_PROGRESS = 1;
    public static final int MESSAGE_HIDE_GESTURE_BOX = 3;
    public static final int MESSAGE_FADE_OUT = 4;
    /**
     * Used as the 500 ms delay before showing the loading icon on a retry, and doubled to 1000 ms
     * as the idle progress refresh interval in getDelayTime.
     */
    private static final int HALF_SECOND = 500;
    private static final long REMAINING_TIME_SECOND = 10;
    private boolean showBottomProgress = true;
    // 状态：-1 error，0 idle，1 loading，2 playing，3 pause，4 complete
    protected int status = 0;
    /**
     * Last status other than loading, recorded in updateCenterIcon; onBufferingEnd reads it to
     * return to pause when buffering began while paused.
     */
    private int lastStatus = status;
    protected int initWidth = 0;// 重置之前播放器宽度，防止重复
    /**
     * Paired with initWidth; both are written only by the first setPlayerPortraitWH call that
     * arrives while initWidth is still 0.
     */
    int initHeight;
    /**
     * One of the UI_STYLE_* values; isListPlay, isDetail and isLittleWindow compare against it to
     * choose danmu suspension, bottom-bar visibility and centre-box behaviour.
     */
    protected int uiStyle = UI_STYLE_LIST;
    public static final int UI_STYLE_PGC_DETAIL = 0x1;
    public static final int UI_STYLE_LIST = 0x2;
    public static final int UI_STYLE_WINDOW = 0x3;
    public static final int UI_STYLE_SNAPSHOT = 0x4;
    /**
     * Starts true and is updated from the decoded video size on the first frame; fullViewChanged
     * uses it to pick the subtitle font size.
     */
    protected boolean mIsVideoLandscape = true;
    /**
     * Makes sure only the first onAttachedToWindow triggers init(); later re-attachments only
     * refresh the danmu item.
     */
    private boolean onAttachedToWindowCalled = false;
    protected AbstractPlayerPanelView mPortraitPanelView;
    protected AbstractPlayerPanelView mPortraitFullPanelView;
    protected AbstractPlayerPanelView mLandscapePanelView;
    /**
     * Volatile because the panel can be swapped by setPlayerPanelView or updatePlayerPanelView
     * while other code reads it; every call on it checks for null first.
     */
    protected volatile AbstractPlayerPanelView mCurrentPlayerPanelView;
    /**
     * Tags looked up with findViewWithTag in this view's grandparent item view, so the hosting
     * list item must tag its overlay views with these exact strings.
     */
    public static final String PLAYER_CONTROL_TAG = "player_control_view_tag";
    public static final String PLAYER_FULL_CONTROL_TAG = "player_control_full_view_tag";
    public static final String PLAYER_CONTROL_IDLE_TAG = "player_control_idle_view_tag";
    public static final String PLAYER_CONTROL_END_TAG = "player_control_end_view_tag";
    /**
     * Chooses the source key sent with start and the value the player listener returns from
     * initPlayerListener; play() and replayVideo() overwrite it.
     */
    protected PlayType mCurrentPlayType = PlayType.CLICK_PLAY;
    private int renderMode = 0;
    /**
     * Delay in milliseconds before a shown control panel fades out on its own.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Remembers that closeDanmu(String) turned danmu off for small-window mode, so resumeDanmu
     * turns it back on only in that case.
     */
    private boolean mLittleWindowCloseDanmu = false;
    /**
     * When true, statusChange(1) records the loading status but returns before showing the control
     * panel.
     */
    private boolean interceptLoading = false;
    public float currentVolume = -1f;

    // 定时关闭的tips view
    private View timedCloseFinishView;
    // 定时关闭时的视图根布局
    protected ViewGroup contentParent;

    /**
     * Receives the shared TimedCloseManager events; registered in doInit and removed in onDestroy,
     * so it must not outlive the view.
     */
    private final TimedCloseManager.TimedCloseListener timedCloseListener = new TimedCloseManager.TimedCloseListener() {

        @Override
        public void onTick(long remainingTimeMills) {
            // 目前不需要处理
        }

        @Override
        public void onFinish() {
            // Playback is paused before the finish notice is added, so the video stops even if the
            // notice cannot be attached.
            pause();
            onTimedCloseFinish();
        }

        @Override
        public void onCancel() {
            onTimedCloseCancel();
        }
    };

    /**
     * Resolves the activity's android.R.id.content container on first use and adds the timed-close
     * notice on top of it. The notice is detached from any earlier parent first, because
     * ViewGroup.addView throws IllegalStateException for a view that already has a parent.
     */
    protected void onTimedCloseFinish() {
        if (contentParent == null) {
            contentParent = (ViewGroup) PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (contentParent != null && timedCloseFinishView != null) {
            ViewParent parent = timedCloseFinishView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(timedCloseFinishView);
            }
            contentParent.addView(timedCloseFinishView);
        }
        LogUtils.info(TAG, "onTimedCloseFinish: ");
    }

    /**
     * Uses the same lazy lookup of the content container and removes the timed-close notice;
     * removing a view that is not a child leaves the container unchanged.
     */
    protected void onTimedCloseCancel() {
        if (contentParent == null) {
            contentParent = (ViewGroup) PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (contentParent != null && timedCloseFinishView != null) {
            contentParent.removeView(timedCloseFinishView);
        }
        LogUtils.info(TAG, "onTimedCloseCancel: ");
    }

    /**
     * May be called before or after initSubtitle; the view is kept in the field that the subtitle
     * host returns, and an existing controller also gets it right away.
     */
    public void setStudySubtitleView(SubtitleView studySubtitleView) {
        this.studySubtitleView = studySubtitleView;
        if (mSubtitleController != null) {
            mSubtitleController.setStudySubtitleView(this.studySubtitleView);
        }
    }

    /**
     * Creates the subtitle controller with a host adapter that reports player position and state
     * (0 or false when no player exists), the two subtitle views, the container, tip display and
     * the current item's id, then starts it. canShowTip is fixed to false here.
     */
    private void initSubtitle() {
        mSubtitleController = new SubtitleController(new SubtitleHost() {

            @Override
            public void setSubtitle(String[] subtitles, int defaultIndex) {

            }

            @Override
            public long getCurrentPos() {
                if (videoPlayer != null) {
                    return videoPlayer.getCurrentPos();
                }
                return 0;
            }

            @Override
            public boolean isPlaying() {
                if (videoPlayer != null) {
                    return videoPlayer.isPlaying();
                }
                return false;
            }

            @Override
            public boolean isPaused() {
                if (videoPlayer != null) {
                    return videoPlayer.isPaused();
                }
                return false;
            }

            @Override
            public SubtitleView getSubtitleView() {
                return simpleSubtitleView;
            }

            @Override
            public SubtitleView getStudySubtitleView() {
                return studySubtitleView;
            }

            @Override
            public void closeSubtitle() {

            }

            @Override
            public int getMinPartialBottomMargin() {
                // Lets the play listener decide the lowest bottom margin for subtitles in partial
                // layouts, otherwise the controller's default applies.
                if (onPlayListener != null) {
                    return onPlayListener.getMinPartialBottomMargin();
                } else {
                    return SubtitleController.DEFAULT_BOTTOM_MARGIN;
                }
            }

            @Override
            public String getCurPlayID() {
                if (mVideoResInfo != null) {
                    return mVideoResInfo.getVideoId();
                }
                return "";
            }

            @Override
            public void showTipView(View view) {
                showTipLayout(view);
            }

            @Override
            public void hideTipView() {
                hideTipLayout();
            }

            @Override
            public Context getContext() {
                return PlayerBaseView.this.context;
            }

            @Override
            public ViewGroup getParentContainer() {
                return mSubtitleContainer;
            }

            @Override
            public boolean canShowTip() {
                return false;
            }
        });
        // Started once here; release() in onDestroy is its counterpart.
        mSubtitleController.start();
    }

    // 生命周期
    protected boolean pauseLife;

    // visible 是否显示
    private boolean visible;

    private long playTimeDuration;

    private String playTimeVideoId;

    /**
     * Volatile timestamp; while it is positive, onProgressChange keeps maxProgress at the largest
     * buffer percentage reported.
     */
    private volatile long playTimeStamp;

    private String bufferingTimeVideoId;

    private long bufferingTime;

    private ViewGroup tipContainer;
    /**
     * Set by showTipLayout and cleared by hideTipLayout; updateTipContainerMargin changes margins
     * only while it is true.
     */
    protected boolean isShowTipContainer;

    private ViewGroup playerContainer;

    /**
     * True after the player reports onStart or onResume and false after an error; statusChange(3)
     * shows the panel only when it is true.
     */
    private boolean prepare;
    private SubtitleView simpleSubtitleView;
    private SubtitleView studySubtitleView;

    protected SubtitleController mSubtitleController;
    private View playerCover;

    /**
     * When set, the next pause reported by the player updates status to 3 without running
     * statusChange, so no panel is shown, and the flag is cleared.
     */
    private boolean pauseNotShowFloatView;// 播放暂停 不显示浮层

    private OnInitListener onInitListener;

    public void setOnFinishClickListener(OnFinishClickListener onFinishClickListener) {
        this.onFinishClickListener = onFinishClickListener;
    }

    public OnFinishClickListener getOnFinishClickListener() {
        return onFinishClickListener;
    }

    private ViewGroup tipEx;
    private OnFinishClickListener onFinishClickListener;

    public void setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    private ViewGroup mSubtitleContainer;

    private GestureDetector.SimpleOnGestureListener mGestureListenerDelegate;

    protected PlayerViewIntercept playerViewIntercept;
    protected OnPlayListener onPlayListener;
    // 播放打点上报
    protected IPlayDottingListener onPlayDottingListener;
    /**
     * Saved from currentPosition when replayVideo runs.
     */
    private long startPosition;
    /**
     * Captured from the player on every reported pause and on statusChange(-1).
     */
    private int currentPosition;
    /**
     * True after a user pause through clickPause; resumeLife then restores the surface but leaves
     * playback paused, and stop, stopPlay and clickResume clear it.
     */
    private boolean reallyPause;
    private String defaultDurationStr;
    private PlayerConfig mConfig;
    protected PlaylistItem mVideoResInfo;
    private ProgressBar bottomProgress;
    /**
     * Reset to 0 by start(int); when above 0, visibleLoading delays the loading icon by
     * HALF_SECOND.
     */
    private int repeat;
    private long maxProgress;
    private int videoWidth;
    private int videoHeight;
    protected DanmuController mDanmuController;
    private DanmuView mDanmuView;
    /**
     * Two thirds of the screen height; in portrait, a controller taller than this gets the
     * portrait full-screen panel.
     */
    private int maxHeight;
    private String videoId;

    /**
     * Posted by setStyle when moving from list to detail style so the panel (and its gesture
     * guide) appears shortly after the switch.
     */
    private final Runnable showPanelGesture = new Runnable() {
        @Override
        public void run() {
            showControllerPanel();
        }
    };

    protected Activity getActivityContext() {
        return PluginViewUtils.getActivity(context);
    }

	/**
	 * With deferInit true, setup waits for onAttachedToWindow; either way init() runs only once
	 * because of its inited guard. The NetMonitor argument is not stored here.
	 */
	public PlayerBaseView(Context context, NetMonitor netMonitor, boolean deferInit) {
        super(context);
		this.context = context;
		if (!deferInit) {
			init();
		}
    }

    public PlayType getCurrentPlayType() {
        return mCurrentPlayType;
    }

    public void setCurrentPlayType(PlayType mCurrentPlayType) {
        this.mCurrentPlayType = mCurrentPlayType;
    }

    /**
     * Needs initView to have run, because playerCover is looked up there.
     */
    public void updatePlayerCover(boolean isOffline) {
        playerCover.setBackgroundResource(isOffline ? R.drawable.player_cover_gray : R.drawable.player_cover);
    }

    public void updatePlayerCorner(boolean isVisible) {
        playerCover.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * @see IPlayerView#getSubtitleView()
     */
    @Override
    public SubtitleView getSubtitleView() {
        return simpleSubtitleView;
    }

    @Override
    public void switchSubtitle(String text) {
        if (mSubtitleController != null) {
            mSubtitleController.selectSubtitle(text, mVideoResInfo);
        }
    }

    @Override
    public void updateSubtitle() {
        if (mSubtitleController != null) {
            mSubtitleController.updateVisibility();
        }
    }

    public void setOnPlayDottingListener(IPlayDottingListener onPlayDottingListener) {
        this.onPlayDottingListener = onPlayDottingListener;
    }

    @Override
    public void changeSubtitleVisible(boolean show) {
        if (mSubtitleController != null) {
            if (show) {
                mSubtitleController.show();
            } else {
                mSubtitleController.hide();
            }
        }
    }

    public void forceClearSubtitle() {
        if (mSubtitleController != null){
            mSubtitleController.clearViews();
        }
    }

    /**
     * Runs deferred setup on the first attach and on every attach passes the current item to the
     * danmu controller, so danmu follows the video after the view is moved between containers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!onAttachedToWindowCalled) {
            init();
            onAttachedToWindowCalled = true;
        }

        if (mDanmuController != null) {
            mDanmuController.setVideoResInfo(mVideoResInfo);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateBackgroundByVisible(visibility);
    }

    /**
     * Maps window visibility to the player's background flag: VISIBLE means foreground, and
     * INVISIBLE or GONE both mean background.
     */
    private void updateBackgroundByVisible(int visibility) {
        LogUtils.debug(TAG, "updateBackgroundByVisible visible = " + visibility);
        if (visibility == VISIBLE) {
            if (videoPlayer != null) {
                videoPlayer.setInBackground(false);
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.setInBackground(true);
            }
        }
    }

    /**
     * Synchronized and guarded by inited so concurrent or repeated calls from the constructor and
     * onAttachedToWindow set up only once.
     */
    public synchronized void init() {
		if (!inited) {
			doInit();
			inited = true;
		}

    }

    /**
     * Order matters: initView creates the player and views that initVideo, initPlayerListener and
     * initDanmu use. onInitOk fires before initSubtitle, so a listener that calls subtitle methods
     * from onInitOk finds no controller and those calls do nothing.
     */
    protected void doInit() {
        initView();
        initVideo();
        initPlayerListener();
        initDanmu();
        initMaxHeight();

		if (onInitListener != null) {
			onInitListener.onInitOk();
        }
        initSubtitle();
        registerTimedClose();
    }

    private void registerTimedClose(){
        TimedCloseManager.getInstance().addTimedCloseListener(timedCloseListener);
    }

    private void unRegisterTimedClose(){
        TimedCloseManager.getInstance().removeTimedCloseListener(timedCloseListener);
    }

    private void initMaxHeight() {
        // For example a 2400 px tall screen gives maxHeight = 2 * 2400 / 3 = 1600 px.
        maxHeight = 2 * ScreenHelper.getScreenHeight(getContext()) / 3;
    }

    /**
     * Inflates the shared layout into this view and collects its parts. The timed-close notice is
     * inflated without a parent, so it takes its layout params from the container it is later
     * added to.
     */
    protected void initView() {
        setBackgroundColor(getResources().getColor(R.color.black));
        View inflate = View.inflate(context, R.layout.view_super_player, this);
        videoPlayer = inflate.findViewById(R.id.simple_video_player);
        playerCover = inflate.findViewById(R.id.player_cover);
        playerController = (PlayerController) inflate.findViewById(R.id.player_controller);
        mDanmuView = (DanmuView) inflate.findViewById(R.id.danmu_timeline_view);
        initDanmuView(mDanmuView);
        bottomProgress = (ProgressBar) inflate.findViewById(R.id.bottom_progress);
        tipContainer = (ViewGroup) findViewById(R.id.tip_container);
        tipEx = (ViewGroup) findViewById(R.id.tip_ex);

        mSubtitleContainer = (ViewGroup) inflate.findViewById(R.id.subtitleParentView);
        simpleSubtitleView = (SubtitleView) inflate.findViewById(R.id.subtitleView);
        timedCloseFinishView = LayoutInflater.from(getContext()).inflate(R.layout.player_timed_close_finish_layout, null);
    }

    /**
     * Hook for subclasses to configure the danmu view right after inflation, before the danmu
     * controller is created.
     */
    protected void initDanmuView(DanmuView danmuView) {
    }

    /**
     * Adapts player callbacks to this view: each event updates status, panel, danmu and subtitle
     * state, then forwards to onPlayListener where one is set.
     */
    private void initVideo() {
        videoPlayer.setPlayerLifecycleCallback(new PlayerListener() {
            @Override
            public void onStart() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onStart");
                // Marks the player prepared and moves to playing; when the host has not made the
                // view visible through resumeLife, playback is paused again right away.
                prepare = true;
                firstPlaying();
                if (!visible) {
                    pause();
                    statusChange(3);
                }
            }

            @Override
            public void onSizeChange(int width, int height) {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onSizeChange width:" + width + ",height:" + height);
                videoWidth = width;
                videoHeight = height;
            }

            @Override
            public void onFirstFrame() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onFirstFrame");
                Logger4.info("ExoSimpleVideoPlayer", "playerbaseview onFirstFrame");
                hideControllerPanel();
                hideController();
                // Uses the size stored by onSizeChange to record whether the video is landscape.
                treatOrientation(videoWidth, videoHeight);
                if (onPlayListener != null) {
                    onPlayListener.onVideoStart();
                }
                if (mDanmuController != null) {
                    mDanmuController.togglePause();
                }
                if (!visible) {
                    pause();
                    statusChange(3);
                }
                handlerFirstFrame();
            }

            @Override
            public void onPause() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onPause");
                currentPosition = getCurrentPos();
                // Only loading or playing moves to pause, so a pause reported while idle, complete
                // or in error leaves status alone.
                if (status == 1 || status == 2) {
                    status = 3;
                    if (pauseNotShowFloatView) {
                        pauseNotShowFloatView = false;
                    } else {
                        statusChange(status);
                    }
                }
                if (mSubtitleController != null){
                    mSubtitleController.reset();
                }
                if (onPlayListener != null) {
                    onPlayListener.onPauseCalled();
                }
                if (mDanmuController != null) {
                    mDanmuController.hideView();
                }
            }

            @Override
            public void onResume() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onResume");
                statusChange(2);
                if (onPlayListener != null) {
                    onPlayListener.onResumeCalled();
                }
                if (mDanmuController != null) {
                    mDanmuController.pauseView();
                }
                prepare = true;
                if (mSubtitleController != null){
                    mSubtitleController.resume();
                }
            }

            @Override
            public void onStop() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onStop status:" + getStatus());
                if (onPlayListener != null) {
                    onPlayListener.onStopCalled();
                }
            }

            @Override
            public void onProgressChange(int currentProgress, int bufferPercentage) {
                if (onPlayListener != null) {
                    onPlayListener.onProgressChange(currentProgress, bufferPercentage);
                }
                // Buffer percentage is tracked only while a play-time timestamp is set.
                if (playTimeStamp > 0) {
                    maxProgress = Math.max(maxProgress, bufferPercentage);
                }

                syncDanmuPlayPos();
            }

            @Override
            public void onError(int errorCode, long currentPosition, String message) {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview what what:" + errorCode + ",extra:" + currentPosition + ",errorTip:" + message);
                // The position is narrowed from long to int before switchError.
                switchError(errorCode, (int) currentPosition, message);
            }

            @Override
            public void onComplete() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onComplete");
                statusChange(4);
                handleComplete(mCurrentPlayType);

            }

            @Override
            public void onBufferingStart() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onBufferingStart");
                // Lets the play listener reapply its volume before the status turns to loading.
                changeVolume();
                statusChange(1);
                if (onPlayListener != null) {
                    onPlayListener.onBufferingStart();
                }
            }

            @Override
            public void onBufferingEnd() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onBufferingEnd");
                hideController();
                // A user pause wins over buffering end. If buffering began while paused
                // (lastStatus 3), playback is paused again and the panel hidden. Otherwise status
                // goes to playing and the panel animates out at once instead of waiting for the
                // fade-out delay.
                if (status != 3) {
                    if (lastStatus == 3) {
                        pause();
                        statusChange(3);
                        animCtrlOut();
                    } else {
                        statusChangeToPlaying(2, false);
                        if (onPlayListener != null) {
                            onPlayListener.onBufferingEnd();
                        }
                    }
                }

            }

            @Override
            public void onVideoLoadStateChange(boolean end) {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onVideoLoadStateChange end:" + end);
                // Moves to loading whatever the end flag is.
                statusChange(1);
            }

            @Override
            public void reportStat(StatInfo bundle) {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview reportStat bundle:" + (bundle != null ? bundle.toString() : ""));
                if (onPlayListener != null) {
                    onPlayListener.onReport(bundle);
                }
            }

            @Override
            public void onRepeat() {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onRepeat");
                statusChange(2);
                if (onPlayListener != null) {
                    onPlayListener.onStartCalled();
                }
                if (mDanmuController != null) {
                    mDanmuController.start();
                }
            }


            @Override
            public void onStatusChange(int status) {
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview onStatusChange newStatus:" + status);
                // Passes the player's own status code straight to statusChange, so it must use the
                // same -1 to 4 scheme.
                statusChange(status);
            }

            @Override
            public void onVideoOffline(PlaylistItem resInfo) {

            }
        });

        if (videoPlayer.getPlayerView() != null) {
            // Forwards the player view's tracking events to onPlayDottingListener, read at event
            // time, so a listener set later still receives them.
            videoPlayer.getPlayerView().setDottingListener(new PlayerCallbacks.PlayerControlListener() {
                @Override
                public void onEvent(String cat,String act,String label,String clientUrl,String pageUrl) {
                    if(onPlayDottingListener != null){
                        onPlayDottingListener.onEvent(cat,act,label,clientUrl,pageUrl);
                    }
                }

                @Override
                public void startOrPause(boolean isPlaying) {
                    if(onPlayDottingListener != null){
                        onPlayDottingListener.startOrPause(isPlaying);
                    }
                }
            });
        }
    }

    /**
     * Returns a readable name for a status code, used only in log lines; any code outside -1 to 4
     * gives "null".
     */
    private String logStatusStr(int newStatus) {
        String newStatusStr;
        switch (newStatus) {
            case 0:
                newStatusStr = "idle";
                break;
            case 1:
                newStatusStr = "loading";
                break;
            case 2:
                newStatusStr = "playing";
                break;
            case 3:
                newStatusStr = "pause";
                break;
            case 4:
                newStatusStr = "complete";
                break;
            case -1:
                newStatusStr = "error";
                break;
            default:
                newStatusStr = "null";
                break;
        }
        return newStatusStr;
    }

    private void initPlayerListener() {
        // The lambda reads mCurrentPlayType when the player calls it, so it reports 1 for the play
        // type in force at that moment (AUTO_PLAY) and 0 for any other.
        videoPlayer.setExoSimpleVideoPlayerListener(() -> {
            if (mCurrentPlayType == PlayType.AUTO_PLAY) {
                return 1;
            } else {
                return 0;
            }
        });
    }

     /**
      * Hook that runs at the end of onFirstFrame, after the panel is hidden and orientation
      * recorded.
      */
     protected void handlerFirstFrame(){

     }

    public void addTipEx(View v) {
        // Each added view fills the extra tip layer; nothing happens before initView has found it.
        if (tipEx != null) {
            tipEx.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ViewGroup getTipExLayout() {
        return tipEx;
    }

    public void removeTipEx(View v) {
        if (tipEx != null) {
            tipEx.removeView(v);
        }
    }

    public void showTipEx(boolean visible) {
        if (tipEx != null) {
            tipEx.setVisibility(visible ? VISIBLE : GONE);
       }
    }

    /**
     * Stops playback, marks the error state (which hides the bottom bar and saves the position)
     * and clears prepare so a later pause does not bring the panel back, then reports the error.
     */
    public void switchError(int errorCode, int extra, String errorTip) {
        stopPlay();
        statusChange(-1);
        prepare = false;
        if (onPlayListener != null) {
            onPlayListener.onError(errorCode, extra, errorTip);
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setPlayerViewIntercept(PlayerViewIntercept playerViewIntercept) {
        this.playerViewIntercept = playerViewIntercept;
    }

    public OnPlayListener getOnPlayListener() {
        return onPlayListener;
    }

    /**
     * Removes the pending panel runnable and cancels the animation before stopping, so no UI work
     * runs on a torn-down view; the final removeCallbacksAndMessages(null) drops every queued
     * progress, fade-out and delayed-loading job.
     */
    public void onDestroy() {
        handler.removeCallbacks(showPanelGesture);
        cancelAnim();
        stopPlay();
        if (mDanmuController != null) {
            mDanmuController.release();
        }
        if (videoPlayer != null) {
            videoPlayer.releaseNetMonitor();
        }
        if (mSubtitleController != null){
            mSubtitleController.release();
        }
        unRegisterTimedClose();
        handler.removeCallbacksAndMessages(null);
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
    }

    /**
     * Portrait mode also switches the bottom progress bar on, and any other mode switches it off.
     */
    protected void setPortrait(boolean portrait) {
        this.portrait = portrait;
        setShowBottomProgress(portrait);
    }

    /**
     * 切横竖屏的控制面板不同
     *
     * @param portraitPanelView     竖屏面板
     * @param landscapePanelView    横屏面板
     * @param portraitFullPanelView 竖全屏面板
     */
    public void setPlayerPanelView(AbstractPlayerPanelView portraitPanelView, AbstractPlayerPanelView portraitFullPanelView, AbstractPlayerPanelView landscapePanelView) {
        // A null portrait panel leaves every panel field unchanged; a missing full or landscape
        // panel falls back to the portrait one. In portrait orientation (1 or 9) a controller
        // taller than maxHeight gets the full panel, e.g. 1700 px against 1600. The chosen panel
        // is detached from any earlier parent before being added.
        if (portraitPanelView == null) {
            return;
        }
        mLandscapePanelView = portraitPanelView;
        mPortraitFullPanelView = portraitPanelView;
        mPortraitPanelView = portraitPanelView;
        mCurrentPlayerPanelView = portraitPanelView;

        if (portraitFullPanelView != null) {
            mPortraitFullPanelView = portraitFullPanelView;
        }
        if (landscapePanelView != null) {
            mLandscapePanelView = landscapePanelView;
        }
        if (playerController == null) {
            return;
        }
        playerController.removeAllViews();
        // 1：竖屏，9：反向竖屏
        boolean portrait = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) == 1 || ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) == 9;
        if (portrait) {
            if (playerController.getHeight() > maxHeight){
                mCurrentPlayerPanelView = mPortraitFullPanelView;
            }else {
                mCurrentPlayerPanelView = mPortraitPanelView;
            }
        } else {
            mCurrentPlayerPanelView = mLandscapePanelView;
        }
        // 添加view之前先移除父控件
        ViewParent parent = mCurrentPlayerPanelView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            vp.removeView(mCurrentPlayerPanelView);
        }
        playerController.addView(mCurrentPlayerPanelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 更新面板信息
     */
    protected void updatePlayerPanelView() {
        // Swaps the panel to match device orientation and the portrait flag: portrait device with
        // portrait flag gives the portrait panel, portrait device without it gives the portrait
        // full panel, and landscape gives the landscape panel. The swap runs only when the first
        // child differs, resets the panel icons and reapplies panel visibility; the landscape case
        // also forces the panel on while the gesture guide may still be shown.
        if (playerController == null) {
            return;
        }
        boolean portrait = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) == 1|| ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) == 9;
        LogUtils.debug(TAG, "updatePlayerPanelView portrait:" + portrait + ",isPortrait():" + isPortrait() + ",isFullScreen:" + isFullScreen+",isShowControlPanel:"+isShowControlPanel);
        View childAt = playerController.getChildAt(0);
        // 竖屏
        if (portrait) {
            if (isPortrait()) {
                if (childAt != mPortraitPanelView) {
                    LogUtils.debug(TAG, "updatePlayerPanelView 竖屏1");
                    mCurrentPlayerPanelView = mPortraitPanelView;
                    playerController.removeAllViews();
                    mCurrentPlayerPanelView.restoreStaticIcon();
                    playerController.addView(mCurrentPlayerPanelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    showOrHidePanel(isShowControlPanel, false);
                } else {
                    LogUtils.debug(TAG, "updatePlayerPanelView 竖屏2");
                }
            } else {
                if (childAt != mPortraitFullPanelView) {
                    LogUtils.debug(TAG, "updatePlayerPanelView 竖全屏1");
                    mCurrentPlayerPanelView = mPortraitFullPanelView;
                    playerController.removeAllViews();
                    mCurrentPlayerPanelView.restoreStaticIcon();
                    playerController.addView(mCurrentPlayerPanelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    showOrHidePanel(isShowControlPanel, false);
                } else {
                    LogUtils.debug(TAG, "updatePlayerPanelView 竖全屏2");
                }
            }

        } else {
            if (childAt != mLandscapePanelView) {
                LogUtils.debug(TAG, "updatePlayerPanelView 横全屏1");
                mCurrentPlayerPanelView = mLandscapePanelView;
                playerController.removeAllViews();
                mCurrentPlayerPanelView.restoreStaticIcon();
                playerController.addView(mCurrentPlayerPanelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                showOrHidePanel(isShowControlPanel, PlayerGestureGuideSp.canShowGestureGuide(getContext()));
            } else {
                LogUtils.debug(TAG, "updatePlayerPanelView 横全屏2");
            }
        }
        updateTipContainerMargin();
    }

    /**
     * The show path shows the panel, animates it in and then starts the progress refresh and
     * fade-out timer; the hide path cancels any pending fade-out, animates out and then runs
     * animCtrlOut to hide the panel state and sync progress.
     */
    protected void showOrHidePanel(boolean isShowControlPanel, boolean showGestureGuide) {
        LogUtils.debug(TAG, "showOrHidePanel isShowControlPanel:" + isShowControlPanel + ",showGestureGuide:" + showGestureGuide);
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        if (isShowControlPanel || showGestureGuide) {
            showControllerPanel();
            animCtrlIn(new Runnable() {
                @Override
                public void run() {
                    handleFadeOutDelay();
                }
            });
        } else {
            handler.removeMessages(MESSAGE_FADE_OUT);
            animCtrlOut(new Runnable() {
                @Override
                public void run() {
                    animCtrlOut();
                }
            });
        }
    }

    /**
     * Refreshes subtitle layout for the item and recomputes whether danmu loading is suspended.
     */
    public void updateDanmuAndSubtitle(PlaylistItem itemInfo) {
        updateSubtitleStyle(itemInfo);
        updateDanmuLoaderState();

    }
    public void updateDanmuLoaderState() {
        if (mDanmuController != null) {
            // Danmu loading runs only in list style and is suspended in every other style.
            mDanmuController.setSuspended(!isListPlay());
        }
    }

    public void closeDanmu(String videoId) {
        // Acts only when danmu is on for this video and the view is in small-window style, and
        // remembers the change so resumeDanmu can undo it.
        if (isDanmuOn(videoId) && isLittleWindow()) {
            closeDanmu();
            mLittleWindowCloseDanmu = true;
        }
    }

    public void resumeDanmu(String videoId) {
        // Reopens danmu only if the small-window close turned it off, then clears the flag in
        // every case.
        if (mLittleWindowCloseDanmu) {
            openDanmu();
        }
        mLittleWindowCloseDanmu = false;
    }

    public void setPlayerFull(boolean isFull) {
        if (mDanmuView != null) {
            mDanmuView.setPlayerViewFull(isFull);
        }
    }

    public void setPlayerPortraitWH(int width, int height) {
        // The first call with a non-zero width fixes both values; a call with width 0 keeps the
        // slot open for a later call.
        if (initWidth != 0) {
            return;
        }
        this.initWidth = width;
        this.initHeight = height;
    }

    /**
     * 设置新播放样式
     */
    public void setStyle(int uiStyle) {
        // Only the list-to-detail switch with the portrait gesture guide allowed queues
        // showPanelGesture 520 ms later, replacing any pending one; every other switch just stores
        // the style. Volume is refreshed in all cases.
        if (this.uiStyle == UI_STYLE_LIST && uiStyle == UI_STYLE_PGC_DETAIL && PlayerGestureGuideSp.canShowPortraitGestureGuide(getContext())) {
            this.uiStyle = uiStyle;
            handler.removeCallbacks(showPanelGesture);
            handler.postDelayed(showPanelGesture, 520);
        } else {
            this.uiStyle = uiStyle;
        }
        changeVolume();
    }

    /**
     * Stores the style without the gesture-guide scheduling or volume refresh that setStyle does.
     */
    public void setStyleOnly(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    /**
     * Tells the play listener to reapply volume, but only when an underlying player instance
     * exists.
     */
    private void changeVolume() {
        if (videoPlayer == null || videoPlayer.getPlayer() == null) {
            LogUtils.debug("ExoSimpleVideoPlayer", "changeVolume player is null return");
            return;
        }
        if (onPlayListener != null) {
            onPlayListener.onChangeVolume();
        }
    }

    public float getVolume() {
        if (videoPlayer == null) {
            LogUtils.debug("ExoSimpleVideoPlayer", "getVolume videoPlayer is null return -1");
            // -1 means no player; real volumes come from the player.
            return -1;
        }
        return videoPlayer.getVolume();
    }

    public void setVolume(float model) {
        if (videoPlayer == null) {
            LogUtils.debug("ExoSimpleVideoPlayer", "setVolume videoPlayer is null return ");
            return;
        }
        videoPlayer.setVolume(model);
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.mConfig = config;
    }


    public void updateStyle(int style) {
        // Ignored before init or when the style is unchanged; a real change also hides the control
        // panel.
        if (!inited) {
            return;
        }
        if (uiStyle != style) {
            setStyle(style);
            animCtrlOut();
        }
    }

    public int getStyle() {
        return uiStyle;
    }

    public boolean isCurrentVideo(String videoId) {
        // Compares against the id the player is playing, not the videoId field set by setVid; an
        // empty player id never matches.
        if (videoPlayer == null || TextUtils.isEmpty(videoPlayer.getVid())) {
            return false;
        }
        return videoPlayer.getVid().equals(videoId);
    }

    public boolean isComplete() {
        return status == 4;
    }

    public boolean isLoading() {
        return status == 1;
    }

    public boolean isIdle() {
        return status == 0;
    }

    @Override
    public int getDuration() {
        if (videoPlayer != null) {
            return videoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPos() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPos();
        }
        return 0;
    }

    @Override
    public void seekTo(int msc) {
        // Seeks the player and moves danmu to the same millisecond position so comments stay in
        // step.
        if (videoPlayer != null) {
            videoPlayer.seekTo(msc);
         }
        if (mDanmuController != null) {
            mDanmuController.seekToPosition((long) msc);
        }
    }

    @Override
    public void setSeekParameters(int seekMode) {
        if (videoPlayer != null) {
            videoPlayer.setSeekParameters(seekMode);
        }
    }

    @Override
    public void pauseOrResume() {
        if (videoPlayer == null) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            start(0);
        }

    }

    @Override
    public boolean isPaused() {
        return videoPlayer != null && videoPlayer.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    @Override
    public void changeRate(float rate) {
        if (videoPlayer != null) {
            videoPlayer.changeRate(rate);
        }
        if (mDanmuController != null) {
            mDanmuController.setPlayRate(rate);
        }
    }

    @Override
    public void snapShot(SnapShotListener snapShotListener) {
        if (videoPlayer != null) {
            videoPlayer.snapShot(snapShotListener);
        }
    }

    @Override
    public boolean isSystemMediaPlayer() {
        return videoPlayer != null && videoPlayer.isSystemMediaPlayer();
    }

    @Override
    public void pause() {
        if (!inited) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void pauseLife() {
        if (!inited) {
            return;
        }
        if (visible) {
            if (videoPlayer != null) {
                videoPlayer.pauseSurface();
            }
            visible = false;
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        pauseLife = true;
        if (mSubtitleController != null){
            mSubtitleController.hide();
        }
    }

    @Override
    public void resume() {
        if (!inited) {
            return;
        }
        // Volume is reapplied before resuming, so the listener's volume applies when sound
        // returns.
        changeVolume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    public void resumeLife() {
        if (!inited) {
            return;
        }
        if (!visible) {
            if (videoPlayer != null) {
                videoPlayer.resumeSurface();
            }
            visible = true;
        }
        // 用户手动点击还是不应该继续播放
        if (reallyPause) {
            return;
        }
        changeVolume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        if (mSubtitleController != null){
            mSubtitleController.show();
        }
    }

    @Override
    public void stop(boolean clearFrame) {
        if(!inited) {
            return;
        }

        if (videoPlayer != null) {
            videoPlayer.stop(clearFrame);
        }
        if (mDanmuController != null) {
            mDanmuController.reattach();
            mDanmuController.hideAll();
        }
        if (mSubtitleController != null){
            mSubtitleController.resume();
        }
        reallyPause = false;
    }

    @Override
    public void start(PlaylistItem resInfo, String sourceKey) {
        start(resInfo, 0, sourceKey);
    }

    @Override
    public void start(PlaylistItem resInfo, int position, String sourceKey) {
        if (videoPlayer != null) {
            videoPlayer.start(resInfo, position, sourceKey);
        }
        changeVolume();
        if (mDanmuController != null) {
            mDanmuController.setVideoResInfo(resInfo);
        }
        showSubtitle(resInfo);
    }

    @Override
    public void replayVideo(int state) {
        startPosition = currentPosition;
        mCurrentPlayType = PlayType.CLICK_REPLAY;
        resetProgress();
        stopPlay();
        if (videoPlayer != null) {
            videoPlayer.replayVideo(state);
        }
    }

    @Override
    public void repeat() {
        if (videoPlayer != null) {
            videoPlayer.repeat();
        }
    }

    private void start(int startPosition) {
        // Clears the retry count, hides the panel and bottom bar and enters loading before the
        // player is started. Source key: AUTO_PLAY gives "auto", CLICK_REPLAY gives "repeat", and
        // any other play type keeps "click".
        repeat = 0;
        hideControllerPanel();
        ViewHelper.invisible(bottomProgress);
        statusChange(1);
        String sourceKey = "click";
        switch (mCurrentPlayType) {
            case AUTO_PLAY:
                sourceKey = "auto";
                break;
            case CLICK_REPLAY:
                sourceKey = "repeat";
                break;
        }
        startVideo(startPosition, sourceKey);
    }

    private void startVideo(int startPosition, String sourceKey) {
        // Plays mVideoResInfo, so play() must have stored an item first; the listener is told
        // after the start request.
        start(mVideoResInfo, startPosition, sourceKey);
        if (onPlayListener != null) {
            onPlayListener.onStartCalled();
        }
    }

    @Override
    public String getVid() {
        return videoId;
    }

    public void setVid(String vid) {
        this.videoId = vid;
    }

    @Override
    public int setSubtitles(String[] srt, int defaultIndex) {
        if (videoPlayer != null) {
            return videoPlayer.setSubtitles(srt, defaultIndex);
        }
        return -1;
    }

    @Override
    public int switchSubtitles(int arg1) {
        if (videoPlayer != null) {
            return videoPlayer.switchSubtitles(arg1);
        }
        return -1;
    }

    /**
     * 显示字幕
     */
    @Override
    public void showSubtitle() {
        showSubtitle(mVideoResInfo);
    }

    /**
     * Shows subtitles for the item at once and then queues a layout update that runs after the
     * view has been measured.
     */
    public void showSubtitle(PlaylistItem itemInfo) {
        if (mSubtitleController != null){
            mSubtitleController.showSubtitle(itemInfo, true, forceChineseSubtitle());
            updateSubtitleStyle(itemInfo);
        }
    }

    /**
     * Returns true in list style; subclasses can override it to change the flag passed to the
     * subtitle controller.
     */
    protected boolean forceChineseSubtitle(){
        return isListPlay();
    }

    public void updateSubtitleStyle(PlaylistItem resInfo) {
        if (mSubtitleController != null){
            // Posted so videoPlayer width and height come from a finished layout pass; the
            // controller then gets list mode, landscape state and the player size before subtitles
            // are redrawn.
            post(() -> {
                if (mSubtitleController != null){
                    mSubtitleController.updateLayout(isListPlay(), !isPortrait(), videoPlayer.getWidth(), videoPlayer.getHeight(), 0, resInfo);
                    mSubtitleController.showSubtitle(resInfo, false, forceChineseSubtitle());
                }

            });
        }
    }

    @Override
    public void setFontConfig(String fontConfig) {
        if (videoPlayer != null) {
            videoPlayer.setFontConfig(fontConfig);
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isPortrait() {
        return portrait;
    }

    @Override
    public void openDanmu() {
        // Reads the field once into a local so the null check and the call use the same
        // controller.
        DanmuController danmuController = mDanmuController;
        if (danmuController == null) {
            return;
        }
        danmuController.unlockFilter();

    }

    @Override
    public void closeDanmu() {
        DanmuController danmuController = mDanmuController;
        if (danmuController == null) {
            return;
        }
        // Danmu is turned off by locking the filter, and openDanmu unlocks it again; the
        // controller stays alive.
        danmuController.lockFilter();
    }

    @Override
    public void addDanmu(DanmuInfo danmu) {
        DanmuController danmuController = mDanmuController;
        if (danmuController == null) {
            return;
        }
        danmuController.addDanmu(danmu);
    }

    /**
     * 判断当前弹幕是否开启
     *
     * @return true 代表开启，反之关闭
     */
    @Override
    public boolean isDanmuOn(String videoId) {
        // False when danmu is disabled for this view (no controller) or the controller does not
        // allow this video.
        DanmuController controller = mDanmuController;
        return controller != null && controller.isAllowedFor(videoId);
    }

    /**
     * 设置播放时长
     */
    public void setDefaultDurationStr(String defaultDurationStr) {
        this.defaultDurationStr = defaultDurationStr;
    }

    public void setDoubleTapDelegate(
            GestureDetector.SimpleOnGestureListener listenerDelegate) {
        mGestureListenerDelegate = listenerDelegate;
    }

    /**
     * 获取对调接口以便于检测是否双击
     */
    public GestureDetector.SimpleOnGestureListener getDoubleTapDelegate() {
        return mGestureListenerDelegate;
    }


    public void stopPlay() {
        // Stops with frame clearing, re-attaches danmu and hides every comment, then clears the
        // user-pause flag; nothing happens before init.
        if (!inited) {
            return;
        }
            if (videoPlayer != null) {
                videoPlayer.stop(true);
            }
            if (mDanmuController != null) {
                mDanmuController.reattach();
            }
            if (mDanmuController != null) {
                mDanmuController.hideAll();
            }
        reallyPause = false;
    }

    public void stopPlayVideo() {
        stopPlayVideo(false);
    }

    /**
     * Unlike stopPlay, also tells the play listener, passing clearAll through, and hides danmu
     * again after the listener runs.
     */
    public void stopPlayVideo(boolean clearAll) {
        stopPlay();
        if (onPlayListener != null) {
            onPlayListener.onStopPlayVideoCalled(clearAll);
        }
        if (mDanmuController != null) {
            mDanmuController.hideAll();
        }
    }

    /**
     * 开始播放
     *
     * @param resInfo  播放资源
     * @param playType 播放方式
     */
    public void play(PlaylistItem resInfo, PlayType playType) {
        // Resumes from the position PlayerPosition keeps for this video id; a null item or empty
        // id is ignored.
        if(resInfo == null || TextUtils.isEmpty(resInfo.getVideoId())){
            return;
        }
        int position = PlayerPosition.getPosition(resInfo.getVideoId());
        play(resInfo, position, playType);
    }

    public void play(PlaylistItem resInfo, int position, PlayType playType) {
        // Resets progress and status to idle, then stores the item and play type that start(int)
        // reads to choose the source key.
        if (resInfo == null) {
            return;
        }
        resetProgress();
        mVideoResInfo = resInfo;
        mCurrentPlayType = playType;
        start(position);
    }

    public boolean isLocalVideo() {
        // Items of the local resource type count as local; a null item does not.
        return mVideoResInfo != null && mVideoResInfo instanceof LocalVideoResInfo;
    }

    public PlaylistItem getVideoResInfo() {
        return mVideoResInfo;
    }

    public boolean onBackPressed() {
        // An intercept decides first. In landscape (orientation 0 or 8) it requests portrait and
        // consumes the press; with the portrait flag off it restores portrait and shrinks out of
        // full view; otherwise the press is not consumed.
        if (!inited) {
            return false;
        }
        if (playerViewIntercept != null) {
            return playerViewIntercept.onBackPressed();
        }
        // 0：横屏，8：反向横屏
        if (ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(context)) == 0 || ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(context)) == 8) {
            setRequestedOrientation(PluginViewUtils.getActivity(context), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (!portrait) {
            setPortrait(true);
            fullViewChanged(false);
            return true;
        }
        return false;
    }

    protected void fullViewChanged(boolean isFull) {
        // The large subtitle font is used only when the video is landscape and the view is not in
        // portrait mode; portrait videos always keep the normal size. The isFull argument does not
        // change the result.
        LogUtils.debug(TAG, "fullViewChanged");
        if (mSubtitleController != null) {
            if (isVideoLandscape()) {
                mSubtitleController.updateFontSize(!portrait);
            } else {
                mSubtitleController.updateFontSize(false);
            }
        }
    }


    public void resetController(int visibility, boolean clear) {
        // The parent is kept in a local before an optional clear, which also removes this view, so
        // the overlay lookup in the grandparent still works afterwards. A FullEmbedView parent
        // selects the full overlay tag. Status always returns to idle.
        LogUtils.debug(TAG, "resetController");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            if (clear) {
                parent.removeAllViews();
            }
            if (parent instanceof FullEmbedView) {
                resetControllerImp(visibility, parent, PLAYER_FULL_CONTROL_TAG);
            } else {
                resetControllerImp(visibility, parent, PLAYER_CONTROL_TAG);
            }
        }
        status = 0;
    }

    private void resetControllerImp(int visibility, ViewGroup parent, Object tag) {
        // Expects the parent to be attached to an item view. The found overlay gets the given
        // visibility, and inside it the end view is hidden and the idle view shown.
        View itemView = (View) parent.getParent();
        View viewById = itemView.findViewWithTag(tag);
        if (viewById != null) {
            viewById.setVisibility(visibility);
            View endView = viewById.findViewWithTag(PLAYER_CONTROL_END_TAG);
            View idleView = viewById.findViewWithTag(PLAYER_CONTROL_IDLE_TAG);
            if (endView != null) {
                endView.setVisibility(INVISIBLE);
            }
            if (idleView != null) {
                idleView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideController() {
        // Hides both the normal and full overlays in the grandparent item view; runs on the first
        // frame and at buffering end so the item's own cover controls do not cover playing video.
        ViewGroup parent = (ViewGroup) getParent();
        LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview hideController last:" + parent + ",id:" + (mVideoResInfo != null ? mVideoResInfo.getVideoId() : ""));
        if (parent != null) {
            View itemView = (View) parent.getParent();
            LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview itemView:" + itemView);
            if (itemView != null) {
                View viewById = itemView.findViewWithTag(PLAYER_CONTROL_TAG);
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview viewById:" + viewById);
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
                View viewFullById = itemView.findViewWithTag(PLAYER_FULL_CONTROL_TAG);
                LogUtils.info("ExoSimpleVideoPlayer", "playerbaseview viewFullById:" + viewFullById);
                if (viewFullById != null) {
                    viewFullById.setVisibility(View.GONE);
                }
            }
        }
    }


    public void setPlayerContainer(ViewGroup playerContainer) {
        this.playerContainer = playerContainer;
    }

    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    /**
     * Removes every child of the current parent (not only this view), empties the target container
     * and inserts this view at index 0, filling the container.
     */
    public void addView(ViewGroup container) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.removeAllViews();
        container.addView(this, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same detach-and-empty steps as the single-argument version, with caller-chosen index and
     * layout params.
     */
    public void addView(ViewGroup container, int index, ViewGroup.LayoutParams params) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.removeAllViews();
        container.addView(this, index, params);
    }

    /**
     * 默认不开弹幕
     */
    protected boolean enableDanmu() {
        return false;
    }

    private void initDanmu() {
        if (enableDanmu()) {
            mDanmuController = new DanmuController(mDanmuView);
            mDanmuView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public void switchResolution(int newResolution) {
        if (videoPlayer != null) {
            videoPlayer.switchResolution(newResolution);
        }
    }

    @Override
    public void setResolutionAdapt(boolean adapt) {
        if (videoPlayer != null) {
            videoPlayer.setResolutionAdapt(adapt);
        }
    }

    @Override
    public void setInBackground(boolean background) {
        if (videoPlayer != null) {
            videoPlayer.setInBackground(background);
        }
    }

    @Override
    public View getVideoSurfaceView() {
        return videoPlayer == null ? null : videoPlayer.getVideoSurfaceView();
    }

    @Override
    public void setPlayerLifecycleCallback(PlayerListener lifecycleCallback) {

    }

    public void toggleFullScreen(boolean full) {

    }

    /**
     * Complete replays from the start after a brief playing status; playing pauses by user action;
     * paused resumes; idle or error replays. Replay resets status to idle, so the final
     * centre-icon update shows the idle icon, e.g. status 4 goes to 2, then 0, then the icon
     * update.
     */
    public void continuePlay() {
        if (status == 4) {
            statusChange(2);
            replayVideo(0);
        } else if (status == 2 || isPlaying()) {
            clickPause();
            statusChange(3);
        } else if (status == 3 || isPaused()) {
            clickResume();
        } else {
            replayVideo(0);
        }
        updateCenterIcon();
    }

    public void clickPause() {
        // Records the pause as user-initiated so resumeLife will not restart playback.
        if (!inited) {
            return;
        }
        pause();
        reallyPause = true;
    }

    public void clickResume() {
        if (!inited) {
            return;
        }
        resume();
        reallyPause = false;
    }

    /**
     * First playback: status becomes playing (which starts the fade-out timer), the bottom bar is
     * shown where allowed and progress is synced.
     */
    private void firstPlaying() {
        statusChange(2);
        tryShowBottomProgressBar();
        syncProgress();
    }

    /**
     * Stores the new status and then applies its UI: complete hides panel and bar; error saves
     * position and hides the bar; loading shows the panel unless interceptLoading; playing starts
     * the delayed fade-out; paused shows the panel and stops progress refresh only when prepared.
     * Idle and unknown codes only store the status.
     */
    public void statusChange(int newStatus) {
        LogUtils.debug(TAG, "statusChange newStatus:" + logStatusStr(newStatus));
        LogUtils.info("ExoSimpleVideoPlayer", "statusChange newStatus:" + logStatusStr(newStatus));
        this.status = newStatus;
        if (newStatus == 4) {
            hideControllerPanel();
            ViewHelper.invisible(bottomProgress);
        } else if (newStatus == -1) {
            currentPosition = getCurrentPos();
            ViewHelper.invisible(bottomProgress);
        } else if (newStatus == 1) {
            if (interceptLoading) {
                return;
            }
            showControllerPanel();
        } else if (newStatus == 2) {
            statusChangeToPlaying(newStatus, true);
        } else if (newStatus == 3) {
            if (prepare) {
                showControllerPanel();
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            }
        }
    }

    public void setInterceptLoading(boolean interceptLoading) {
        this.interceptLoading = interceptLoading;
    }

    /**
     * With delayFadeOut the panel stays up for DEFAULT_TIMEOUT before fading; without it the panel
     * hides at once. The centre icon is then refreshed for the new status.
     */
    private void statusChangeToPlaying(int newStatus, boolean delayFadeOut) {
        this.status = newStatus;
        if (delayFadeOut) {
            handleFadeOutDelay();
        } else {
            animCtrlOut();
        }
        updateCenterIcon();
    }

    private boolean handleComplete(PlayType type) {
        // Hides the danmu overlay and returns whatever the play listener returns, or false without
        // a listener.
        if (mDanmuController != null) {
            mDanmuController.hideOverlay();
        }
        if (onPlayListener != null) {
            return onPlayListener.onComplete(uiStyle, type);
        }
        return false;
    }

    /**
     * Marks the panel shown, shows the centre box, hides the bottom bar and notifies the listener
     * before asking the panel itself to show; the tip container then moves above the panel.
     */
    protected void showControllerPanel() {
        LogUtils.debug(TAG, "showControllerPanel");
        LogUtils.debug("ExoSimpleVideoPlayer", "showControllerPanel");
        isShowControlPanel = true;
        showCenterBox();
        updateCenterIcon();
        ViewHelper.invisible(bottomProgress);
        if (onPlayListener != null) {
            onPlayListener.playerViewControllerPanelVisible(true);
        }
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.showControllerPanel();
        }
        updateTipContainerMargin();
    }

    private void hideControllerPanel() {
        // Does nothing while the gesture guide is showing, so isShowControlPanel stays true.
        // Otherwise it hides the centre box, shows the bottom bar where allowed and moves the tip
        // container down.
        LogUtils.debug(TAG, "hideControllerPanel");
        LogUtils.debug("ExoSimpleVideoPlayer", "hideControllerPanel");
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.isShowGestureGuideLayout()) {
            LogUtils.debug("ExoSimpleVideoPlayer", "hideControllerPanel 手势引导正在显示，不隐藏浮层");
            return;
        }
        isShowControlPanel = false;
        hideCenterBox();
        showBottomProgress();
        if (onPlayListener != null) {
            onPlayListener.playerViewControllerPanelVisible(false);
        }
        updateTipContainerMargin();
    }

    public void hideGestureGuide() {
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.hideGestureGuide();
        }
    }

    /**
     * Small-window and detail styles always hide the bar; every other style follows
     * showBottomProgress, which setPortrait ties to portrait mode.
     */
    private void showBottomProgress() {
        LogUtils.debug(TAG, "showBottomProgress isPortrait："+isPortrait()+",isLittleWindow():"+isLittleWindow()+",showBottomProgress:"+showBottomProgress);
        if (isLittleWindow() || isDetail()) {
            ViewHelper.invisible(bottomProgress);
            return;
        }
        // 只有在竖屏并且未全屏时才可以显示，横屏不需要显示
        if (showBottomProgress) {
            ViewHelper.visible(bottomProgress);
        } else {
            ViewHelper.invisible(bottomProgress);
        }
    }

    protected void animCtrlIn(Runnable endListener) {
        LogUtils.debug(TAG, "animCtrlIn");
        PlayerViewAnimation.showPanelViewAnimation(playerController, endListener);
    }

    protected void animCtrlOut(Runnable endListener) {
        LogUtils.debug(TAG, "animCtrlOut");
        PlayerViewAnimation.hidePanelViewAnimation(playerController, endListener);
    }

    private void cancelAnim() {
        ViewHelper.animCancel(playerController);
    }

    /**
     * 更新提示的位置
     */
    private void updateTipContainerMargin() {
        if (isShowTipContainer) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
            if (isShowControlPanel) {
                layoutParams.setMargins(0, 0, 0, mCurrentPlayerPanelView != null ? mCurrentPlayerPanelView.getTipBottomMargin() : DensityUtils.dipToPx(50.0F));
            } else {
                layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(8.0F));
            }
            tipContainer.setLayoutParams(layoutParams);
        }
    }

    public void showTipLayout(View view) {
        // The flag is set even for a null view, but only a non-null view replaces the container's
        // content and makes it visible.
        isShowTipContainer = true;
        if (view != null) {
            tipContainer.removeAllViews();
            tipContainer.addView(view);
            updateTipContainerMargin();
            tipContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTipLayout() {
        // Clears the content and hides the container while it keeps its place in the layout.
        isShowTipContainer = false;
        tipContainer.removeAllViews();
        tipContainer.setVisibility(View.INVISIBLE);
    }

    private void showCenterBox() {
        // Skipped in small-window and list styles, so those styles never show the centre box from
        // here.
        if (isLittleWindow() || isListPlay()){
            return;
        }
        if (mCurrentPlayerPanelView == null || mCurrentPlayerPanelView.getVisibility() != View.VISIBLE) {
            ViewHelper.visible(mCurrentPlayerPanelView);
        }
    }

    public boolean isLittleWindow() {
        return uiStyle == UI_STYLE_WINDOW;
    }

    public boolean isListPlay() {
        return uiStyle == UI_STYLE_LIST;
    }

    public boolean isDetail() {
        return uiStyle == UI_STYLE_PGC_DETAIL;
    }


    /**
     * The box stays visible while a menu is open or a long press is in progress, and nothing
     * happens without a panel.
     */
    private void hideCenterBox() {
        if (mCurrentPlayerPanelView == null) {
            return;
        }
        if (mCurrentPlayerPanelView.isShowMenu()) {
            return;
        }
        if (mCurrentPlayerPanelView.isLongPress()) {
            return;
        }
        ViewHelper.invisible(mCurrentPlayerPanelView);
    }

    public boolean isPrepare() {
        return prepare;
    }

    public boolean isVideoLandscape() {
        return mIsVideoLandscape;
    }

    private void handleFadeOut() {
        if (mCurrentPlayerPanelView != null && (mCurrentPlayerPanelView.isDragging() || mCurrentPlayerPanelView.isShowMenu() || mCurrentPlayerPanelView.isShowGestureGuideLayout())) {
            // 这个时候手指正处在某个区域比如说调节声音区域，
            // 这个过程中如果隐藏了seekbar那么就不会更新seekbar的进度值了
            return;
        }
        // Loading and paused states keep the panel up; only other states let the timer hide it.
        if (status == 1 || status == 3) {
            return;
        }
        animCtrlOut(new Runnable() {
            @Override
            public void run() {
                animCtrlOut();
            }
        });
    }

    /**
     * Syncs progress at once, cancels any pending fade-out and, unless paused, queues a new one
     * DEFAULT_TIMEOUT (3000 ms) later, so each call restarts the countdown.
     */
    protected void handleFadeOutDelay() {
        LogUtils.debug(TAG, "handleFadeOutDelay ");
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (status != 3) {
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), DEFAULT_TIMEOUT);
        }
    }

    /**
     * Ignored in the error state so error UI stays on screen. Otherwise it cancels the fade-out
     * timer, hides the panel and refreshes bar and progress.
     */
    public void animCtrlOut() {
        if (status == -1) {
            return;
        }
        handler.removeMessages(MESSAGE_FADE_OUT);
        hideControllerPanel();
        tryShowBottomProgressBar();
        syncProgress();
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_PROGRESS:
                    syncProgress();
                    break;
                case MESSAGE_HIDE_GESTURE_BOX:
                    break;
                case MESSAGE_FADE_OUT:
                    LogUtils.debug(TAG, "Handler MESSAGE_FADE_OUT handleFadeOut");
                    handleFadeOut();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Longer videos refresh less often. For example a 10-minute video gives 1000 ms; a 2-minute
     * video while playing gives 200 ms in portrait and 100 ms otherwise; a 15-second playing video
     * gives 100 ms; and a paused video up to 3 minutes gives 1000 ms.
     */
    private int getDelayTime(long duration) {
        if (duration > 60 * 3 * 1000) {
            return 1000;
        }
        if (isPlaying()) {
            if (duration > 20 * 1000L) {
                return portrait ? 200 : 100;
            } else {
                return 100;
            }
        }
        return HALF_SECOND * 2;
    }

    /**
     * 更新进度
     */
    private void syncProgress() {
        // Any queued refresh is dropped first so only one chain runs. Panel, bottom bar and
        // listener get the same position and duration, and the next refresh is queued only when
        // the user is not dragging and the video is playing or the panel is shown.
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        long currentPosition = getCurrentPos();
        long duration = getDuration();
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.syncProgress(currentPosition, duration);
        }
        syncBottomProgress(currentPosition, duration);
        if (onPlayListener != null) {
            onPlayListener.syncProgress(currentPosition, duration);
        }
        if (mCurrentPlayerPanelView == null || !mCurrentPlayerPanelView.isDragging()) {
            if (isPlaying() || isShowControlPanel) {
                handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, getDelayTime(duration));
            }
        }
    }

    private void tryShowBottomProgressBar() {
        showBottomProgress();
    }

    /**
     * 短视频不显示bottomProgressBar
     */
    private boolean shouldDisplayBottomProgressBar() {
        return getDuration() > TimeUnit.SECONDS.toMillis(60);
    }

    /**
     * 更新底部进度条
     */
    private void syncBottomProgress(long position, long duration) {
        // Runs only while the bar is visible and skips a duration of 0 or less and a position
        // beyond the duration. The position is scaled to per-mille, e.g. 30000 ms of 120000 ms
        // gives 250, and the bar is only written when the value changes.
        if (bottomProgress != null && bottomProgress.getVisibility() == View.VISIBLE) {
            if (duration <= 0 || position > duration) {
                return;
            }
            long pos = 1000L * position / duration;
            int progress = bottomProgress.getProgress();
            if (progress != (int) pos) {
                bottomProgress.setProgress((int) pos);
            }
        }
    }

    /**
     * Also resets status and lastStatus to idle, so an old pause cannot trigger the re-pause path
     * in onBufferingEnd.
     */
    private void resetProgress() {
        bottomProgress.setProgress(0);
        status = 0;
        lastStatus = status;
    }

    private void updateCenterIcon() {
        // Error leaves the icons as they are. Loading hides the centre icon and shows the spinner.
        // Any other status hides the spinner, records lastStatus, and shows the static centre icon
        // unless an intercept reports immersive list mode.
        if (status == -1) {
            return;
        }
        if (status == 1) {
            showPlayerCenter(false);
            visibleLoading(true);
        } else {
            LogUtils.debug(TAG, "lastStatus = " + lastStatus + " status = " + status);
            visibleLoading(false);
            lastStatus = status;
            boolean intercept = false;
            if (playerViewIntercept != null) {
                intercept = playerViewIntercept.isListImmersiveMode();
            }
            if (!intercept) {
                showPlayerCenter(true);
                restoreStaticIcon();
            }
        }
    }

    private void visibleLoading(boolean isVisible) {
        // A pending delayed spinner is always cancelled first, so a quick show-then-hide does not
        // leave it appearing late.
        handler.removeCallbacks(delayRunnable);
        if (isVisible) {
            // 重试时延迟显示loading
            if (repeat > 0) {
                handler.postDelayed(delayRunnable, HALF_SECOND);
            } else {
                boolean intercept = false;
                if (playerViewIntercept != null) {
                    intercept = playerViewIntercept.visibleLoading(true);
                }
                if (!intercept) {
                    showVideoLoading(true);
                }
            }
        } else {
            boolean intercept = false;
            if (playerViewIntercept != null) {
                intercept = playerViewIntercept.visibleLoading(false);
            }
            if (!intercept) {
                showVideoLoading(false);
            }
        }
    }

    /**
     * 显示视频加载
     */
    private void showVideoLoading(boolean isVisible) {
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.showVideoLoading(isVisible);
        }
    }

    private void showPlayerCenter(boolean isVisible) {
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.showPlayerCenter(isVisible);
        }
    }

    private void restoreStaticIcon() {
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.restoreStaticIcon();
        }
    }

    /**
     * Shows the panel spinner and also informs the intercept, whatever the intercept returns.
     */
    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            showVideoLoading(true);
            if (playerViewIntercept != null) {
                playerViewIntercept.visibleLoading(true);
            }
        }
    };

    public void setRequestedOrientation(Activity context, int requestedOrientation) {
        // Requests the orientation only when the calling thread has a Looper.
        if (Looper.myLooper() != null) {
            PluginViewUtils.setActivityOrientation(requestedOrientation, context);
        }
    }

    public boolean hasPlayedFirstFrame() {
        return videoPlayer != null && videoPlayer.isFirstFrameRendered();
    }


    private void syncDanmuPlayPos() {
        // Called on each progress report from the player; gives the danmu controller the current
        // position and seeks it there.
        if (mDanmuController != null) {
            mDanmuController.updatePosition(getCurrentPos());
            mDanmuController.seekToPosition(getCurrentPos());
        }
    }

    private void showCover() {
    }

    public void clearContentBgColor() {
        setBackgroundColor(0x00000000);
    }


    private void treatOrientation(int w, int h) {
        LogUtils.debug(TAG, "treatOrientation: width:" + w + ",height:" + h);
        // A zero width or height keeps the previous value; otherwise wider than tall counts as
        // landscape, e.g. 1920x1080 gives true and 1080x1920 gives false.
        if (w != 0 && h != 0) {
            mIsVideoLandscape = w > h;
        }
    }

    /**
     * Receives tracking events forwarded from the player view's control listener.
     */
    public interface IPlayDottingListener {

        void startOrPause(boolean isStart);

        void onEvent(String cat, String action, String isFullScreen, String time, String extra);
    }

    /**
     * Called from doInit after views, player callbacks and danmu are set up but before subtitles
     * and timed close.
     */
    public interface OnInitListener {
        void onInitOk();
    }

    public interface OnFinishClickListener {
        /**
         * finish
         * @return true 消费了事件，false没消费
         */
        boolean onFinishClick(boolean fromLifeCycle);
    }
}
