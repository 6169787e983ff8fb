/*
 * Presenter for a video detail page that shares one player view and moves it between three page
 * states: normal (in the list), full (player with the detail panel open) and little (shrunk
 * player), each with its own layout and animator. Gestures, back presses and the finish button
 * call the slide, show and hide methods. Those methods set the page flag and then start a
 * VpnLimit-free animator run on the main handler. Player events from the controller are sent to an
 * external listener and, only in full state, to the detail panel's listener. The page flag also
 * drives the controller's UI style, subtitle visibility and the immersive background colour.
 */
package com.cj.video.detail.listdetail;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.home.tube.HomeSourceManager;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.video.vpnlimit.VpnLimitManager;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.Resources;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.video.player.CdnPlayConfig;
import com.dalvavex.video.player.VideoController;
import com.dalvavex.video.player.VideoControllerAdapter;
import com.zensato.immersive.ImmersiveHelper;

import app.video.CleanupRegistry;
import app.video.ListenerRegistry;
import app.video.ModeManager;

import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.danmaku.IDanmuInputSoftListener;
import tv.danmaku.ijk.media.danmaku.IDanmuViewChangeListener;
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

/**
 * Acts as the contract's presenter for the view it is given, and also listens for player animation
 * ends, danmaku soft-input and view changes, and the player's finish button. The constructor
 * registers itself with that view, so a new instance replaces any earlier presenter there.
 */
