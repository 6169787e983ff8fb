/*
 * Static helpers for the detail page's player: stopping and releasing it, restarting playback,
 * changing its size and style, and checking which video it holds. Methods that take only a Context
 * act only when that context is a DetailLayoutHost and get the presenter from it; for any other
 * context they return silently. The player view comes from the PlayerHolder singleton, looked up
 * by context. A size change first writes width and height into the host and then asks the
 * presenter to re-apply player size, controller style and views.
 */
package com.cj.video.detail.listdetail;

import android.content.Context;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

import app.video.Logger4;

/**
 * 播放器操控静态工具类。
 *
 * <p>集中管理停播、释放播放器、恢复播放及尺寸样式刷新等静态操作，
 * 通过 {@link DetailLayoutHost} 获取当前页面的 presenter。</p>
 */
public class PlayerActions {

    // =========================================================================
    // 停播与释放
    // =========================================================================

    /**
     * 释放播放器资源。
     *
     * @param playerView 播放器视图
     * @param mPresenter 当前的 presenter
     */
    public static void releasePlayer(PlayerView playerView, VideoListDetailContract.VideoListDetailView mPresenter) {
        // Does nothing once the presenter is destroyed, so a late call after teardown leaves it
        // alone; the play listener is reset before the player is released.
        if (playerView != null && mPresenter != null && !mPresenter.isDestroyed()) {
            playerView.getOnPlayListener();
            mPresenter.resetPlayListener();
            mPresenter.releasePlayer();
        }
    }

    /**
     * 停止播放并重置控制器。
     *
     * @param playerView 播放器视图
     * @param mPresenter 当前的 presenter
     */
    public static void stopPlayer(PlayerView playerView, VideoListDetailContract.VideoListDetailView mPresenter) {
        stopPlayerInternal(playerView, mPresenter, false);
    }

    public static void stopPlayerInternal(PlayerView playerView, VideoListDetailContract.VideoListDetailView mPresenter, boolean isDestroy) {
        // When isDestroy is true, the view is stopped even if the presenter is null or destroyed;
        // otherwise a live presenter is required, and a null view is always a no-op.
        if (playerView != null && (isDestroy || (mPresenter != null && !mPresenter.isDestroyed()))) {
            // 取消定时关闭
            TimedCloseManager.getInstance().cancel(true);

            // 停止播放
            playerView.stopPlayVideo();
            playerView.disableOrientation();

            // 重置控制器
            playerView.resetController(0, true);
            // Restores the presenter's play listener only when the view has none, and only if a
            // presenter exists, which on the isDestroy path may be null.
            if (playerView.getOnPlayListener() == null && mPresenter != null) {
                mPresenter.resetPlayListener();
            }
        }
    }

    /**
     * 停止当前页面 PlayerHolder 中的播放器。
     *
     * @param context   上下文
     * @param isDestroy 为 true 时不检查 presenter 状态
     */
    public static void stopHolderPlayer(Context context, boolean isDestroy) {
        // Any context that is not a DetailLayoutHost is ignored, the same as in the other
        // context-based helpers except setPlayerStyle.
        if (!(context instanceof DetailLayoutHost)) {
            return;
        }
        VideoListDetailContract.VideoListDetailView mPresenter = ((DetailLayoutHost) context).getPresenter();
        // The holder may return null, in which case stopPlayerInternal does nothing.
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(context);

        stopPlayerInternal(playerView, mPresenter, isDestroy);
    }


    // =========================================================================
    // 播放状态恢复
    // =========================================================================


    /**
     * presenter 未销毁且需要时重新开始播放。
     *
     * @param context 上下文
     */
    public static void restartIfNeeded(Context context) {
        if (!(context instanceof DetailLayoutHost)) {
            return;
        }
        VideoListDetailContract.VideoListDetailView mPresenter = ((DetailLayoutHost) context).getPresenter();
        if (mPresenter == null || mPresenter.isDestroyed()) {
            return;
        }

        // Restarts only a live presenter that reports it needs a restart, so repeated calls do not
        // restart a player that is already running.
        if(mPresenter.needsRestart()){
            mPresenter.restart(true,true);
        }
    }

