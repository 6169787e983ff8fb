/*
 * Drives the player's "more" options panel. attachView finds the item views inside a container and
 * makes this object their click listener. onClick then runs any local handling for the item and
 * reports an integer action code to the IPlayerMoreCallback. Background-play state is kept in the
 * BackgroundPlayManager singleton and copied into the item's icon and text by refreshAll. The
 * timed-close countdown reaches the panel through a listener that setTimedCloseMode registers with
 * TimedCloseManager. View fields stay null until attachView runs, and every refresh method skips
 * null views, so refreshes before attachView change nothing on screen.
 */
package com.cj.video.detail.playerController.common;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.NetworkUtils;
import com.zensato.ui.ToastUtils;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

import app.video.AppResources;
import app.video.BackgroundPlayManager;
import app.video.JumpPageHelper;

public class PlayerMorePanel implements View.OnClickListener,
        PlayerMoreController {

    private static final String TAG = "PlayerMoreImpl";
    private final Context context;
    // UI, view
    private TextView backgroundPlayText;
    private TextView backgroundPlayTipText;
    private TextView backgroundPlayDotText;
    private ImageView backgroundPlayIcon;
    private TextView timedCloseTimeText;
    private TextView timedCloseDotText;
    private ImageView collectIcon;

    /**
     * Item layouts found in attachView. shareLayout, collectLayout, downloadLayout and
     * unlikeLayout can later be shown or hidden with setControlsVisible.
     */
    private View shareLayout;
    private View collectLayout;
    private View castScreenLayout;
    private View downloadLayout;
    private View reportLayout;
    private View unlikeLayout;
    private View tvPlayView;

    /**
     * Gates only the local share handling in onClick. Share action code 6 still reaches the
     * callback when this is false.
     */
    private boolean shareEnabled;

    // model
    private PlaylistItem videoResInfo;
    /**
     * The constructor replaces this initial value with its id argument.
     */
    private String videoId = VideoIds.VIDEO_1;
    private IPlayerMoreCallback callback;
    private StyleProvider styleProvider;
    /**
     * Not-Wi-Fi overlay, inflated on first need by ensureNotWifiView and reused by later
     * showNotWifiTip calls.
     */
    private View notWifiView;

    /**
     * Copies the TimedCloseManager countdown into the panel. While seconds remain it shows the
     * formatted time and the dot. On a zero tick, finish or cancel it hides both.
     */
    private final TimedCloseManager.TimedCloseListener timedCloseListener = new TimedCloseManager.TimedCloseListener() {
        @Override
        public void onTick(long secondUntilFinished) {
            LogUtils.debug(TAG, "onTick secondUntilFinished:" + secondUntilFinished);
            // A tick of zero or less is handled like finish, so a zero countdown is never
            // displayed.
            if (secondUntilFinished > 0) {
                if (timedCloseTimeText != null) {
                    timedCloseTimeText.setVisibility(View.VISIBLE);
                    // The long seconds value is cast to int before FormatUtils formats it.
                    timedCloseTimeText.setText(FormatUtils.formatSeconds((int)secondUntilFinished));
                }
                if (timedCloseDotText != null) {
                    timedCloseDotText.setVisibility(View.VISIBLE);
                }
            } else {
                hideTimedCloseTexts();
            }
        }
        @Override
        public void onFinish() {
            LogUtils.debug(TAG, "onFinish");
            hideTimedCloseTexts();
        }
        @Override
        public void onCancel() {
            LogUtils.debug(TAG, "onCancel");
            hideTimedCloseTexts();
        }
    };

    /**
     * Ids passed to startPlayback: the tv play view sends VIDEO_1 and the cast screen item sends
     * VIDEO_2.
     */
    public interface VideoIds {
        String VIDEO_1 = "video1";
        String VIDEO_2 = "video2";
    }

    public PlayerMorePanel(Context context, String id) {
        this.context = context;
        this.videoId = id;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    private void hideTimedCloseTexts() {
        if (timedCloseTimeText != null) {
            // INVISIBLE rather than GONE keeps the texts' space in the layout, so neighbouring
            // items don't shift when the countdown appears or disappears.
            timedCloseTimeText.setVisibility(View.INVISIBLE);
        }
        if (timedCloseDotText != null) {
            timedCloseDotText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 视频相关数据设置
     *
     * @param info 视频相关数据实体
     */
    public void setVideoResInfo(PlaylistItem info) {
        // A null info keeps the previously set item rather than clearing it.
        if (info == null) {
            return;
        }
        videoResInfo = info;
    }

    /**
     * 设置控件显示状态
     */
    public void setControlsVisible(boolean isShare, boolean isCollect, boolean isDownload, boolean unlikeLayout) {
        // Each flag maps to VISIBLE or GONE, and a view not found in attachView is skipped. The
        // last parameter shadows the unlikeLayout field, which is why the view is reached through
        // this.unlikeLayout.
        if (shareLayout != null) {
            shareLayout.setVisibility(isShare ? View.VISIBLE : View.GONE);
        }
        if (collectLayout != null) {
            collectLayout.setVisibility(isCollect ? View.VISIBLE : View.GONE);
        }
        if (downloadLayout != null) {
            downloadLayout.setVisibility(isDownload ? View.VISIBLE : View.GONE);
        }
        if (this.unlikeLayout != null) {
            this.unlikeLayout.setVisibility(unlikeLayout ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置style接口
     */
    public void setStyleProvider(StyleProvider styleProvider) {
        this.styleProvider = styleProvider;
    }

    /**
     * 刷新面板状态
     */
    public void refreshAll() {
        // Re-reads the background-play flag and the current item's collect flag, then relabels
        // both cast entries. It runs at the end of attachView and after each background-play
        // toggle.
        refreshBackgroundPlay();
        refreshCollectIcon();
        boolean isOn = isTvPlaying();
        updateTvPlayText(isOn);
    }

    /**
     * When background play is on, the item offers to close it and hides its dot and tip. When it
     * is off, the item offers to turn it on and shows them.
     */
    private void refreshBackgroundPlay() {
        if (BackgroundPlayManager.getInstance().isEnabled()) {
            if (backgroundPlayIcon != null) {
                backgroundPlayIcon.setImageResource(closePlayIconRes());
            }
            if (backgroundPlayText != null) {
                backgroundPlayText.setText(R.string.background_play_close);
            }
            if (backgroundPlayDotText != null) {
                backgroundPlayDotText.setVisibility(View.INVISIBLE);
            }
            if (backgroundPlayTipText != null) {
                backgroundPlayTipText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (backgroundPlayIcon != null) {
                backgroundPlayIcon.setImageResource(backgroundPlayIconRes());
            }
            if (backgroundPlayText != null) {
                backgroundPlayText.setText(R.string.play_background);
            }
            if (backgroundPlayDotText != null) {
                backgroundPlayDotText.setVisibility(View.VISIBLE);
            }
            if (backgroundPlayTipText != null) {
                backgroundPlayTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTimedCloseMode(int timedCloseMode) {
        // Mode 0 subscribes the countdown listener. Any other value hides the countdown texts and
        // unsubscribes it.
        if (timedCloseMode == 0) {
            TimedCloseManager.getInstance().addTimedCloseListener(timedCloseListener);
        } else {
            hideTimedCloseTexts();
            TimedCloseManager.getInstance().removeTimedCloseListener(timedCloseListener);
        }
    }


    private void ensureNotWifiView() {
        if (notWifiView == null) {
            // Inflated without a parent, so it has no layout params until showNotWifiTip adds it
            // with MATCH_PARENT in both directions.
            notWifiView = View.inflate(context, R.layout.player_state_not_wifi, null);

            // The touch listener returns true, so it consumes every touch on the overlay and hides
            // the overlay.
            notWifiView.setOnTouchListener((v, event) -> onNotWifiTouch(v, event));
            View btn = notWifiView.findViewById(R.id.btn_wifi_setting);
            // The button inside the overlay opens the system wireless settings screen through the
            // panel's context.
            btn.setOnClickListener((v) -> openWirelessSettings(v));
        }
    }

    private boolean onNotWifiTouch(View v, MotionEvent evt) {
        showNotWifiTip(false);
        return true;
    }

    private void openWirelessSettings(View v) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void showNotWifiTip(boolean show) {
        // The overlay lives in the tip layout of the player view that PlayerHolder returns for
        // this context. With no player view or tip layout, neither showing nor hiding does
        // anything.
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(context);

        ViewGroup notWifiLayout = playerView != null ? playerView.getTipExLayout() : null;
        if (notWifiLayout == null) {
            return;
        }
        if (show) {
            ensureNotWifiView();
            // The parent check avoids adding the overlay a second time. Android rejects addView
            // for a view that already has a parent.
            if (notWifiView.getParent() == null) {
                notWifiLayout.addView(notWifiView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            notWifiLayout.setVisibility(View.VISIBLE);
        } else {
            // The overlay is removed only when it is attached to this tip layout, but the layout
            // itself is hidden either way.
            if (notWifiView != null && notWifiView.getParent() == notWifiLayout) {
                notWifiLayout.removeView(notWifiView);
            }
            notWifiLayout.setVisibility(View.GONE);
        }
    }

    public void startPlayback(String videoId) {
        // Only a VideoResInfo can be passed to JumpPageHelper. Other PlaylistItem types are logged
        // and ignored.
        if (!(videoResInfo instanceof VideoResInfo)) {
            LogUtils.error(TAG, "videoResInfo is not a VideoResInfo ******");
            return;
        }
        // When isTvPlaying is true, nothing further happens. Otherwise Wi-Fi is required: without
        // it the overlay is shown and the method stops; with it any overlay is removed and the
        // item is passed on with the given id.
        boolean isTv = isTvPlaying();
        if (!isTv) {
            boolean isWifiConnected = NetworkUtils.isWifiConnected(context);
            if (!isWifiConnected) {
                showNotWifiTip(true);
                return;
            } else {
                showNotWifiTip(false);
            }
            JumpPageHelper.onVideoResShown(context, (VideoResInfo)videoResInfo, videoId);
        }
    }

    @Override
    public void attachView(View container) {
        // Most lookups tolerate a missing view. The timed_close, unlike and report layouts are
        // used without a null check, so the container must include them.
        backgroundPlayIcon = (ImageView) container.findViewById(R.id.background_play_icon);
        backgroundPlayText = (TextView) container.findViewById(R.id.background_play_txt);
        backgroundPlayDotText = (TextView) container.findViewById(R.id.background_play_dot_txt);
        backgroundPlayTipText = (TextView) container.findViewById(R.id.background_play_tip_txt);
        timedCloseTimeText = (TextView) container.findViewById(R.id.timed_close_time_txt);
        timedCloseDotText = (TextView) container.findViewById(R.id.timed_close_dot_txt);
        collectIcon = (ImageView) container.findViewById(R.id.collect_icon);
        tvPlayView = container.findViewById(R.id.tv_play);
        if (tvPlayView != null) {
            tvPlayView.setOnClickListener(v -> startPlayback(VideoIds.VIDEO_1));
        }

        View v = container.findViewById(R.id.background_play_layout);
        if (v != null) {
            v.setOnClickListener(this);
        }
        container.findViewById(R.id.timed_close_layout).setOnClickListener(this);
        collectLayout = container.findViewById(R.id.collect_layout);
        if (collectLayout != null) {
            collectLayout.setOnClickListener(this);
        }
        v = container.findViewById(R.id.cancel_layout);
        if (v != null) {
            v.setOnClickListener(this);
        }
        unlikeLayout = container.findViewById(R.id.unlike_layout);
        unlikeLayout.setOnClickListener(this);

        reportLayout = container.findViewById(R.id.report_layout);
        reportLayout.setOnClickListener(this);

        castScreenLayout = container.findViewById(R.id.cast_screen_layout);
        if (castScreenLayout != null) {
            castScreenLayout.setOnClickListener(this);
        }
        shareLayout = container.findViewById(R.id.share_layout);
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
        }

        downloadLayout = container.findViewById(R.id.download_layout);
        if (downloadLayout != null) {
            downloadLayout.setOnClickListener(this);
        }
        // 初始化投屏文字
        updateTvPlayText(isTvPlaying());
        // refreshAll also relabels the cast entries. The countdown texts then start hidden until
        // TimedCloseManager sends a tick.
        refreshAll();
        hideTimedCloseTexts();
    }

    @Override
    public void setPlayerMoreCallback(IPlayerMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Codes sent to the callback: 0 background play, 1 timed close, 2 collect, 3 unlike, 4
        // report, 5 cancel, 6 share, 7 download. The cast item sends no code and starts playback
        // with VIDEO_2 instead.
        switch (view.getId()) {
            case R.id.collect_layout: {
                onCollectClicked();
                notifyCallback(2);
                break;
            }
            case R.id.share_layout: {
                if (shareEnabled) {
                    onShareClicked(shareLayout);
                }
                notifyCallback(6);
                break;
            }
            case R.id.cancel_layout: {
                onCancelClicked();
                notifyCallback(5);
                break;
            }
            case R.id.report_layout: {
                onReportClicked(reportLayout);
                notifyCallback(4);
                break;
            }
            case R.id.download_layout: {
                onDownloadClicked(downloadLayout);
                notifyCallback(7);
                break;
            }
            case R.id.unlike_layout: {
                onUnlikeClicked(unlikeLayout);
                notifyCallback(3);
                break;
            }
            case R.id.timed_close_layout: {
                // Timed close is only reported to the callback; the panel does no local work for
                // it.
                notifyCallback(1);
                break;
            }
            case R.id.background_play_layout: {
                toggleBackgroundPlay();
                notifyCallback(0);
                break;
            }
            case R.id.cast_screen_layout: {
                startPlayback(VideoIds.VIDEO_2);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void updateTvPlayText(boolean isPlaying) {
        // One label serves both cast entries: the cancel text while playing to a TV, otherwise the
        // tv play text.
        String text = AppResources.getString((isPlaying ? R.string.cancel_tv_play : R.string.more_item_tv_play));
        if (castScreenLayout != null) {
            ((TextView)castScreenLayout.findViewById(R.id.cast_screen_txt)).setText(text);
        }
        if (tvPlayView != null) {
            ((TextView)tvPlayView.findViewById(R.id.tv_cast_screen)).setText(text);
        }
    }
    /**
     * 回调接口
     */
    private void notifyCallback(int action) {
        // Without a registered callback, a click still runs its local handling but its action code
        // is dropped.
        if (callback != null) {
            callback.onMoreItemClick(action);
        }
    }
    /**
     * 收藏处理
     */
    private void onCollectClicked() {
        // Collecting only adds. An item already collected is left as it is.
        if (isCollected()) {
            return;
        }
        addToCollection();
    }

    private void refreshCollectIcon() {
        // A collected item shows the cancel-collect drawable. A missing or uncollected item shows
        // the collect icon from the style provider, or the default.
        if (videoResInfo != null && videoResInfo.isCollected()) {
            if (collectIcon != null) {
                collectIcon.setImageResource(R.drawable.icon_share_cancel_collect);
            }
        } else {
            if (collectIcon != null) {
                collectIcon.setImageResource(collectIconRes());
            }
        }
    }

    private void toggleBackgroundPlay() {
        // Flips the global flag, shows a toast only when switching on, and redraws from the new
        // state. Example: the flag is off, so it becomes on, the toast appears, and the icon and
        // text change to the close variant with the dot and tip hidden.
        boolean isOpen = BackgroundPlayManager.getInstance().isEnabled();
        BackgroundPlayManager.getInstance().setEnabled(!isOpen);
        if (!isOpen) {
            ToastUtils.show(context, context.getResources().getString(R.string.player_background));
        }
        refreshAll();
    }
    /**
     * 后台播放开关
     * */
    private int backgroundPlayIconRes() {
        // A style provider overrides the drawable. Without one, this method and closePlayIconRes
        // return the same drawable, so the on and off states then differ only in text and dot
        // visibility.
        if (styleProvider != null) {
            return styleProvider.getBackgroundPlayIcon();
        }
        return R.drawable.player_panel_background_play_portrait;
    }
    private int closePlayIconRes() {
        if (styleProvider != null) {
            return styleProvider.getCancelPlayIcon();
        }
        return R.drawable.player_panel_background_play_portrait;
    }
    /**
     * 收藏选择
     * */
    private int collectIconRes() {
        if (styleProvider != null) {
            return styleProvider.getCollectIcon();
        }
        return R.drawable.player_panel_collection_uncheck;
    }
    /**
     * 分享处理
     */
    private void onShareClicked(View view) {
    }
    /**
     * 下载处理
     */
    private void onDownloadClicked(View view) {
    }
    /**
     *
     * 不喜欢处理
     */
    private void onUnlikeClicked(View view) {
    }
    /**
     * 投屏
     */
    private boolean isTvPlaying() {
        return false;
    }
    /**
     * 取消处理
     */
    private void onCancelClicked() {
    }
    /** 举报*/
    private void onReportClicked(View view) {
    }
    /** 收藏*/
    private boolean isCollected() {
        return false;
    }
    private void addToCollection() {
    }

    /**
     * Lets a host supply drawable ids for the background-play on and off icons and the collect
     * icon. Set it before refreshAll runs so the ids are used.
     */
    public interface StyleProvider {
        int getBackgroundPlayIcon();
        int getCollectIcon();
        int getCancelPlayIcon();
    }
}
