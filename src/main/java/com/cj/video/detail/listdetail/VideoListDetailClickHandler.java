/*
 * Handles taps on playlist cards and starts playback on them for the list detail page. Both entry
 * points create the presenter once through the factory and then drop the request while the detail
 * panel is hidden and animating. startVideo checks the VPN limit, binds the player through
 * VideoLauncher and records the playing video id, position and card view. updateCurrentView later
 * uses those values to move playback onto a recycled card. handleItemClick opens the detail page
 * when the tapped item is the one playing, and otherwise just scrolls to it. setDetailView must be
 * called first, since a null detail view stops both paths.
 */
package com.cj.video.detail.listdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.utils.PlaySeekConfig;
import com.cj.video.video.vpnlimit.VpnLimitManager;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.player.VideoControllerAdapter;
import com.zensato.ui.ToastUtils;

import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.player.PlayerView;

/**
 * 列表播放页点击事件处理
 */
public class VideoListDetailClickHandler {
    private final static String TAG = "VideoListDetailClickPro";
    /**
     * -1 means no card is current; resetPosition restores it. It is set from the holder on start
     * and click, and from the launcher's onPlayPrepare callback.
     */
    public int currentPosition = -1;
    /**
     * Id of the last video started or clicked; updateCurrentView matches cards against it.
     */
    private String currentVideoId;
    private final Context context;
    //播放页面来自
    private final String pageFrom;
    private final String pageSource;
    //播放器
    private final PlayerView playerView;
    private final PresenterFactory presenterFactory;
    private final PresenterHolder presenterHolder;
    /**
     * Guards presenter creation so the factory runs at most once per handler.
     */
    private boolean presenterAttached;
    /**
     * Card view bound to the player. It stays null until startVideo runs, and updateCurrentView
     * does nothing until then.
     */
    private View currentView;
    private VideoListDetailContract.VideoListDetailView detailView;
    private RecyclerView listView;

    public VideoListDetailClickHandler(Context context, PlayerView playerView,
                                       PresenterFactory factory, PresenterHolder presenterHolder,
                                       String pageFrom, String pageSource) {
        this.context = context;
        this.pageFrom = pageFrom;
        this.pageSource = pageSource;
        this.playerView = playerView;
        this.presenterFactory = factory;
        this.presenterHolder = presenterHolder;
    }

    public void resetPosition() {
        currentPosition = -1;
    }

