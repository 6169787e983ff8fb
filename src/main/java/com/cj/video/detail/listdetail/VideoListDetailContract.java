/*
 * Holds the view and presenter interfaces of the list playback page; the holder class has no other
 * members. VideoListDetailView reaches its presenter through getPresenter, and
 * VideoListDetailPresenter is bound to a view through its PresenterView type argument, so each
 * side can reach the other. Of the code shown, VideoListDetailClickHandler drives the view. It
 * checks isPanelHidden, isAnimating and isListPage, then calls prepareToPlay (only when already
 * playing), startPlayback, showPlayingState, resetControls and setPlayingView in that order when a
 * card starts, and startDetail when the playing card is tapped.
 */
package com.cj.video.detail.listdetail;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.base.BaseMarker;
import com.dalvavex.video.base.PresenterView;
import com.dalvavex.video.player.VideoController;

import tv.danmaku.ijk.media.PlayType;

/**
 * VideoListDetailContract
 * 列表播放页的View与Presenter通用接口集合
 */
public class VideoListDetailContract {
    /**
     * Implemented by the page view that owns the player. The click handler calls only a few of its
     * methods.
     */
    public interface VideoListDetailView extends BaseMarker {

        /**
         * Returns the presenter type that getView also returns.
         */
        VideoListDetailPresenter getPresenter();

        void setPanelHeight(int height);

        /**
         * The height of the bottom block (the bottom tab bar) under the list, 0 when there is none.
         */
        void setBottomBlockChanged(int bottomBlockHeight);

        void setProgress(int currentPosition, int totalPosition);

        /**
         * The click handler passes the position from its getSeekPosition and the play type of the
         * tapped card, right after VideoLauncher binds the player.
         */
        void startPlayback(int seekPosition, PlayType playType);

        /**
         * The click handler uses this form for a tap on the playing card, with an empty
         * AnimatorListenerAdapter and a fresh EmptyAnimationListener.
         */
        void startDetail(Bundle bundle, Animator.AnimatorListener animatorListener, EmptyAnimationListener animationListener);

        /**
         * Same arguments as the three-argument form plus the fromPgcBtn flag.
         */
        void startDetail(Bundle bundle, Animator.AnimatorListener animatorListener, EmptyAnimationListener animationListener, boolean fromPgcBtn);

        void setListView(RecyclerView listView);

        /**
         * Called with the card view under playback, both when a card starts and when
         * updateCurrentView finds a replacement view for it.
         */
        void setPlayingView(View playingView);

        void startItem(PlaylistItem videoItem, int seekPosition, boolean inPgcDetail, boolean hasNext);

        void startItem(PlaylistItem videoItem, PlayListDetailInfo detailInfo, int seekPosition, boolean inPgcDetail, boolean hasNext);

        void setControllerCallback(VideoController.VideoControllerCallback callback);

        void setVideoId(String videoId);

        void setVideoItem(String sourceId, PlaylistItem videoItem);

        void setPlayerLocked(boolean locked);

        void setExpanded(boolean expanded,boolean immersive);

        boolean canDrag(float delta);

        /**
         * Called after resetControls and setPlayingView when the playing card's view is replaced.
         */
        void refreshView();

        void setPlayingPosition(int position);

        void setDetailId(String infoId);

        void setExpanded(boolean expanded);

        boolean canScroll(float delta);

        void onDetailClosed();

        void dragBy(float delta);

        void setTopOffset(int topOffset);

        void setLayersVisible(boolean visible);

        VideoController getVideoController();

        boolean consumeBack(boolean isFromGestureEvent);

        void showDetail();

        void hideDetail();

        void showLoading();

        void hideLoading();

        void onPlayerReset();

        RecyclerView getListView();

        /**
         * Together with isPanelHidden, a true result makes the click handler drop starts and taps.
         */
        boolean isAnimating();

        View getTargetView();

        int getTopMargin();

        int getBottomMargin();

        boolean isPlayerVisible();

        /**
         * The click handler calls it after each start and each view rebinding.
         */
        void resetControls();

        void refreshLayout();

        void bindListener();

        void resetState();

        void setInterceptorListener(VideoController.PlayInterceptor listener);

        /**
         * Called only when the player is already playing, before the next item is bound.
         */
        void prepareToPlay();

        boolean isPanelHidden();

        boolean isListShowing();

        /**
         * Gates auto-advance on completion and at the end mark, and the rebinding in
         * updateCurrentView.
         */
        boolean isListPage();

        /**
         * Called right after startPlayback on each start.
         */
        void showPlayingState();

        /**
         * The presenter's own names for the list jobs: the list fragments, PlayerActions and the
         * host ask for these.
         */
        boolean isDetailShown();

        void setVideoScreenSize(int videoScreenWidth, int videoScreenHeight);

        void setRecyclerView(RecyclerView recyclerView);