public class ListDetailPresenter implements VideoListDetailAnimation.PlayerAnimationListener, VideoListDetailContract.VideoListDetailView, IDanmuInputSoftListener, IDanmuViewChangeListener, PlayerBaseView.OnFinishClickListener {
    private static final String TAG = "VideoListDetail";
    /**
     * Page states kept in pageFlag. setPageFlag maps them to controller UI styles: normal to 2,
     * full to 1, little to 3.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FULL = 1;
    private static final int STATE_LITTLE = 2;
    /**
     * Read once when the class loads, so AppContext must already hold a context by then. It is the
     * drag distance that onSlideEnd compares with the finger offset, and the value subtracted from
     * the screen height to get slideOffset.
     */
    private static final float detailHeight = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.float_detail_h);
    private final Context context;
    /**
     * Despite its type name, this is the page view that the presenter drives; almost every method
     * reads layout parts and the controller from it.
     */
    private final VideoListDetailContract.VideoListDetailPresenter view;
    private final PlayerView playerView;
    /**
     * Runs the enter and exit animations between normal and full state (playEnterAnimation,
     * playExitAnimation).
     */
    private final VideoListDetailAnimation smallAnimator;
    /**
     * Runs drag, fling and shrink animations that involve the little state (animateDetailToLittle,
     * animatePlayerOut, animatePlayerEnter and the drag updates).
     */
    private final VideoListLittleAnimator fullAnimator;
    /**
     * Set by showDetailView and cleared by onPageHidden. onPageShown uses it to avoid showing the
     * target view twice.
     */
    private boolean detailShown;
    private int videoScreenHeight;
    private int videoScreenWidth;
    /**
     * Half of the vertical space the video area leaves beyond detailHeight. Recomputed by
     * setVideoScreenSize and passed to every drag and shrink animation on fullAnimator.
     */
    private float slideOffset;

    /**
     * Gets every player event that the adapter forwards, whatever the page state.
     */
    private PlayerListener externalListener;
    private VideoController.PlayInterceptor interceptor;
    private String tubeKey;
    private String referrer;
    /**
     * Taken from the detail panel at construction. It gets player events only while pageFlag is
     * STATE_FULL, and it also decides shouldAutoPlayNext first in that state.
     */
    private PlayerListener pgcPlayerListener;
    /**
     * One of STATE_NORMAL, STATE_FULL or STATE_LITTLE. It starts at 0 (normal) and changes only
     * through setPageFlag.
     */
    private int pageFlag;
    /**
     * Last value passed to setScaleEnabled. setPlayerScaleSwitch(true) restores the scale switch
     * to this value.
     */
    private boolean scaleEnabled;
    /**
     * Item being played. showPlaylistVideo sets it, and the adapter's onVideoChanged replaces it
     * when the controller moves to another item.
     */
    private PlaylistItem currentVideo;

    private RecyclerView recyclerView;
    private PlayType playType;
    private PlayListDetailInfo playListInfo;
    private int videoIndex;
    private int orientation;
    /**
     * Stored with the item by showPlaylistVideo so that a later replay of the same item can pass
     * it back in.
     */
    private boolean keepPlayState = false;

    /**
     * Bound to the main looper, so the animation and delayed runnables always run on the UI
     * thread, whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the player view through the PlayerHolder singleton and attaches it to the view's
     * controller when one exists. Both animators need an Activity, which PluginViewUtils gets from
     * the context. The initial video area comes from DisplayDimens and goes through
     * setVideoScreenSize, so slideOffset is valid before the first gesture.
     */
    public ListDetailPresenter(Context context, VideoListDetailContract.VideoListDetailPresenter view) {
        this.context = context;
        this.view = view;
        // Registers before any other call, so callbacks that the view makes during construction
        // can already reach this presenter.
        view.setPresenter(this);

        playerView = PlayerHolder.getInstance().createPlayerView(context);
        VideoController videoController = view.getVideoController();
        if (videoController != null) {
            videoController.setPlayer(playerView);
        }

        smallAnimator = new VideoListDetailAnimation(PluginViewUtils.getActivity(this.context));
        smallAnimator.setPlayerAnimEndListener(this);

        fullAnimator = new VideoListLittleAnimator(PluginViewUtils.getActivity(this.context));
        fullAnimator.setPlayerAnimEndListener(this);


        // Without a detail panel at construction time, pgcPlayerListener stays null, and every
        // forward to it is skipped.
        if (view.getPgcDetailView() != null) {
            this.pgcPlayerListener = view.getPgcDetailView().getPlayerListener();
        }
        int videoWidth = DisplayDimens.getContentWidth(context);
        int videoHeight = DisplayDimens.getVideoHeight(context);
        setVideoScreenSize(videoWidth, videoHeight);
    }

    @Override
    public VideoListDetailContract.VideoListDetailPresenter getView() {
        return view;
    }

    /**
     * Stores the size, resizes the view's root to it and derives slideOffset. For example, height
     * 600 px and detailHeight 200 px give (600 - 200) / 2 = 200.
     */
    @Override
    public void setVideoScreenSize(int videoScreenWidth, int videoScreenHeight) {
        // The debug log includes a stack trace of the caller, so debug builds can see which path
        // changed the size.
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "setVideoScreenHeight,videoScreenHeight:" + videoScreenHeight + ",videoScreenWidth:" + videoScreenWidth + ",view:" + view + ", trance:" + Log.getStackTraceString(new Exception()));
        }
        this.videoScreenHeight = videoScreenHeight;
        this.videoScreenWidth = videoScreenWidth;
        view.setRootSize(this.videoScreenWidth, this.videoScreenHeight);
        slideOffset = (this.videoScreenHeight - detailHeight) / 2f;
    }

    @Override
    public void hideDetailView() {
        view.hide();
    }


    /**
     * Resumes playback only when the shared player view is not a direct child of a VideoController
     * and the controller already has resource info; otherwise nothing happens.
     */
    @Override
    public void playIfNeeded() {
        if (playerView.getParent() instanceof VideoController) {
            return;
        }
        VideoController videoController = getVideoController2();
        if (videoController.getVideoResInfo() == null) {
            return;
        }
        videoController.resumePlay();
    }

    @Override
    public VideoController getVideoController2() {
        return view.getVideoController();
    }


    /**
     * The controller's parent is the view that the animators move and scale. The cast assumes the
     * controller is attached to a View parent.
     */
    private View getVideoControllerParent() {
        return (View) view.getVideoController().getParent();
    }


    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.externalListener = listener;
    }

    @Override
    public void refreshSubtitle() {
        if (playerView != null) {
            playerView.updateSubtitle();
        }
    }

    /**
     * Called while the user drags down. Subtitles are hidden for the whole drag, and fullAnimator
     * shrinks the player step by step using the title bar height, the video size and slideOffset.
     * Its boolean result is returned to the caller.
     */
    @Override
    public boolean onSlideDown(float offsetY) {
        updateSubtitleVisibility(true);
        return fullAnimator.updateDragProgress(offsetY, view.getTitleBarHeight(), videoScreenWidth, videoScreenHeight, slideOffset, view.getPlayerAnimationRoot(), view.getVideoController(), getVideoControllerParent(), (View) view.getPgcDetailView(), view.getPlayerSlideBottomBlock());

    }

    /**
     * Reverse drag, used while the user drags back up from the little layout; fullAnimator moves
     * the same views the other way.
     */
    @Override
    public boolean onSlideMove(float detailOffset) {
        return fullAnimator.updateDragReverse(detailOffset, view.getTitleBarHeight(), videoScreenWidth, videoScreenHeight, slideOffset, view.getPlayerAnimationRoot(), view.getVideoController(), getVideoControllerParent(), (View) view.getPgcDetailView(), view.getPlayerSlideBottomBlock());
    }

    /**
     * Used when a drag in full state does not pass detailHeight. Subtitles are shown again, and
     * the detail slide animation returns the layout to its full position.
     */
    private void collapseDetail() {
        updateSubtitleVisibility(false);
        fullAnimator.animateDetailSlide(view.getPlayerAnimationRoot(), getVideoControllerParent(), view.getVideoController(), view.getPgcDetailView(), view.getTitleBarHeight(), view.getPlayerSlideBottomBlock());
    }

    /**
     * Finishes a drag in full state that passed detailHeight. The page is put into little state,
     * the host's detail flag is cleared and the shrink animation is posted to the main handler.
     */
    private void expandToFullScreen(final float detailOffset) {
        view.setDetailShowing(false);
        view.getPgcDetailView().setAnimationListener((EmptyAnimationListener) null);
        final View bottomView;
        if (context instanceof DetailLayoutHost) {
            bottomView = ((DetailLayoutHost) context).getBottomTabView();
            ((DetailLayoutHost) context).setDetailShowing(false);
        } else {
            bottomView = null;
        }
        // The flag is set before the animation runs, so the controller already uses UI style 3 and
        // subtitles are hidden when the animation starts.
        setPageFlag(STATE_LITTLE);
        Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                fullAnimator.animateDetailToLittle(detailOffset, videoScreenWidth, videoScreenHeight, slideOffset, view.getTitleBarHeight(), view.getPlayerAnimationRoot(), getVideoControllerParent(), view.getVideoController(), view.getPgcDetailView(), view.getPlayerSlideBottomBlock(), bottomView, getBottomBlockView2());
            }
        };
        mainHandler.post(endRunnable);
        // No finish button handling while the player is little; slideToLittle and
        // showDetailWithAnim set it again.
        playerView.setOnFinishClickListener(null);
        // In little state, isSmallMode() is true, so listeners get a state change with true after
        // the cleanup notification.
        if (isDetailShown()) {
            CleanupRegistry.notifyCleanup();
            ListenerRegistry.INSTANCE.dispatchStateChanged(isSmallMode());
        }
    }

    /**
     * Finishes an upward drag from little state that passed detailHeight. The page goes back to
     * full state, both the view and the host are marked as showing the detail, and the fling
     * animation runs right away rather than being posted.
     */
    private void slideToLittle(float detailOffset) {
        View bottomView;
        if (context instanceof DetailLayoutHost) {
            bottomView = ((DetailLayoutHost) context).getBottomTabView();
            ((DetailLayoutHost) context).setDetailShowing(false);
        } else {
            bottomView = null;
        }
        // Sets full state: the finish button is visible, the controller uses UI style 1 and the
        // background is black and not immersive.
        setPageFlag(STATE_FULL);
        view.setDetailShowing(true);
        if (context instanceof DetailLayoutHost) {
            bottomView = ((DetailLayoutHost) context).getBottomTabView();
            ((DetailLayoutHost) context).setDetailShowing(true);
        }
        fullAnimator.animateFlingClose(detailOffset, view.getPlayerAnimationRoot(), getVideoControllerParent(), view.getVideoController(), view.getPgcDetailView(), view.getPlayerSlideBottomBlock(), bottomView, getBottomBlockView2(), view.getTitleBarHeight(), videoScreenHeight);
        // Restores finish-button handling, which expandToFullScreen and hideDetail clear.
        playerView.setOnFinishClickListener(this);
        if (isDetailShown()) {
            ListenerRegistry.INSTANCE.dispatchStateChanged(isSmallMode());
        }
    }

    /**
     * Used when an upward drag from little state stops short of detailHeight; the player is
     * animated back to its little position.
     */
    private void restoreSlide() {
        fullAnimator.animateLittleRestore(view.getPlayerAnimationRoot(), getVideoControllerParent(), view.getVideoController(), view.getPgcDetailView(), view.getPlayerSlideBottomBlock(), view.getTitleBarHeight(), videoScreenHeight);
    }

    /**
     * Picks the end of a drag from the current state. In full state, a downward offset greater
     * than detailHeight shrinks to little; for example, with detailHeight 200, an offset of 250
     * shrinks and 150 springs back. In little state the offset is negative, so -1 * offsetY above
     * detailHeight (for example -250) returns to full. Normal state ignores the drag.
     */
    @Override
    public void onSlideEnd(float offsetY) {
        if (isFullScreenMode()) {
            if (offsetY > detailHeight) {
                expandToFullScreen(offsetY);
            } else {
                collapseDetail();
            }
        } else if (isSmallMode()) {
            if (-1 * offsetY > detailHeight) {
                slideToLittle(offsetY);
            } else {
                restoreSlide();
            }
        }
    }

    @Override
    public void setInterceptorListener(VideoController.PlayInterceptor listener) {
        this.interceptor = listener;
        setScaleEnabledInternal();
    }

    /**
     * Marks the detail as shown before asking the view to show the given content. It then
     * re-applies the stored size so the root view gets it again after showing, and finally fires
     * the show event.
     */
    @Override
    public void showDetailView(View view) {
        detailShown = true;
        this.view.show(view);
        setVideoScreenSize(videoScreenWidth, videoScreenHeight);
        if (isDetailShown()) {
            ListenerRegistry.INSTANCE.dispatchShow();
        }
    }

    /**
     * Refreshes the controller panel and cover every time. It shows the view's target content only
     * if the detail is not already shown and a target exists.
     */
    @Override
    public void onPageShown() {
        updatePlayerMode();
        if (detailShown) {
            return;
        }
        if (view.getTargetView() != null) {
            showDetailView(view.getTargetView());
        }
    }

    /**
     * ModeManager returns 2 for an item that should use the little cover. With a null
     * currentVideo, the result depends on resolveMode itself.
     */
    private void updatePlayerMode() {
        getVideoController2().resetPanel();
        boolean isLittle = ModeManager.getInstance().resolveMode(currentVideo) == 2;
        getVideoController2().updateCover(isLittle);
    }

    /**
     * Clears the shown flag and resets the player. resetController(0, true), the orientation lock
     * and the small animator's end listener are all cleared, so a later onPageShown starts from a
     * fresh state.
     */
    @Override
    public void onPageHidden() {
        detailShown = false;
        view.onPageHidden();
        playerView.resetController(0, true);
        playerView.disableOrientation();
        smallAnimator.clearEndListener();
        view.hideControls();
        if (!isDetailShown()) {
            ListenerRegistry.INSTANCE.dispatchHide();
        }
    }

    @Override
    public void pausePlayer() {
        getVideoController2().pause();
    }

    @Override
    public void setRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean isDetailShown() {
        return detailShown;
    }

    /**
     * Keeps the value and passes it straight to the controller as its UI style. setPageFlag later
     * sets the style from the page state and overrides it.
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        view.getVideoController().setUiStyle(this.orientation);
    }

    @Override
    public View getHeaderView() {
        if (context instanceof DetailLayoutHost) {
            return ((DetailLayoutHost) context).getHeaderView();
        }
        return null;
    }

    /**
     * Falls back to the home bottom tab dimension when the context is not a DetailLayoutHost.
     * getBottomBlockView2 relies on this value being above zero.
     */
    @Override
    public int getBottomTabHeight() {
        if (context instanceof DetailLayoutHost) {
            return ((DetailLayoutHost) context).getBottomTabHeight();
        }
        return AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h);
    }

    /**
     * The view field is final and set in the constructor, so the dimension fallback is reached
     * only if the constructor was given null.
     */
    @Override
    public int getTitleHeight() {
        if (view != null) {
            return view.getTitleBarHeight();
        }
        return AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.home_title_height);
    }

    /**
     * A DetailLayoutHost decides for itself; any other context uses ImmersiveHelper's global
     * state.
     */
    @Override
    public boolean isImmersive() {
        if (context instanceof DetailLayoutHost) {
            return ((DetailLayoutHost) context).isImmersive();
        }
        return ImmersiveHelper.isImmersive();
    }

    /**
     * Shortcut with no playlist info; playListInfo is then stored as null.
     */
    @Override
    public void showVideo(PlaylistItem item, int startPosition, boolean autoStart, boolean keepPlayState) {
        showPlaylistVideo(item, null, startPosition, autoStart, keepPlayState);
    }

    /**
     * @param item - 当前播放视频
     * @param playListDetailInfo - 播放列表详情
     * @param startPosition - 当前播放的位置
     * @param autoStart - 是否开始播放
     * @param keepPlayState - 当前播放的状态
     */
    @Override
    public void showPlaylistVideo(PlaylistItem item, final PlayListDetailInfo playListDetailInfo, int startPosition, boolean autoStart, boolean keepPlayState) {

        // Playlist info and position are stored even when item is null. For a null item, the
        // current video and the controller stay as they were, and only scaling is turned off.
        playListInfo = playListDetailInfo;
        videoIndex = startPosition;

        if (item != null) {
            currentVideo = item;
            this.keepPlayState = keepPlayState;
            if (view.getPgcDetailView() != null) {
                // The detail panel's subtitle picker and the controller's one both end in
                // changeSubtitle, so a choice from either place switches the same player view.
                view.getPgcDetailView().setSubtitleCallback(new IPlayerSubTitleCallback() {
                    @Override
                    public void onSubTitleType(String type) {
                        changeSubtitle(type);
                    }
                });
            }

            VideoController videoController = getVideoController2();
            videoController.setInterceptor(interceptor);

            videoController.setSubTitleCallback(new IPlayerSubTitleCallback() {
                @Override
                public void onSubTitleType(String type) {
                    changeSubtitle(type);
                }
            });
            // The cover is set from the new item before initPlayer, so the little cover (mode 2)
            // is already in place when loading starts.
            videoController.updateCover(ModeManager.getInstance().resolveMode(item) == 2);

            // Hands the shared player view to the controller together with an adapter. From then
            // on, the adapter receives every playback callback for this item and for any item that
            // the controller moves to.
            videoController.initPlayer(startPosition, currentVideo, autoStart, playerView, null, new VideoControllerAdapter() {
                @Override
                public void onVideoChanged(PlaylistItem currentVideo) {
                    // Keeps the presenter's item in step with the controller, so canPlay,
                    // reportPlay and showDetailWithAnim act on the item that is actually playing.
                    ListDetailPresenter.this.currentVideo = currentVideo;
                }

                @Override
                public void onVideoSelected(PlaylistItem item, int position) {
                    if (externalListener != null) {
                        externalListener.onVideoSelected(item, position);
                    }
                    // Each event goes to the external listener first, and to the detail panel's
                    // listener only while the page is in full state.
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onVideoSelected(item, position);
                    }
                }

                @Override
                public void onDurationChanged(int duration) {
                    if (externalListener != null) {
                        externalListener.onDurationChanged(duration);
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onDurationChanged(duration);
                    }
                }

                @Override
                public void onPrepared2() {
                    if (externalListener != null) {
                        externalListener.onPrepared();
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onPrepared();
                    }
                    updateRecommendVideos();
                }

                private boolean hasPlaylistDetail() {
                    if (playListDetailInfo == null) {
                        return false;
                    }
                    return !TextUtils.isEmpty(playListDetailInfo.id) && !TextUtils.isEmpty(playListDetailInfo.title) && !TextUtils.isEmpty(playListDetailInfo.thumbType) && !TextUtils.isEmpty(playListDetailInfo.thumbUrl);
                }

                private void updateRecommendVideos() {
                }

                @Override
                public void onPauseCalled2() {
                    if (externalListener != null) {
                        externalListener.onPaused();
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onPaused();
                    }
                }

                // Returning true tells the controller that completion is handled. The first of
                // these that applies wins: the timed close, then an external listener that returns
                // true, then the detail panel in full state; otherwise false.
                @Override
                public boolean onPlayComplete(PlayType type) {
                    // 首先执行定时关闭完成的判断
                    if (TimedCloseManager.getInstance().isCurrentVideoFinishClose()) {
                        TimedCloseManager.getInstance().notifyFinish();
                        return true;
                    }
                    if (externalListener != null && externalListener.onPlayComplete(type)) {
                        return true;
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        return pgcPlayerListener.onPlayComplete(type);
                    }
                    return false;
                }

                // In normal state, the player is muted and its earlier volume is kept in
                // currentVolume, where -1 means nothing is saved. In any other state, a saved
                // volume above zero is restored and the slot is reset to -1. For example, 0.6 in
                // normal state is saved and set to 0; on leaving normal state, 0.6 comes back and
                // currentVolume is -1 again.
                @Override
                public void onChangeVolume2() {
                    if (isNormalMode()) {
                        // A volume is saved only when the slot is empty, so repeated calls in
                        // normal state do not overwrite the real volume with 0.
                        if (playerView.currentVolume == -1) {
                            playerView.currentVolume = playerView.getVolume();
                            LogUtils.debug("ExoSimpleVideoPlayer", "onChangeVolume getVolume currentVolume:" + playerView.currentVolume);
                        }
                        if (playerView.getVolume() != 0) {
                            playerView.setVolume(0);
                            LogUtils.debug("ExoSimpleVideoPlayer", "onChangeVolume setVolume 0");
                        }

                    } else {
                        if (playerView.currentVolume > 0) {
                            playerView.setVolume(playerView.currentVolume);
                            LogUtils.debug("ExoSimpleVideoPlayer", "onChangeVolume setVolume currentVolume:" + playerView.currentVolume);
                            playerView.currentVolume = -1f;
                        }
                    }
                }

                @Override
                public void onStateChanged(int currentState) {
                    if (externalListener != null) {
                        externalListener.onStateChanged(currentState);
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onStateChanged(currentState);
                    }
                }

                @Override
                public PlaylistItem getNextVideo(VideoController.VideoChangeListener dir) {
                    return super.getNextVideo(dir);
                }

                @Override
                public void onStopCalled2() {
                    if (externalListener != null) {
                        externalListener.onStopped();
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onStopped();
                    }
                }

                // The order is the reverse of the other events: in full state, the detail panel
                // decides first, then the external listener, and only then the adapter's default.
                @Override
                public boolean shouldAutoPlayNext() {
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        return pgcPlayerListener.shouldAutoPlayNext();
                    }
                    if (externalListener != null) {
                        return externalListener.shouldAutoPlayNext();
                    }
                    return super.shouldAutoPlayNext();
                }

                @Override
                public void onBufferingStart2() {
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    if (externalListener != null) {
                        externalListener.onVideoSizeChanged(width, height);
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onVideoSizeChanged(width, height);
                    }
                }

                @Override
                public void onVideoLoaded(PlaylistItem item) {
                    if (externalListener != null) {
                        externalListener.onVideoLoaded(item);
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onVideoLoaded(item);
                    }
                }

                @Override
                public void onControlsVisibleChanged(boolean autoUpdate) {
                    if (externalListener != null) {
                        externalListener.onControlsVisibleChanged(autoUpdate);
                    }
                    if (isFullScreenMode() && pgcPlayerListener != null) {
                        pgcPlayerListener.onControlsVisibleChanged(autoUpdate);
                    }
                    if (view != null) {
                        view.onControlsVisibleChanged(autoUpdate);
                    }
                }

                // An automatic close in full state is ignored. Any other close hides the page as
                // onPageHidden does and resets the detail panel.
                @Override
                public void onClose(boolean autoPlay) {
                    if (autoPlay) {
                        if (isFullScreenMode()) {
                            return;
                        }
                    }
                    onPageHidden();
                    if (ListDetailPresenter.this.view.getPgcDetailView() != null) {
                        ListDetailPresenter.this.view.getPgcDetailView().onPlayerClosed();
                        ListDetailPresenter.this.view.getPgcDetailView().resetState();
                    }

                }

                // Progress goes only to the external listener; the detail panel never gets it.
                @Override
                public void onSyncProgress(long currentPosition, long duration) {
                    if (externalListener != null) {
                        externalListener.onProgressChanged(currentPosition, duration);
                    }
                }

                @Override
                public boolean onPlayError(int errorCode, int what, String errorTip) {
                    return false;
                }

                @Override
                public void onBufferingEnd2() {
                }

                @Override
                public void onFirstFrame() {
                }

                // Asks VpnLimitManager about the item that is current at the moment of the call,
                // which may have changed since initPlayer through onVideoChanged.
                @Override
                public boolean canPlay() {
                    return VpnLimitManager.getInstance().canPlay(context, currentVideo.getVideoId());
                }

                @Override
                public void reportPlay() {
                    // The report runs on a background executor with currentVideo and tubeKey
                    // captured when the task is posted.
                    final PlaylistItem reportVideo = currentVideo;
                    final String reportTubeKey = tubeKey;
                    BackgroundExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The tube key is given the source suffix that HomeSourceManager adds
                            // before it is reported with the item.
                            VideoStatHelper.reportPlayFeedback(reportVideo, HomeSourceManager.getInstance().withSourceSuffix(reportTubeKey));
                        }
                    });
                }
            });
            updateControllers();
        } else {
            // With no item there is nothing to scale, so the view's scale is turned off and
            // scaleEnabled is stored as false.
            setScaleEnabled(false);
        }
    }

    private void showSubtitleUi() {
        LogUtils.debug("VideoListDetail", "showSubtitle");
        if (playerView != null) {
            playerView.showSubtitle();
        }
    }

    /**
     * The same code path serves both subtitle callbacks; the type string goes to the player
     * unchanged.
     */
    private void changeSubtitle(String type) {
        LogUtils.debug("VideoListDetail", "changeSubtitle: type:" + type);


        if (playerView != null) {
            playerView.switchSubtitle(type);
        }
    }

    private boolean handlePlayerError(int errorCode, int what, String errorTip) {
        LogUtils.debug("ExoSimpleVideoPlayer", "videolistdetail handlerError errorTip:" + errorTip + ",currentVideo:" + currentVideo + ",url:" + (currentVideo != null ? currentVideo.getUrl() : ""));
        if (currentVideo == null) {
            LogUtils.debug("ExoSimpleVideoPlayer", "videolistdetail handlerError 不处理1");
            return false;
        }
        if (!TextUtils.isEmpty(errorTip) && errorTip.contains("403")) {
            if (CdnPlayConfig.canUseCdn(currentVideo)) {
                LogUtils.debug("ExoSimpleVideoPlayer", "videolistdetail handlerError 处理403错误:");
                if (view != null && view.getPgcDetailView() != null) {
                    view.getPgcDetailView().onResourceExpired();
                }
                currentVideo.setPlaylistResources((Resources) null);
                currentVideo.setPlayUrl(currentVideo.getOriginalUrl());
                showPlaylistVideo(currentVideo, playListInfo, videoIndex, true, keepPlayState);
                startVideo(PlayerPosition.getPosition(currentVideo.getVideoId()), playType);
                return true;
            } else if (currentVideo.getStreamFromType() == 1) {
                LogUtils.debug("ExoSimpleVideoPlayer", "videolistdetail handlerError STREAM_FROM_TYPE_PROXY 处理403错误:");
                setControllerEnabled(true);
                pgcPlayerListener.retryWithProxy(currentVideo);
                return true;
            }
            return false;
        }
        LogUtils.debug("ExoSimpleVideoPlayer", "videolistdetail handlerError 不处理2");
        return false;
    }

    private boolean hasPlayListInfo() {
        return playListInfo != null && !TextUtils.isEmpty(playListInfo.id);
    }

    /**
     * scaleEnabled is updated only inside the view check, so it always matches what the view was
     * last given.
     */
    @Override
    public void setScaleEnabled(boolean enabled) {
        if (view != null) {
            view.setEnableScale(enabled);
            scaleEnabled = enabled;
        }
    }

    @Override
    public void enterFullScreen() {
        if (view != null) {
            view.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (view != null) {
            view.exitFullScreen();
        }
    }

    @Override
    public void onPageEnter() {
        if (view != null) {
            view.onPageEnter();
        }
    }

    @Override
    public void onResourceChanged(String s, PlaylistItem item) {

    }

    @Override
    public void setTubeKey(String tubeKey) {
        this.tubeKey = tubeKey;
    }

    @Override
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Turning the switch on restores the last value from setScaleEnabled rather than forcing true.
     * Turning it off also hides the controls.
     */
    @Override
    public void setPlayerScaleSwitch(boolean enable) {
        if (view != null) {
            if (enable) {
                view.setScaleSwitch(scaleEnabled);
            } else {
                view.hideControls();
                view.setScaleSwitch(false);
            }
        }
    }

    @Override
    public void hideControls() {
        if (view != null) {
            view.hideControls();
        }
    }

    @Override
    public void startVideo(int videoSeek, PlayType playType) {
        startVideoInner(videoSeek, playType);
    }

    /**
     * playType is stored so later code can replay the item with the same type.
     */
    private void startVideoInner(int videoSeek, PlayType playType) {
        LogUtils.debug(TAG, "startVideoInner, videoSeek:" + videoSeek + ",playType:" + playType + ",pageFlag:" + pageFlag);
        this.playType = playType;
        getVideoController2().playFromPosition(videoSeek, playType);
    }


    @Override
    public void pausePlayback() {
        getVideoController2().pausePlayback();
    }

    /**
     * Without a current item the call does nothing; otherwise the flag only toggles the
     * controller's loading indicator.
     */
    @Override
    public void setControllerEnabled(boolean enable) {
        if (currentVideo == null) {
            return;
        }
        getVideoController2().showLoading(enable);
    }

    @Override
    public boolean isFullScreenMode() {
        return pageFlag == STATE_FULL;
    }

    @Override
    public boolean isSmallMode() {
        return pageFlag == STATE_LITTLE;
    }

    @Override
    public boolean isNormalMode() {
        return pageFlag == STATE_NORMAL;
    }

    /**
     * The argument is whether the player is little, so true hides subtitles and false shows them.
     */
    private void updateSubtitleVisibility(boolean isLittle) {
        LogUtils.debug(TAG, "checkSubtitleVisible isLittle:" + isLittle);
        if (playerView != null) {
            playerView.changeSubtitleVisible(!isLittle);
        }
    }

    /**
     * Single place where the page state changes. It also sets the finish button's visibility (full
     * state only), the subtitle visibility, the controller UI style and the background, so each
     * state move needs only this call.
     */
    private void setPageFlag(int flag) {
        pageFlag = flag;
        view.setFinishVisible(pageFlag == STATE_FULL);
        // controller screen mode: 2 normal, 1 full, 3 little
        int playerMode = 1;
        if (pageFlag == STATE_NORMAL) {
            playerMode = 2;
        } else if (pageFlag == STATE_FULL) {
            playerMode = 1;
        } else if (pageFlag == STATE_LITTLE) {
            playerMode = 3;
        }
        // Subtitles are hidden only in little state (mode 3) and shown in normal and full.
        updateSubtitleVisibility(playerMode == 3);
        // Goes through the view's controller, which may be null; the UI style is then not applied.
        if (getVideoController2() != null) {
            getVideoController2().setUiStyle(playerMode);
        }
        // Called last so the background matches the new flag.
        applyImmersiveBackground();
    }

    /**
     * Full state gets a black background with immersive mode off. Little state gets a transparent
     * background and normal state a white one, both with immersive mode on. The view's context
     * must be an Activity for the cast.
     */
    private void applyImmersiveBackground() {
        if (view == null) {
            return;
        }
        View immersiveView = view.getImmersiveView();
        if (immersiveView == null) {
            return;
        }
        if (pageFlag == STATE_FULL) {
            immersiveView.setBackgroundColor(Color.BLACK);
            ImmersiveHelper.setImmersive((Activity) immersiveView.getContext(), false);
        } else {
            if (pageFlag == STATE_LITTLE) {
                immersiveView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                immersiveView.setBackgroundColor(Color.WHITE);
            }
            ImmersiveHelper.setImmersive((Activity) immersiveView.getContext(), true);
        }
    }

    /**
     * Opens the detail panel in full state. isLittle is read before setPageFlag changes the flag.
     * It chooses the animator: from little state, fullAnimator grows the player with the anim
     * flag; otherwise smallAnimator plays the normal enter animation.
     */
    @Override
    public void showDetailWithAnim(final Bundle parameter, final Animator.AnimatorListener listener, final EmptyAnimationListener animationListener, final boolean anim) {
        playerView.showTipEx(false);
        final boolean isLittle = pageFlag == STATE_LITTLE;
        setPageFlag(STATE_FULL);

        view.setDetailShowing(true);
        // The panel gets the parameters and the current item before the posted animation runs, so
        // its content is ready while it moves in.
        view.getPgcDetailView().setParameter(parameter);
        view.getPgcDetailView().setVideo(currentVideo);
        view.getPgcDetailView().setAnimationListener(animationListener);
        final View bottomView;
        if (context instanceof DetailLayoutHost) {
            bottomView = ((DetailLayoutHost) context).getBottomTabView();
            ((DetailLayoutHost) context).setDetailShowing(true);
        } else {
            bottomView = null;
        }

        Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                if (isLittle) {
                    fullAnimator.animatePlayerEnter(getVideoController2(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight(), videoScreenHeight, getVideoControllerParent(), getBottomBlockView2(), listener, anim);
                } else {
                    smallAnimator.playEnterAnimation(getVideoControllerParent(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight(), listener, videoScreenHeight);
                }
            }
        };
        // Posting lets the animation start after the calls above have reached the views, instead
        // of during this call.
        mainHandler.post(endRunnable);
        playerView.setOnFinishClickListener(this);
        // The view is told the detail is shown 200 ms later, independent of how long the animation
        // lasts.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.onDetailShown();
            }
        }, 200);
        // Listeners get false here because the flag is full.
        if (isDetailShown()) {
            ListenerRegistry.INSTANCE.dispatchStateChanged(isSmallMode());
        }
    }

    @Override
    public void showDetail(final Bundle parameter, final Animator.AnimatorListener listener, final EmptyAnimationListener animationListener) {
        showDetailWithAnim(parameter, listener, animationListener, true);
    }

    /**
     * Closes the detail panel. Closing from full state ends in little state through fullAnimator,
     * and any other close ends in normal state through smallAnimator. Without animation, each
     * animator's end state is applied right away.
     */
    @Override
    public void hideDetail(boolean hasAnim, final boolean isFromFullScreen) {
        view.setDetailShowing(false);
        view.getPgcDetailView().setAnimationListener((EmptyAnimationListener) null);
        final View bottomView;
        if (context instanceof DetailLayoutHost) {
            bottomView = ((DetailLayoutHost) context).getBottomTabView();
            ((DetailLayoutHost) context).setDetailShowing(false);
        } else {
            bottomView = null;
        }
        // When hideControls returns true, each exit animation is delayed by 100 ms; otherwise it
        // is posted with no delay.
        boolean isResACreate = view.hideControls();
        if (hasAnim) {
            if (isFromFullScreen) {
                setPageFlag(STATE_LITTLE);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullAnimator.animatePlayerOut(getVideoController2(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight(), getVideoControllerParent(), getBottomBlockView2(), videoScreenHeight, view.getPlayerSlideBottomBlock());
                    }
                }, isResACreate ? 100 : 0);
            } else {
                setPageFlag(STATE_NORMAL);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smallAnimator.playExitAnimation(getVideoControllerParent(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight());
                    }
                }, isResACreate ? 100 : 0);
            }
        } else {
            if (isFromFullScreen) {
                setPageFlag(STATE_LITTLE);
                fullAnimator.endOutAnimation(getVideoController2(), getVideoControllerParent(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight(), getBottomBlockView2(), view.getPlayerSlideBottomBlock());
            } else {
                setPageFlag(STATE_NORMAL);
                smallAnimator.onExitFinished(view.getPgcDetailView(), bottomView);
            }
        }
        // Both close paths clear finish-button handling. Cleanup and the state change with
        // isSmallMode() follow only while the detail counts as shown.
        playerView.setOnFinishClickListener(null);
        if (isDetailShown()) {
            CleanupRegistry.notifyCleanup();
            ListenerRegistry.INSTANCE.dispatchStateChanged(isSmallMode());
        }
    }

    /**
     * Only a little player returns to normal state. The layout is reset only when the context is a
     * DetailLayoutHost; other contexts change just the flag and its side effects.
     */
    @Override
    public void onDetailRestored() {
        if (pageFlag == STATE_LITTLE) {
            setPageFlag(STATE_NORMAL);
            if (context instanceof DetailLayoutHost) {
                View bottomView = ((DetailLayoutHost) context).getBottomTabView();
                ((DetailLayoutHost) context).setDetailShowing(false);
                fullAnimator.resetDetailLayout(getVideoController2(), view.getPgcDetailView(), view.getPlayerAnimationRoot(), bottomView, view.getTitleBarHeight(), videoScreenHeight, getVideoControllerParent(), getBottomBlockView2());
            }
        }
    }

    /**
     * In little state, the player is moved to match the new bottom block height. The block view is
     * hidden whenever the height is above zero and shown at zero.
     */
    @Override
    public void setBottomBlockChanged(int bottomBlockHeight) {
        if (pageFlag == STATE_LITTLE) {
            fullAnimator.applyOffsetY(getVideoControllerParent(), bottomBlockHeight);
        }
        view.getBottomBlockView().setVisibility(bottomBlockHeight > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike setBottomBlockChanged, this adds the height to the current offset in any state.
     */
    @Override
    public void onBottomBlockChanged(int bottomBlockHeight) {
        fullAnimator.addOffsetY(getVideoControllerParent(), bottomBlockHeight);
    }

    /**
     * The bottom block is passed to animators only when a bottom tab has height; with 0 or less
     * they get null.
     */
    private View getBottomBlockView2() {
        if (getBottomTabHeight() > 0) {
            return view.getBottomBlockView();
        }
        return null;
    }

    /**
     * Back is consumed while either animator is running on the detail panel, and not handled at
     * all outside full state. In full state the panel handles it first. Otherwise includePlayer
     * stops the held player through PlayerActions, and false shrinks the detail to little with
     * animation.
     */
    @Override
    public boolean handleBackPress(boolean includePlayer) {
        if (smallAnimator.isAnimating(view.getPgcDetailView()) || fullAnimator.isAnimating(view.getPgcDetailView())) {
            return true;
        }
        if (!isFullScreenMode()) {
            return false;
        }
        if (view.getPgcDetailView().onBackPressed()) {
            return true;
        }
        if (includePlayer) {
            PlayerActions.stopHolderPlayer(context, true);
        } else {
            playerView.showTipEx(false);
            hideDetail(true, true);
        }
        return true;
    }

    /**
     * When upHidden is true, the small animator prepares the detail layout on the next main loop
     * pass; false does nothing.
     */
    @Override
    public void onVisibleChange(boolean upHidden, int screenTabHeight) {
        if (upHidden) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    smallAnimator.prepareDetailLayout(getVideoController2(), view.getPgcDetailView(), videoScreenHeight);
                }
            });
        }
    }

    /**
     * Only in normal state, when the keyboard opens with a positive height, is the list scrolled
     * by that height over 100 ms, so the input area stays in view.
     */
    @Override
    public void inputSoftChange(boolean shown, int softHeight) {
        if (isNormalMode() && shown && softHeight > 0) {
            final RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(softHeight, 100);
            }
        }
    }

    /**
     * The danmaku resume gets the current item's id, or null when no item is set.
     */
    @Override
    public void onPlayerResume() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
        if (playerView != null) {
            playerView.resumeDanmu(currentVideo == null ? null : currentVideo.getVideoId());
        }
    }

    /**
     * new Handler() uses the calling thread's looper, so this must be called on a thread with a
     * Looper. After 200 ms the view is hidden and the gesture guide is removed.
     */
    @Override
    public void onPlayerStarted() {
        updateControllers();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.hide();
                playerView.hideGestureGuide();
            }
        }, 200);
    }

    @Override
    public void hideGestureGuide() {
        playerView.hideGestureGuide();
    }

    /**
     * A manual finish click inside a DetailLayoutHost is sent to the host's presenter to shrink to
     * little. An automatic one goes to handleBackPress with includePlayer set to true, which stops
     * the player in full state.
     */
    @Override
    public boolean onFinishClick(boolean auto) {
        if (!auto && context instanceof DetailLayoutHost) {
            ((DetailLayoutHost) context).getPresenter().hideDetail(true, true);
            return true;
        }
        return handleBackPress(auto);
    }

    private void setScaleEnabledInternal() {
    }

    @Override
    public void updateControllers() {
    }

}