    public void setDetailView(VideoListDetailContract.VideoListDetailView detailView) {
        this.detailView = detailView;
    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Acts only when the player is busy on the list page and a different view now shows the same
     * id at the same position, which happens when a card view is replaced. The player controls are
     * then rebound to the new view.
     */
    public void updateCurrentView(PlaylistItem item, final int position, final View view) {
        if (item == null || view == null || currentView == null) {
            return;
        }

        if (playerView != null
                && !playerView.isIdle()
                && detailView.isListPage()
                && TextUtils.equals(currentVideoId, item.getId())
                && currentPosition == position
                && currentView != view) {
            //同一播放项的卡片view被替换时,切换到新的view
            currentView = view;
            // Deferred to the view's message queue, so the rebinding runs after the current layout
            // or bind pass.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (detailView != null) {
                        detailView.resetControls();
                        detailView.setPlayingView(view);
                        detailView.refreshView();
                    }
                }
            });
        }
    }

    public void handleVideoClick(RecyclerViewHolder holder, PlaylistItem item, int position, View view, boolean autoplay, PlayType playType, VideoControllerAdapter controllerAdapter) {
        if (null == item) {
            return;
        }

        startVideo(holder, item, position, view, autoplay, playType, controllerAdapter);

    }

    /**
     * Returns early when there is no player, no detail view, or when the panel is hidden and still
     * animating. A video blocked by VpnLimitManager stops the player instead of starting.
     */
    private void startVideo(final RecyclerViewHolder holder, final PlaylistItem item, int position, View view, boolean autoPlay, PlayType playType, VideoControllerAdapter controllerAdapter) {
        if (playerView == null) {
            return;
        }

        // Both click paths share this one-time presenter creation, so whichever runs first creates
        // it.
        if (!presenterAttached && presenterFactory != null) {
            presenterFactory.createPresenter(presenterHolder);
            presenterAttached = true;
        }
        //没有收起且正在展开动画中不加载播放项
        if (detailView == null || (detailView.isPanelHidden() && detailView.isAnimating())) {
            return;
        }

        if (!VpnLimitManager.getInstance().canPlay(getContext(), item.getId())) {
            PlayerActions.stopPlayer(playerView, detailView);
            return;
        }

        currentVideoId = item.getId();
        // Only an already playing player gets prepareToPlay before the new item is bound.
        if (playerView.isPlaying()) {
            detailView.prepareToPlay();
        }

        //android小屏播放默认显示弹幕
        playerView.changeSubtitleVisible(true);
        currentView = view;
        // Set from the holder here, then overwritten by onPlayPrepare with the position the launcher
        // reports.
        currentPosition = holder.getPosition();


        // The callback ties the auto-advance to this card's holder: it scrolls to the next card on
        // completion, or when progress passes the item's end mark.
        VideoLauncher.bindPlayer(getContext(), item, null, 2, pageFrom, pageSource, detailView, playerView, holder.getPosition(),listView, new VideoControllerAdapter() {
            @Override
            public void onPlayPrepare(PlaylistItem item, int position) {
                currentPosition = position;
            }

            @Override
            public boolean onPlayComplete(PlayType playType) {
                // On the list page this scrolls to the next card and returns true; on other pages
                // it returns false and does nothing else.
                if (detailView.isListPage()) {
                    scrollToNext(holder);
                    return true;
                }
                return false;
            }

            @Override
            public void onProgressChanged(int total, int progress) {
                // The end mark is getPlaylistEpisode() times 1000; with 90 it is 90000, and a
                // progress of 90000 or more stops the player and scrolls on. This only happens
                // when seeking is enabled and the page is the list page.
                int seekEnd = (int) (item.getPlaylistEpisode() * 1000L);
                boolean listPage = detailView.isListPage();
                LogUtils.debug(TAG, "startVideo onProgressChange total:" + total + ",progress:" + progress + ",seekEnd:" + seekEnd + ",isSeekOpen:" + PlaySeekConfig.getInstance().isSeekEnabled()+", isListPage:"+listPage);
                if (PlaySeekConfig.getInstance().isSeekEnabled()
                        && listPage
                        && progress >= seekEnd) {
                    PlayerActions.stopHolderPlayer(context,true);
                    scrollToNext(holder);
                }
            }
        }, autoPlay);
        // The start position comes from getSeekPosition, which keeps it inside the item's window
        // when seeking is enabled.
        detailView.startPlayback(getSeekPosition(item), playType);
        detailView.showPlayingState();
        detailView.resetControls();

        if (detailView != null) {
            detailView.setPlayingView(view);
        }
    }

    /**
     * With seeking enabled, the saved position must lie strictly between getPlaylistSeason() and
     * getPlaylistEpisode(), each times 1000. With 10 and 90 the bounds are 10000 and 90000: a
     * saved 5000 or 90000 becomes 10000, while 50000 is kept. With seeking disabled the saved
     * position is returned unchanged.
     */
    private int getSeekPosition(PlaylistItem item) {

        if (item == null) {
            return 0;
        }

        int videoSeek = PlayerPosition.getPosition(item.getId());

        if (PlaySeekConfig.getInstance().isSeekEnabled()) {
            long seek = videoSeek;
            //历史播放位置不在seekStart与seekEnd之间时,从seekStart开始播放
            if (seek <= item.getPlaylistSeason() * 1000L
                    || seek >= item.getPlaylistEpisode() * 1000L) {
                videoSeek = (int) (item.getPlaylistSeason() * 1000L);
            }
        }
        LogUtils.debug(TAG, "startVideo videoSeek:" + videoSeek + ",isSeekOpen:" + PlaySeekConfig.getInstance().isSeekEnabled());
        return videoSeek;
    }

    public void onItemClick(RecyclerViewHolder holder, PlaylistItem item, int position, boolean autoplay, boolean inPgc) {
        handleItemClick(holder, item, position, autoplay, inPgc);

    }

    /**
     * Without a network it shows a toast and does nothing else. After the same presenter and
     * animation guards as startVideo, it opens the detail page for the item already playing, or
     * just scrolls to any other item. Either way, player orientation changes are disabled at the
     * end.
     */
    private void handleItemClick(final RecyclerViewHolder holder, final PlaylistItem item, int position, boolean autoplay, boolean inPgc) {
        if (null == item) {
            return;
        }
        if (!NetUtil.isNetworkAvailable(true)) {
            ToastUtils.showResource(AppContext.getContext(), R.string.network_failed);
            return;
        }

        if (!presenterAttached && presenterFactory != null) {
            presenterFactory.createPresenter(presenterHolder);
            presenterAttached = true;
        }
        //没有收起且正在展开动画中不加载播放项
        if (detailView == null || (detailView.isPanelHidden() && detailView.isAnimating())) {
            return;
        }

        // Opening the detail page needs the tapped item to be the one currently playing; a playing
        // but different video falls through to the else branch.
        if (playerView != null && playerView.isPlaying() && playerView.isCurrentVideo(item.getId())) {

            scrollToHolder(holder);
            int seekPosition = PlayerPosition.getPosition(item.getId());
            // A negative saved position is raised to 0 before it goes into the detail arguments.
            int seekStart = seekPosition < 0 ? 0 : seekPosition;

            Bundle args;

            // The two branches differ only in the autoplay flag passed to buildArgs.
            if (autoplay) {
                args = VideoLauncher.buildArgs(item, null, seekStart, pageFrom, pageSource, true, position, inPgc);
            } else {
                //启动播放界面详情页
                args = VideoLauncher.buildArgs(item, null, seekStart, pageFrom, pageSource, false, position, inPgc);
            }


            // Both listeners are empty, so nothing here waits for the detail animation to end.
            detailView.startDetail(args, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            }, new EmptyAnimationListener());

            playerView.showSubtitle(item);
        } else {
            // Records the item and position without starting playback, so a later
            // updateCurrentView can match this card.
            currentVideoId = item.getId();
            scrollToHolder(holder);
            currentPosition = holder.getPosition();
            if (PlayerActions.isSameVideoPlaying(playerView, item.getId())) {
                playerView.showSubtitle(item);
            }
        }
        disablePlayerOrientation();
    }

    private void scrollToHolder(RecyclerViewHolder holder) {
        if (listView != null) {
            int position = holder.getPosition();
            // Smooth-scrolls so the holder's adapter position comes into view.
            listView.smoothScrollToPosition(position + 0);
        }
    }

    private void scrollToNext(RecyclerViewHolder holder) {
        if (listView != null && holder != null) {
            View convertView = holder.getRootView();
            LogUtils.debug(TAG,"smoothListNext convertView :"+convertView);
            if (convertView != null) {
                int[] location = new int[2];
                int[] listLocation = new int[2];
                // Scrolling by the card's offset from the list top plus its height brings the next
                // card to the list top.
                convertView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                listView.getLocationInWindow(listLocation);
                LogUtils.debug(TAG,"smoothListNext top :"+location[1]);
                // For example, a card whose top is at window y 900 in a list whose top is at 200,
                // with a height of 600, scrolls by 700 + 600 = 1300 px.
                listView.smoothScrollBy(0,location[1] - listLocation[1] + convertView.getHeight());
            }else {
                // Without a root view it falls back to scrolling to the next adapter position.
                int position = holder.getPosition();
                listView.smoothScrollToPosition(position + 1 + 0);
            }

        }

    }

    /**
     * Does nothing when there is no player.
     */
    private void disablePlayerOrientation() {
        if (playerView != null) {
            playerView.disableOrientation();
        }
    }

}