        void showPlaylistVideo(PlaylistItem item, PlayListDetailInfo playListDetailInfo, int startPosition, boolean autoStart, boolean keepPlayState);

        boolean handleBackPress(boolean includePlayer);

        boolean isLayoutReady();

        void resumePlayback();

        void stopPlayback();

        void updateRoot();

        boolean isDestroyed();

        void resetPlayListener();

        void releasePlayer();

        boolean needsRestart();

        void restart(boolean autoStart, boolean keepPlayState);

        void updatePlayerSize();

        void updateControllerStyle();

        void refreshViews();

        void release();

        void setCurrentPosition(int position);


        void setFromId(String fromId);

        void setPlayListTitle(String playListTitle);

        void onPageScrolled();

        /**
         * The listener parameter is the EmptyAnimationListener class itself, so callers pass that
         * class or a subclass of it.
         */
        void showDetail(Bundle parameter, Animator.AnimatorListener listener, EmptyAnimationListener animationListener);

        void hideDetail(boolean hasAnim, boolean isFromFullScreen);

        /**
         * The rest of what the list detail presenter does for its page and player.
         */
        VideoListDetailPresenter getView();

        void hideDetailView();

        void playIfNeeded();

        VideoController getVideoController2();

        void setPlayerListener(PlayerListener listener);

        void refreshSubtitle();

        boolean onSlideDown(float offsetY);

        boolean onSlideMove(float detailOffset);

        void onSlideEnd(float offsetY);

        void showDetailView(View view);

        void onPageShown();

        void onPageHidden();

        void pausePlayer();

        RecyclerView getRecyclerView();

        void setOrientation(int orientation);

        View getHeaderView();

        int getBottomTabHeight();

        int getTitleHeight();

        boolean isImmersive();

        void showVideo(PlaylistItem item, int startPosition, boolean autoStart, boolean keepPlayState);

        void setScaleEnabled(boolean enabled);

        void enterFullScreen();

        void exitFullScreen();

        void onPageEnter();

        void onResourceChanged(String s, PlaylistItem item);

        void setTubeKey(String tubeKey);

        void setReferrer(String referrer);

        void setPlayerScaleSwitch(boolean enable);

        void hideControls();

        void startVideo(int videoSeek, PlayType playType);

        void pausePlayback();

        void setControllerEnabled(boolean enable);

        boolean isFullScreenMode();

        boolean isSmallMode();

        boolean isNormalMode();

        /**
         * Like the three-argument showDetail, with an extra anim flag.
         */
        void showDetailWithAnim(Bundle parameter, Animator.AnimatorListener listener, EmptyAnimationListener animationListener, boolean anim);

        void onDetailRestored();

        void onBottomBlockChanged(int bottomBlockHeight);

        void onPlayerResume();

        void onPlayerStarted();

        void hideGestureGuide();

        void updateControllers();
    }

    /**
     * Bound to its view through PresenterView, with VideoListDetailView as the type argument.
     */
    public interface VideoListDetailPresenter extends PresenterView<VideoListDetailView> {
        void onBackPressed();

        void onProgressChanged(int total, int progress);

        void onPlayingViewSet(View view);

        void onLockChanged(boolean locked);

        void onPlayerClicked();

        void onExpandChanged(boolean expand);

        boolean isListPlayable();

        boolean isInterceptEnabled();

        void onDetailShow();

        boolean isDetailVisible();

        void onDetailHide();

        View getBottomBlockView();

        View getImmersiveView();

        int getPgcDetailMarginTop();

        /**
         * Returns the PgcDetailPanel type that VideoListDetailAnimation moves in and out.
         */
        PgcDetailPanel getPgcDetailView();

        View getPlayerAnimationRoot();

        View getPlayerSlideBottomBlock();

        View getTargetView();

        int getTitleBarHeight();

        VideoController getVideoController();

        void onViewReady();

        void onRefresh();

        void setEnableScale(boolean enableScale);

        void setFinishVisible(boolean visible);

        //全屏缩放开关
        void setScaleSwitch(boolean enable);

        /**
         * What the presenter asks of its view as the page changes state.
         */
        void setRootSize(int width, int height);

        void setDetailShowing(boolean showing);

        void show(View target);

        void hide();

        void onDetailShown();

        void onPageEnter();

        void onPageHidden();

        /**
         * True when hiding created something, so the hide animation waits for it.
         */
        boolean hideControls();

        void onControlsVisibleChanged(boolean visible);

        void enterFullScreen();

        void exitFullScreen();

        /**
         * The detail layout's own page operations.
         */
        boolean isScaleEnabled();

        void refreshTitleBlock();

        void refreshBottomBlock();

        void openPgcDetail();

        void setPgcExpanded(boolean isExpanded);

        void syncPositions();

        void setClickBlocked(boolean blocked);

        boolean isShowing();

        boolean animateScaleBack();

        void animateScaleUp();
    }
}
