package com.cj.video.detail.listdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.player.VideoController;
import com.zensato.ui.ToastUtils;

import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.PlayerPanelFactory;
import app.video.VideoDetailNavigator;

/**
 * 视频详情页启动器（统一入口）。
 *
 * <ul>
 *   <li>{@link #startVideo}：根据视频 ID 打开详情（播放列表为空）；</li>
 *   <li>{@link #startResource}：以 {@link PlaylistItem} 打开详情；</li>
 *   <li>{@link #startPlayListResource}：以播放列表项打开详情，并传入播放列表信息；</li>
 *   <li>{@link #buildArgs}：构造详情页参数 Bundle。</li>
 * </ul>
 */
public class VideoLauncher {

    // =========================================================================
    // 公开入口
    // =========================================================================

    /**
     * 根据视频 ID 打开视频详情页（播放列表信息为空）。
     *
     * @param context  上下文
     * @param videoId  视频 ID
     * @param fromId   来源 ID
     * @param autoPlay 是否自动播放
     */
    public static void startVideo(Context context, String videoId, String fromId, boolean autoPlay) {
        // Passes an empty extraData, so the video ID alone identifies the item.
        startVideoAsync(context, videoId, fromId, autoPlay, "");
    }

    /**
     * 根据视频 ID 打开视频详情页（播放列表信息为空），可附带额外数据。
     *
     * @param context   上下文
     * @param videoId   视频 ID
     * @param fromId    来源 ID
     * @param autoPlay  是否自动播放
     * @param extraData 额外数据
     */
    public static void startVideoAsync(Context context, String videoId, String fromId, boolean autoPlay, String extraData) {
        // The work is posted to the main thread, so the detail page opens after this method
        // returns. Callers may invoke it from any thread.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The ID goes into both videoId and videoKey because playResourceChecked validates
                // videoKey. A null or empty videoId therefore ends in the "video ID is empty"
                // toast instead of navigation.
                PlaylistItem videoResInfo = new VideoResInfo();
                videoResInfo.setVideoId(videoId);
                videoResInfo.setVideoKey(videoId);
                // Opens at position 1, not fullscreen, with no playlist or title. extraData
                // travels in the keyFrom slot.
                VideoLauncher.playResourceChecked(context, videoResInfo, null, 1, false, fromId, null, null, 0, null, null, autoPlay, extraData);
            }
        });
    }

    /**
     * 以 {@link PlaylistItem} 打开视频详情页（无播放列表信息）。
     *
     * @param context  上下文
     * @param item     待展示的视频项
     * @param fromId   来源 ID
     * @param autoPlay 是否自动播放
     */
    public static void startResource(Context context, PlaylistItem item, String fromId, boolean autoPlay) {
        // Delegates with a null list title.
        startResourceAsync(context, item, fromId, null, autoPlay);
    }

    /**
     * 以 {@link PlaylistItem} 打开视频详情页（无播放列表信息），可传入列表标题。
     *
     * @param context  上下文
     * @param item     待展示的视频项
     * @param fromId   来源 ID
     * @param title    列表标题
     * @param autoPlay 是否自动播放
     */
    public static void startResourceAsync(Context context, PlaylistItem item, String fromId, String title, boolean autoPlay) {
        // Like every public entry here, this posts to the main thread rather than opening the page
        // synchronously.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                playResource(context, item, null, 1, false, fromId, title, null, 0, null, null, autoPlay);
            }
        });
    }

    /**
     * 以播放列表项打开视频详情页，并传入播放列表信息。
     *
     * @param context  上下文
     * @param item     待展示的视频项
     * @param list     播放列表详情
     * @param fromId   来源 ID
     * @param autoPlay 是否自动播放
     */
    public static void startPlayListResource(Context context, PlaylistItem item, PlayListDetailInfo list, String fromId, boolean autoPlay) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                playResource(context, item, list, 1, false, fromId, null, null, 0, null, null, autoPlay);
            }
        });
    }

    /**
     * 以播放列表项打开视频详情页，并传入播放列表详情及列表标题。
     *
     * @param context       上下文
     * @param item          待展示的视频项
     * @param list          播放列表详情
     * @param fromId        来源 ID
     * @param playListTitle 列表标题
     * @param autoPlay      是否自动播放
     */
    public static void startPlayListResourceTitled(Context context, PlaylistItem item, PlayListDetailInfo list, String fromId, String playListTitle, boolean autoPlay) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                playResource(context, item, list, 1, false, fromId, playListTitle, null, 0, null, null, autoPlay);
            }
        });
    }

    /**
     * 以指定播放位置打开详情页。
     */
    public static void startResourceAt(Context context, PlaylistItem item, int curPos, boolean fullscreen, String fromId, String playListTitle, View onePlayView, int weexAiresId, RecyclerView recyclerView, VideoController.VideoControllerCallback controllerMapper, boolean autoPlay) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The list is always null on this path; the caller's curPos is used instead of the
                // fixed position 1.
                playResource(context, item, null, curPos, false, fromId, playListTitle, null, 0, null, null, autoPlay);
            }
        });
    }

    // =========================================================================
    // 核心播放实现
    // =========================================================================

    private static void playResource(Context context, PlaylistItem item, PlayListDetailInfo list, int curPos, boolean fullscreen, String fromId, String playListTitle, View onePlayView, int weexAiresId, RecyclerView recyclerView, VideoController.VideoControllerCallback controllerMapper, boolean autoPlay) {
        // Delegates with an empty keyFrom.
        playResourceChecked(context, item, list, curPos, fullscreen, fromId, playListTitle, onePlayView, weexAiresId, recyclerView, controllerMapper, autoPlay, "");
    }

    /**
     * A null context does nothing silently. A null item or an empty videoKey shows a toast and
     * does not navigate. Only a non-empty videoKey reaches the navigator.
     */
    private static void playResourceChecked(Context context, PlaylistItem item, PlayListDetailInfo list, int curPos, boolean fullscreen, String fromId, String playListTitle, View onePlayView, int weexAiresId, RecyclerView recyclerView, VideoController.VideoControllerCallback controllerMapper, boolean autoPlay, String keyFrom) {
        if (context == null) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.getVideoKey())) {
            // The toast uses the application context, not the caller's context.
            ToastUtils.show(AppContext.getContext(), "视频ID为空");
            return;
        }

        VideoDetailNavigator.openVideoDetailInPlaylist(context, item, list, fromId);
    }

    // =========================================================================
    // 播放器面板
    // =========================================================================

    /**
     * 获取详情页使用的播放器控制面板。
     *
     * @param context 上下文
     * @param view    播放器视图
     * @return 面板数组
     */
    public static AbstractPlayerPanelView[] getPanelViews(Context context, PlayerView view) {
        // The panel type argument is always 1 here, whichever page calls it.
        return PlayerPanelFactory.createPanels(1, context, view);
    }

    // =========================================================================
    // 跳转参数构造
    // =========================================================================

    /**
     * 构造详情页参数 Bundle。
     *
     * @param videoResInfo 视频项
     * @param videoList    播放列表信息
     * @param curPos       当前播放位置
     * @param fromId       来源 ID
     * @param title        页面标题
     * @param fullscreen   是否全屏打开
     * @param weexAiresId  宫位 ID
     * @param autoPlay     是否自动播放
     * @return 参数 Bundle
     */
    public static Bundle buildArgs(PlaylistItem videoResInfo, PlayListDetailInfo videoList, int curPos,
                                    String fromId, String title, boolean fullscreen,
                                    int weexAiresId, boolean autoPlay) {
        // Delegates with an empty extraData.
        return buildArgsExtra(videoResInfo, videoList, curPos, fromId, title, fullscreen, weexAiresId, autoPlay, "");
    }

    public static Bundle buildArgsExtra(PlaylistItem videoResInfo, PlayListDetailInfo videoList, int curPos,
                                   String fromId, String playListTitle, boolean fullscreen, int weexAiresId,
                                   boolean autoPlay, String extraData) {
        return new Bundle();
    }

    // =========================================================================
    // 控制器挂载
    // =========================================================================

    /**
     * 将播放器与视频信息挂载到 presenter 并开始播放。
     *
     * @param context       上下文
     * @param videoResInfo  视频项
     * @param videoList     播放列表信息，可为 null
     * @param curPos        当前播放位置
     * @param fromId        来源 ID
     * @param presenter     详情页 presenter
     * @param playerView    播放器视图
     * @param weexAiresId   宫位 ID
     * @param recyclerView  列表视图
     * @param onePlayMapper 控制器映射
     * @param autoPlay      是否自动播放
     */
    public static void attachPlayerHandle(Context context, PlaylistItem videoResInfo, PlayListDetailInfo videoList, int curPos, String fromId, VideoListDetailContract.VideoListDetailView presenter, PlayerView playerView, int weexAiresId, RecyclerView recyclerView, VideoController.VideoControllerCallback onePlayMapper, boolean autoPlay) {
        // Same as bindPlayer, with a null playlist title.
        bindPlayer(context, videoResInfo, videoList, curPos, fromId, null, presenter, playerView, weexAiresId, recyclerView, onePlayMapper, autoPlay);
    }

    /**
     * {@link #attachPlayerHandle} 的完整版本，可传入播放列表标题。
     *
     * @param playListTitle 播放列表标题
     */
    public static void bindPlayer(Context context, PlaylistItem videoResInfo, PlayListDetailInfo videoList, int curPos, String fromId, String playListTitle, VideoListDetailContract.VideoListDetailView presenter, PlayerView playerView, int weexAiresId, RecyclerView recyclerView, VideoController.VideoControllerCallback onePlayMapper, boolean autoPlay) {
        // With a null presenter nothing is attached and playback never starts.
        if (presenter == null) {
            return;
        }
        // The player view goes into the presenter's layout first. Position, list view, mapper,
        // source and title are all set before startPlay, so playback starts with the presenter
        // fully configured.
        presenter.getVideoController().setPlayer(playerView);

        // 创建播放器面板
        AbstractPlayerPanelView[] panels = getPanelViews(context, playerView);
        if (panels != null) {
            int length = panels.length;
            presenter.getVideoController().setPlayerPanels(panels[0], panels[1], panels[2]);
        }

        // 将控制器挂载到 presenter
        presenter.setCurrentPosition(curPos);
        presenter.setRecyclerView(recyclerView);
        presenter.setControllerCallback(onePlayMapper);

        // These must stay ahead of startPlay so that the started playback sees this source and
        // title.
        presenter.setFromId(fromId);
        presenter.setPlayListTitle(playListTitle);
        // 起播
        presenter.showPlaylistVideo(videoResInfo, videoList, weexAiresId, true, autoPlay);
    }
}