    // =========================================================================
    // 样式与滚动管理
    // =========================================================================

    /**
     * 更新播放器宽高并刷新控制器。
     *
     * @param context      上下文
     * @param playerWidth  播放器宽度
     * @param playerHeight 播放器高度
     */
    public static void applyStyleAndRefresh(Context context, int playerWidth, int playerHeight) {
        if (!(context instanceof DetailLayoutHost)) {
            return;
        }
        DetailLayoutHost mHost = ((DetailLayoutHost) context);
        //更新宽高
        mHost.setPlayerWidth(playerWidth);
        mHost.setPlayerHeight(playerHeight);

        // Both dimensions are stored before the single refresh, so the presenter is refreshed once
        // for the pair and not between the two writes.
        refreshControls(context);
    }

    /**
     * 恢复播放器默认尺寸并刷新控制器。
     *
     * @param context 上下文
     */
    public static void resetPanels(Context context) {
        if (!(context instanceof DetailLayoutHost)) {
            return;
        }
        DetailLayoutHost mHost = ((DetailLayoutHost) context);
        // Undoes applyStyleAndRefresh: the host goes back to its default width and height,
        // followed by the same refresh.
        mHost.resetPlayerWidth();
        mHost.resetPlayerHeight();
        refreshControls(context);
    }

    // =========================================================================
    // 播放器状态判断
    // =========================================================================

    /**
     * 判断 videoId 是否与播放器当前正在播放、暂停或加载的视频相同。
     *
     * @param playerView 播放器视图
     * @param videoId    视频 ID
     */
    public static boolean isSameVideoPlaying(PlayerBaseView playerView, String videoId) {
        boolean bSame = false;
        // A null view or a null or empty id returns false without logging.
        if (playerView != null && !TextUtils.isEmpty(videoId)) {
            LogUtils.debug("ExoSimpleVideoPlayer", "isSameVideoPlaying yid:" + videoId +
                    ",isPlaying:" + playerView.isPlaying() + ",isPaused():" + playerView.isPaused() +
                    ",isloading:" + playerView.isLoading() +
                    ",mPlayer.getVid():" + playerView.getVid());
            Logger4.log("ExoSimpleVideoPlayer", "isSameVideoPlaying yid:" + videoId +
                    ",isPlaying:" + playerView.isPlaying() + ",isPaused():" + playerView.isPaused() +
                    ",isloading:" + playerView.isLoading() +
                    ",mPlayer.getVid():" + playerView.getVid());
            // True only when the player is playing, paused or loading and its vid equals videoId;
            // a matching id on an idle or stopped player does not count.
            if ((playerView.isPlaying() || playerView.isPaused() || playerView.isLoading()) &&
                    TextUtils.equals(videoId, playerView.getVid())) {
                bSame = true;
            }
        }
        return bSame;
    }

    /**
     * 设置当前页面播放器的样式。
     *
     * @param context 上下文
     * @param type    样式
     */
    public static void setPlayerStyle(Context context, int type) {
        // Unlike the other context-based helpers, this works for any context for which
        // PlayerHolder returns a view, without needing a DetailLayoutHost.
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(context);
        if (playerView != null) {
            playerView.setStyleOnly(type);
        }
    }

    // =========================================================================
    // 私有方法
    // =========================================================================

    private static void refreshControls(Context context) {
        if (!(context instanceof DetailLayoutHost)) {
            return;
        }
        VideoListDetailContract.VideoListDetailView mPresenter = ((DetailLayoutHost) context).getPresenter();
        // Only null is checked here, not isDestroyed, so the refresh also reaches a destroyed
        // presenter.
        if (mPresenter == null) {
            return;
        }
        mPresenter.updatePlayerSize();
        mPresenter.updateControllerStyle();
        mPresenter.refreshViews();
    }

}
