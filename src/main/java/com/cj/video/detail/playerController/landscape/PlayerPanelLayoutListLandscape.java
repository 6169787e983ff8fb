/*
 * Builds and drives the landscape full-screen control panel that sits over a `PlayerView`: a
 * title, a seek bar and time text, buttons, a gesture layer, a one-time gesture guide and seven
 * sub-panels (rate, source, share, subtitle, download, more, timed close). `initView` inflates and
 * wires the views, and `initData` loads the background-play drawables. `setPlayer` and the
 * callback setters pass the player and callbacks down to the child views, and `setCurrentVideo`
 * hands each child the current `PlaylistItem` and recomputes the button states. Touch gestures and
 * clicks all use the same steps: hide every panel, show one, and freeze orientation until that
 * panel closes. The global `FullScreenLock` flag short-circuits gestures while the screen is
 * locked.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.IPlayerMoreCallback;
import com.cj.video.detail.playerController.common.PlayerDownloadController;
import com.cj.video.detail.playerController.common.PlayerPanelCenterLayout;
import com.cj.video.detail.playerController.common.SourceCallback;
import com.cj.video.detail.playerController.gesture.GestureGuideCallback;
import com.cj.video.detail.playerController.gesture.PlayerPanelGesture;
import com.cj.video.detail.playerController.gesture.PlayerPanelGestureGuide;
import com.cj.video.player.exoplayer.PlayerUtils;
import com.cj.video.player.exoplayer.ResolutionItem;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.content.landscape.PlayerRateViewLandscape;
import com.cj.video.video.content.landscape.RateChangeListener;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.ResourceMeta;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.zensato.ui.ToastUtils;
import com.syravel.video.detail.common.MultiLineTitleTextView;

import java.util.List;

import org.json.JSONObject;

import app.video.BackgroundPlayManager;
import app.video.JsonObjectRequest;
import app.video.JumpPageHelper;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.PlayerGestureGuideSp;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar;
import tv.danmaku.ijk.media.support.ScreenHelper;
import tv.danmaku.ijk.media.support.view.ViewHelper;

public class PlayerPanelLayoutListLandscape extends AbstractPlayerPanelView {

    /**
     * Tag passed to every `LogUtils.debug` call in this class.
     */
    private static final String LOG_TAG = "PlayerPanelLayoutListLa";
    /**
     * Read once when the class loads, so `AppContext` must already hold a context before the class
     * is first used; it is reapplied each time a seek-bar drag starts or stops.
     */
    private static final int THUMB_OFFSET = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.thumb_offset);

    // main layout
    private View panelLayout;

    // panel views
    protected View controlsLayer;
    protected View bottomLayer;

    private MultiLineTitleTextView titleView;
    private TextView backgroundPlayButton;
    protected TextView subtitleButton;
    protected TextView sourceButton;
    private TextView rateButton;
    private ImageView cutButton;
    protected ImageView lockButton;
    private PlayerPanelCenterLayout centerLayout;
    private DisallowInterceptSeekBar seekBar;
    private TextView timeView;

    // gesture layout
    private PlayerPanelGesture gestureLayout;

    // gesture guide layout
    private PlayerPanelGestureGuide gestureGuide;

    // child view
    private PlayerRateViewLandscape rateView;
    private PlayerSourceViewLandscape sourceView;
    private PlayerShareViewLandscape shareView;
    private PlayerSubTitleViewLandscape subTitleView;
    private PlayerMoreViewLandscape moreView;
    private PlayerTimedCloseViewLandscape timedCloseView;
    private PlayerDownloadViewLandscape downloadView;

    // current video
    protected PlaylistItem currentVideo;
    /**
     * Playable resolutions of the current video, recomputed in `setCurrentVideo` and read by
     * `updateDefaultSource` to pick the automatic entry.
     */
    private List<ResolutionItem> playerSources;
    /**
     * True only when `PlayerUtils` reports more than one resolution; `updateSourceButton` enables
     * the source button only in that case, even when it shows a valid label.
     */
    private boolean hasSources;

    private boolean needsRefresh;

    // progress
    private long duration;
    /**
     * Set by the seek-bar listener on touch start and cleared on touch stop; `syncProgress`
     * returns early while it is set, so player updates don't move the thumb out from under the
     * finger. It is volatile because it is read outside the listener callbacks.
     */
    private volatile boolean dragging;

    /**
     * Both background-play drawables get explicit bounds in `initData`, because
     * `setCompoundDrawables` draws with the drawable's existing bounds.
     */
    private Drawable backgroundPlayCheckDrawable;
    private Drawable backgroundPlayUncheckDrawable;
    /**
     * Formatted total duration; `syncProgress` recomputes it only when the duration changes, and
     * `updateTimeText` hides the time view while it is empty.
     */
    private String totalTimeText;
    /**
     * Last style passed to `setUiStyle`, kept for subclasses; this class itself only forwards the
     * style to the center layout.
     */
    protected int uiStyle;

    public PlayerPanelLayoutListLandscape(Context context) {
        this(context, null);
    }

    public PlayerPanelLayoutListLandscape(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerPanelLayoutListLandscape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflates with attachToRoot true, so every `findViewById` below searches this panel's own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.player_panel_list_layout_landscape, this, true);

        titleView = (MultiLineTitleTextView) findViewById(R.id.player_panel_title);
        backgroundPlayButton = (TextView) findViewById(R.id.player_panel_background_play);
        rateButton = (TextView) findViewById(R.id.player_panel_rate);
        sourceButton = (TextView) findViewById(R.id.player_panel_source);
        subtitleButton = (TextView) findViewById(R.id.player_panel_subtitle);
        centerLayout = (PlayerPanelCenterLayout) findViewById(R.id.player_panel_center_layout);
        // The center layout shows previous/next controls based on the overridable
        // `getCenterPreNextEnable`, which returns true here.
        centerLayout.setCenterPreNextEnable(getCenterPreNextEnable());

        fullScreenImg = (ImageView) findViewById(R.id.player_panel_fullscreen);

        seekBar = (DisallowInterceptSeekBar) findViewById(com.qihoo.browser.yotux.R.id.player_panel_seekBar);
        setupSeekBar(seekBar);
        timeView = (TextView)findViewById(R.id.app_video_time);
        lockButton = (ImageView)findViewById(R.id.player_panel_lock);

        shareView = (PlayerShareViewLandscape) findViewById(R.id.player_share_landscape);
        rateView = (PlayerRateViewLandscape) findViewById(R.id.player_rate_landscape);
        sourceView = (PlayerSourceViewLandscape) findViewById(R.id.player_source_landscape);
        subTitleView = (PlayerSubTitleViewLandscape) findViewById(R.id.player_subtitle_landscape);
        moreView = (PlayerMoreViewLandscape) findViewById(R.id.player_more_landscape);
        // Each choice in the more panel first hides the more panel. Type 1 opens the timed-close
        // panel and keeps orientation frozen, type 7 goes to `onMoreOptionSelected`, type 6 leaves
        // orientation as it is, and every other type restores orientation.
        moreView.setPlayerMoreCallback(new IPlayerMoreCallback() {

            @Override
            public void onMoreItemClick(int type) {
                moreView.setVisibility(View.INVISIBLE);
                if (type == 1) {
                    timedCloseView.setVisibility(View.VISIBLE);
                } else if (type == 7) {
                    onMoreOptionSelected();
                } else if (type != 6) {
                    restoreOrientation();
                }
            }
        });
        timedCloseView = (PlayerTimedCloseViewLandscape) findViewById(R.id.player_timed_close_landscape);
        // Picking a timed-close option closes that panel and restores the orientation frozen when
        // the more panel opened.
        timedCloseView.setPlayerTimedCloseCallback(new PlayerTimedCloseViewLandscape.TimedCloseCallback() {
            @Override
            public void onTimedCloseSelected() {
                timedCloseView.setVisibility(View.INVISIBLE);
                restoreOrientation();
            }
        });
        downloadView = (PlayerDownloadViewLandscape) findViewById(R.id.player_download_landscape);

        gestureLayout = (PlayerPanelGesture) findViewById(R.id.player_panel_gesture_layout);
        gestureLayout.setType(2);
        // Uses half of the screen's longer side, so the split is the same whichever orientation
        // the screen reports; on a 1080×2340 screen this gives 1170 px.
        gestureLayout.setHalfScreenWidth(Math.max(ScreenHelper.getScreenWidth(AppContext.getContext()), ScreenHelper.getScreenHeight(AppContext.getContext())) * 0.5f);

        gestureGuide = (PlayerPanelGestureGuide) findViewById(R.id.player_panel_gesture_guide);
        // When the guide is dismissed, the whole panel becomes invisible and the player animates
        // its controls out, rather than returning to the control panel.
        gestureGuide.setGestureGuideCallback(new GestureGuideCallback() {
            @Override
            public void onGuideHidden() {
                PlayerPanelLayoutListLandscape.this.setVisibility(View.INVISIBLE);
                if (mPlayer != null) {
                    mPlayer.animCtrlOut();
                }
            }
        });

        panelLayout = findViewById(com.qihoo.browser.yotux.R.id.player_panel_layout);
        cutButton = (ImageView)findViewById(R.id.player_panel_cut);

        findViewById(R.id.player_panel_back).setOnClickListener(this);
        findViewById(R.id.player_panel_more).setOnClickListener(this);

        backgroundPlayButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        sourceButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        fullScreenImg.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        // Hook for subclasses to find and wire more views once all base views exist; it is empty
        // here.
        initExtraViews();

        // The custom typeface is optional; when it is null the four text views keep their layout
        // typeface.
        Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
        if(typeface != null){
            timeView.setTypeface(typeface);
            rateButton.setTypeface(typeface);
            sourceButton.setTypeface(typeface);
            subtitleButton.setTypeface(typeface);
        }
    }

    protected void initExtraViews() {

    }

    @Override
    protected void initData() {
        backgroundPlayCheckDrawable = AndroidUtilsCompat.getDrawable(getContext().getResources(), R.drawable.player_panel_background_play_check_landcape);
        // Bounds must match the intrinsic size, otherwise `setCompoundDrawables` in
        // `updateBackgroundPlayButton` would draw the drawable with whatever bounds it already
        // has.
        backgroundPlayCheckDrawable.setBounds(0, 0, backgroundPlayCheckDrawable.getIntrinsicWidth(), backgroundPlayCheckDrawable.getIntrinsicHeight());
        backgroundPlayUncheckDrawable = AndroidUtilsCompat.getDrawable(getContext().getResources(), R.drawable.player_panel_background_play_uncheck_landcape);
        backgroundPlayUncheckDrawable.setBounds(0, 0, backgroundPlayUncheckDrawable.getIntrinsicWidth(), backgroundPlayUncheckDrawable.getIntrinsicHeight());
    }

    @Override
    public void setPlayer(PlayerView player) {
        // The base class runs first, so the child views below are wired after the base player
        // state is set.
        super.setPlayer(player);

        if (centerLayout != null) {
            centerLayout.setPlayer(player);
        }
        if (rateView != null) {
            rateView.setPlayer(player);
            // The shared `rateChangeListener` closes the rate panel and refreshes the button text
            // after any speed change.
            rateView.setRateChangeListener(rateChangeListener);
        }
        if (gestureLayout != null) {
            gestureLayout.setPlayer(player);
        }
        if (downloadView != null) {
            downloadView.setPlayer(player);
            // Once a download starts, only the download panel closes; orientation is not restored
            // here, unlike the source and rate callbacks.
            downloadView.setPlayerDownloadCallback(new PlayerDownloadController.DownloadCallback() {
                @Override
                public void onDownloadTriggered() {
                    // close download panel
                    downloadView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onDownloadSelected(ResourceMeta meta) {

                }
            });
        }
        if (sourceView != null) {
            sourceView.setPlayer(mPlayer);
            // Both selecting a source and refreshing the list close the source panel and restore
            // orientation; only a selection also relabels the source button.
            sourceView.setPlayerSourceCallback(new SourceCallback() {
                @Override
                public void onSourceSelected(ResolutionItem sourceItem) {
                    sourceView.setVisibility(View.INVISIBLE);
                    updateSourceButton(sourceItem);
                    restoreOrientation();
                }

                @Override
                public void onSourceRefresh() {
                    sourceView.setVisibility(View.INVISIBLE);
                    restoreOrientation();
                }
            });
        }
    }

    /**
     * Does nothing until a video is set; otherwise asks `PlayerUtils` for the automatic item among
     * `playerSources` and shows it on the button.
     */
    private void updateDefaultSource() {
        if (currentVideo == null) {
            return;
        }
        ResolutionItem autoItem = PlayerUtils.getAutoItem(currentVideo.getVideoId(), playerSources);
        updateSourceButton(autoItem);
    }

    /**
     * A null item or an empty label falls back to the default label with the button disabled; a
     * valid label is shown but stays disabled unless several resolutions exist.
     */
    private void updateSourceButton(ResolutionItem resolutionItem) {
        if (resolutionItem == null || TextUtils.isEmpty(resolutionItem.label)) {
            sourceButton.setEnabled(false);
            sourceButton.setText("画质");
        } else {
            sourceButton.setEnabled(hasSources);
            sourceButton.setText(resolutionItem.label);
        }
    }

    /**
     * With no subtitles the button stays visible but is made unclickable and dimmed to the 25%
     * white color, instead of being hidden.
     */
    private void updateSubtitleButton() {
        if (hasSubtitles(currentVideo)) {
            subtitleButton.setClickable(true);
            subtitleButton.setTextColor(getResources().getColor(com.cj.video.R.color.white));
        } else {
            subtitleButton.setClickable(false);
            subtitleButton.setTextColor(getResources().getColor(com.cj.video.R.color.white_25));
        }
    }

    /**
     * Asks the server whether the current video is in its database and shows the cut button only
     * for a yes; without a video id no request is made.
     */
    private void refreshCutButton() {
        if (currentVideo == null||TextUtils.isEmpty(currentVideo.getVideoId())) {
            return;
        }
        String url = ApiUrls.getIndbVideoUrl(currentVideo.getVideoId());
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(url, this, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null body, a non-zero or missing `errno`, and a missing `data` object are all
                // sent to `onFailure`, so each bad response hides the cut button.
                if (response == null) {
                    onFailure(new HttpError(""));
                    return;
                }
                if (response.optInt("errno", -1)!=0){
                    onFailure(new HttpError(""));
                    return;
                }
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject == null) {
                    onFailure(new HttpError(""));
                    return;
                }
                // Only `is_in` equal to 1 counts as present; a missing field defaults to 0 and
                // hides the button.
                boolean isInDb = jsonObject.optInt("is_in",0) == 1;
                if (cutButton != null) cutButton.setVisibility(isInDb?View.VISIBLE:View.INVISIBLE);
            }

            @Override
            public void onFailure(HttpError error) {
                if (cutButton != null) cutButton.setVisibility(View.INVISIBLE);
            }
        });
        // Runs asynchronously through `NetworkManager`, so the cut button keeps its current
        // visibility until the response arrives.
        jsonObjectRequest.setAsync(true);
        NetworkManager.execute(jsonObjectRequest);
    }

    /**
     * True only for a non-null item whose subtitle list is non-null and non-empty; protected so
     * subclasses can reuse the same test.
     */
    protected boolean hasSubtitles(PlaylistItem videoItem) {
        return videoItem!=null &&videoItem.getPlaylistSubtitles()!= null && videoItem.getPlaylistSubtitles().size() != 0;
    }

    private void resetSubTitleView() {
        subTitleView.onSubTitleRefresh();
    }

    private void resetCenterLayout() {
        centerLayout.updatePreNextState();
    }

    @Override
    public void fullViewChanged(boolean isFullView) {
        super.fullViewChanged(isFullView);
   }

    @Override
    public void setUiStyle(int style) {
        uiStyle = style;
        if (centerLayout != null) {
            centerLayout.setUiStyle(style);
        }
        // Calls the `refreshUi` hook after storing the style, so overriding subclasses can restyle
        // their own views.
        refreshUi();
    }

    /**
     * Empty here; subclasses override it to react to a new `uiStyle`.
     */
    public void refreshUi() {
  }

    protected boolean getCenterPreNextEnable() {
        return true;
    }

    @Override
    public void setPanelCallback(IPlayerPanelCallback panelCallback) {
        // The same callback also drives the center layout's previous/next buttons.
        super.setPanelCallback(panelCallback);
        if (centerLayout != null) {
            centerLayout.setPlayerNextCallback(panelCallback);
        }
    }

    @Override
    public void setSubTitleCallback(IPlayerSubTitleCallback subTitleCallback) {
        // Wraps the caller's callback so that every subtitle-type choice restores orientation
        // before it is forwarded; the wrapped callback is given to both the base class and the
        // subtitle view.
        subTitleCallback = new SubTitleCallbackWrapper(subTitleCallback);
        super.setSubTitleCallback(subTitleCallback);
        if (subTitleView != null) {
            subTitleView.setPlayerSubTitleCallback(subTitleCallback);
        }
    }

    @Override
    public boolean isShowMenu() {
        // True while any one of the seven sub-panels is visible; the base panel layout and the
        // gesture guide do not count.
        return rateView.getVisibility() == View.VISIBLE ||
                sourceView.getVisibility() == View.VISIBLE ||
                shareView.getVisibility() == View.VISIBLE ||
                subTitleView.getVisibility() == View.VISIBLE ||
                downloadView.getVisibility() == View.VISIBLE ||
                timedCloseView.getVisibility() == View.VISIBLE ||
                moreView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isLongPress() {
        // Reads the gesture layout's long-press flag directly, so `gestureLayout` must have been
        // found in `initView` before this is called.
        return gestureLayout.longPressing;
    }

    @Override
    public void hideGesture(Object ev) {
        LogUtils.debug(LOG_TAG, "hideGesture");
        super.hideGesture(ev);
        if (gestureGuide != null && gestureGuide.getVisibility() == View.VISIBLE) {
            // 这种情况，说明此时正在显示手势引导，所以不做处理
            LogUtils.debug(LOG_TAG, "hideGesture 双击切换到横全屏，会走到这里，如果正在显示手势引导，不做处理");
        } else {
            if (gestureLayout != null) {
                gestureLayout.hideGesture(ev);
            }
            // Hides every sub-panel, then brings back only the base controls and the lock button.
            hideAllPanels();
            showBasePanels();
        }
    }

    @Override
    public boolean endGesture() {
        LogUtils.debug(LOG_TAG, "endGesture");
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        gestureLayout.endGesture();
        return false;
    }

    @Override
    public boolean onProgressSlide(float percent) {
        LogUtils.debug(LOG_TAG, "onProgressSlide percent:" + percent);
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        // Any slide first hides every panel, including the lock button, so the gesture feedback
        // shows on a clear screen.
        hideAllPanels();
        gestureLayout.onProgressSlide(percent);
        return false;
    }

    @Override
    public boolean onBrightnessSlide(float percent) {
        LogUtils.debug(LOG_TAG, "onBrightnessSlide percent:" + percent);
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        hideAllPanels();
        gestureLayout.onBrightnessSlide(percent);
        return false;
    }

    @Override
    public boolean onVolumeSlide(float percent) {
        LogUtils.debug(LOG_TAG, "onVolumeSlide percent:" + percent);
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        hideAllPanels();
        gestureLayout.onVolumeSlide(percent);
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed() {
        LogUtils.debug(LOG_TAG, "onSingleTapConfirmed");

        // A tap closes only the first visible sub-panel, checked in this fixed order, and returns
        // true; it takes another tap to close a second panel or to show the controls.
        if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
            shareView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }

        if (rateView != null && rateView.getVisibility() == View.VISIBLE) {
            rateView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }

        if (sourceView != null && sourceView.getVisibility() == View.VISIBLE) {
            sourceView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }

        if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE) {
            subTitleView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }

        if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
            moreView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }
        if (timedCloseView != null && timedCloseView.getVisibility() == View.VISIBLE) {
            timedCloseView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }
        if (downloadView != null && downloadView.getVisibility() == View.VISIBLE) {
            downloadView.setVisibility(View.INVISIBLE);
            restoreOrientation();
            return true;
        }
        if (gestureLayout != null) {
            gestureLayout.onSingleTapConfirmed();
        }
        // With no sub-panel open, the tap clears everything, brings back the lock button, and
        // shows the main controls only when the screen is not locked.
        hideAllPanels();
        lockButton.setVisibility(View.VISIBLE);
        if (!FullScreenLock.isLock()) {
            panelLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapConfirmed() {
        LogUtils.debug(LOG_TAG, "onDoubleTapConfirmed");
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        // Double tap toggles pause and resume and reports the tap as handled whether or not the
        // screen is locked.
        mPlayer.pauseOrResume();
        return true;
    }

    @Override
    public boolean onLongPress(MotionEvent ev) {
        // A null event is reported as unhandled before the lock check.
        if (ev == null) {
            return false;
        }
        LogUtils.debug(LOG_TAG, "onLongPress");
        // 锁屏
        if (FullScreenLock.isLock()) {
            return true;
        }
        hideAllPanels();
        gestureLayout.onLongPress(ev);
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setCurrentVideo(PlaylistItem videoItem) {
        // A null item is ignored, so the previous video and all button states stay as they were.
        if (videoItem == null) {
            return;
        }
        currentVideo = videoItem;
        if (null != shareView) {
            shareView.setCurrentVideo(videoItem);
        }
        // Unlike `shareView`, these children are used without null checks, so they must all have
        // been found in `initView`.
        downloadView.setVideoResInfo(currentVideo);
        moreView.setVideoResInfo(currentVideo);
        subTitleView.setVideoResInfo(currentVideo);
        sourceView.setVideoResInfo(currentVideo);
        rateView.setVideoResInfo(currentVideo);
        gestureLayout.setVideoResInfo(currentVideo);

        // update state
        needsRefresh = false;
        updateRateText();
        updateTitle();

        // 更新【源】和【字幕】按钮状态
        playerSources = PlayerUtils.getPlayableResolutionList(currentVideo);
        hasSources = PlayerUtils.hasMultipleResolutions(playerSources);
        updateDefaultSource();
        updateSubtitleButton();
    }

    @Override
    public void showVideoLoading(boolean show) {
        if (centerLayout != null) {
            centerLayout.setLoadingVisible(show);
        }
    }

    @Override
    public void showPlayerCenter(boolean show) {
        if (centerLayout != null) {
            centerLayout.setPlayButtonVisible(show);
        }
    }

    @Override
    public void restoreStaticIcon() {
        if (centerLayout != null) {
            centerLayout.updatePlayIcon();
        }
    }

    @Override
    public void syncProgress(long progress, long duration) {
        // Progress updates that arrive during a drag are dropped entirely, including duration
        // changes; the next update after release applies them.
        if (dragging) {
            return;
        }
        /* setup duration */
        if (this.duration != duration) {
            this.duration = duration;
            this.totalTimeText = FormatUtils.formatSeconds((int)(this.duration/1000));
        }

        String timeText = "";
        // Clamps a progress value past the end, so the seek bar never goes beyond its top value
        // and the time text never passes the total.
        if (progress > duration) {
            progress = duration;
        }
        // The seek bar is kept in thousandths of the duration: progress 30000 ms of a 60000 ms
        // video gives 500. When the duration is 0 or negative, the time text stays empty and the
        // time view is hidden.
        if (duration > 0 && progress <= duration) {
            int pos = (int) (progress * 1000 / duration);

            timeText=FormatUtils.formatSeconds((int)(progress/1000));
            if (null!=seekBar && pos != seekBar.getProgress()) {
                seekBar.setProgress(pos);
            }
        }

        updateTimeText(timeText);
    }

    private void updateTimeText(String timeText) {
        // The time view is shown only when both the current and the total text are non-empty; the
        // string resource is parsed as HTML before display.
        if (TextUtils.isEmpty(timeText) || TextUtils.isEmpty(totalTimeText)) {
            ViewHelper.invisible(timeView);
        } else {
            ViewHelper.visible(timeView);
            ViewHelper.text(timeView, Html.fromHtml(getContext().getResources().getString(R.string.player_video_time, timeText, totalTimeText)));
        }
    }

    @Override
    public void showControllerPanel() {
        LogUtils.debug(LOG_TAG, "showControllerPanel");
        // While the gesture guide is showing, or has just been shown for the first time, none of
        // the controls below are refreshed.
        if (showGestureGuideLayout()) {
            return;
        }

        updateFullScreenButton();
        updateTitle();
        updateBackgroundPlayButton();
        updateRateText();
        refreshMorePanel();
        refreshSourcePanel();
        // 更新【源】和【字幕】按钮状态
        updateDefaultSource();
        resetSubTitleView();
        resetCenterLayout();
    }

    @Override
    public boolean showGestureGuideLayout() {
        LogUtils.debug(LOG_TAG, "showGestureGuideLayout");
        // Returns true when the guide is already visible or was just shown. The preference is
        // cleared before showing, so the guide appears only once for as long as the preference
        // stays cleared.
        if (gestureGuide == null) {
            return false;
        }
        if (gestureGuide.getVisibility() == View.VISIBLE) {
            return true;
        } else if (PlayerGestureGuideSp.canShowGestureGuide(getContext())) {
            PlayerGestureGuideSp.setShowGestureGuide(getContext(), false);
            hideAllPanels();
            gestureGuide.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isShowGestureGuideLayout() {
        return gestureGuide != null && gestureGuide.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public int getTipBottomMargin() {
        // Converts a fixed 70 dp to pixels for the bottom margin of tips shown over this panel.
        return DensityUtils.dpToPx(70.0F);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and full-screen both fall through to the same full-screen toggle.
            case R.id.player_panel_back:
        	case R.id.player_panel_fullscreen:
                toggleFullScreenClick();
                break;
            case R.id.player_panel_more:
                showMorePanel();
                break;
            case R.id.player_panel_background_play:
                toggleBackgroundPlay();
                break;
            case R.id.player_panel_cut:
                hideAllPanels();
                captureScreenshot();
                break;
            case R.id.player_panel_subtitle:
                showSubTitlePanel();
                break;
            case R.id.player_panel_source:
                showSourcePanel();
                break;
            case R.id.player_panel_rate:
                showRatePanel();
                break;
            case R.id.player_panel_lock:
                toggleLock();
                break;
        default:
        	break;
        }
    }

    /**
     * Works only when the player's surface is a `TextureView`; it returns early if there is no
     * video, player, surface, bitmap or current resolution. Title and source are sent as empty
     * strings, and the stored play position is included.
     */
    private void captureScreenshot() {
        if (currentVideo == null || mPlayer == null) {
            return;
        }
        View videoSurfaceView = mPlayer.getVideoSurfaceView();
        if (videoSurfaceView == null) {
            return;
        }
        if (videoSurfaceView instanceof TextureView) {
            Bitmap captureBitmap = ((TextureView) videoSurfaceView).getBitmap();
            if (captureBitmap == null) {
                return;
            }
            ResolutionItem currentSource = PlayerUtils.getResolutionItem(currentVideo, false);
            if (currentSource == null) {
                return;
            }

            String videoId = currentVideo.getVideoId();
            String videoUrl = currentSource.url;
            String title = "";
            String from = "";
            int playerTime = PlayerPosition.getPosition(currentVideo.getVideoId());
            long playCount = currentVideo.getPlaylistPlayCount();
            int videoHeight = currentVideo.getPlaylistHeight();
            int videoWidth = currentVideo.getPlaylistWidth();
            String imgUrl = currentVideo.getCoverUrl() != null ? currentVideo.getCoverUrl() : "";

            JumpPageHelper.reportPlayback(getContext(), videoId, title, videoUrl, from, playerTime, playCount, videoHeight, videoWidth, imgUrl);
        }
    }

    /**
     * Opening any sub-panel follows the same order: hide everything, show the panel, then freeze
     * orientation so a rotation can't change the layout while the panel is open.
     */
    private void showMorePanel() {
        hideAllPanels();
        moreView.setVisibility(View.VISIBLE);
        disableOrientation();
    }

    /**
     * Reached for more-panel type 7; empty here, so that choice only hides the more panel.
     */
    private void onMoreOptionSelected() {

    }

    /**
     * Flips the global lock first, so the branch below acts on the new state. Locking hides
     * everything and freezes orientation; unlocking brings back the base controls and restores
     * orientation.
     */
    protected void toggleLock() {
        FullScreenLock.setLock(!FullScreenLock.isLock());
        if (FullScreenLock.isLock()) {
            ToastUtils.show(getContext(), "已锁屏");
            hideAllPanels();
            disableOrientation();
            setLock(true);
        } else {
            showBasePanels();
            restoreOrientation();
            setLock(false);
        }
    }

    /**
     * The lock button stays visible in both states; only its icon changes.
     */
    protected void setLock(boolean isLock) {
        lockButton.setVisibility(VISIBLE);
        lockButton.setImageResource(isLock ? R.drawable.list_full_lock : R.drawable.list_full_unlock);
    }

    private void toggleBackgroundPlay() {
        // Flips the global background-play setting and shows a toast only when it is being turned
        // on; the button is then redrawn from the new value.
        boolean enable = BackgroundPlayManager.getInstance().isEnabled();
        BackgroundPlayManager.getInstance().setEnabled(!enable);
        if (!enable) {
            ToastUtils.show(getContext(), getContext().getResources().getString(R.string.player_background));
        }
        updateBackgroundPlayButton();
    }

    private void showSubTitlePanel() {
        if (currentVideo == null) {
            return;
        }
        // Shows a toast instead of opening an empty panel when the video has no subtitles.
        if (!hasSubtitles(currentVideo)) {
            ToastUtils.show(getContext(), getContext().getResources().getString(R.string.player_no_subtitle));
            return;
        }
        hideAllPanels();
        subTitleView.setVisibility(View.VISIBLE);
        disableOrientation();
    }

    private void showSourcePanel() {
        hideAllPanels();
        sourceView.setVisibility(View.VISIBLE);
        disableOrientation();
    }

    /**
     * When `dis` is true, the share panel opens without freezing orientation.
     */
    private void showSharePanel(boolean dis) {
        hideAllPanels();
        shareView.setVisibility(View.VISIBLE);
        if (!dis) {
            disableOrientation();
        }
    }

    private void toggleFullScreenClick() {
        toggleFullScreen(true);
    }

    /**
     * Shows the download-failed toast only when there is no video or it has no play URL.
     */
    private void showDownloadError() {
        if ((currentVideo == null || TextUtils.isEmpty(currentVideo.getPlayUrl()))) {
            final String message = AppContext.getContext().getString(R.string.download_fail);
            ToastUtils.show(AppContext.getContext(), message);
        }
    }

    private void showRatePanel() {
        hideAllPanels();
        // Refreshes the rate list before showing the panel, so the current speed is marked on
        // open.
        rateView.refreshRate();
        rateView.setVisibility(View.VISIBLE);
        disableOrientation();
    }

    /**
     * Both orientation helpers do nothing until a player has been set.
     */
    protected void restoreOrientation() {
        if (mPlayer != null) {
            mPlayer.updateOrientation();
        }
    }

    protected void disableOrientation() {
        if (mPlayer != null) {
            mPlayer.disableOrientation();
        }
    }

    private void updateTitle() {
        if (currentVideo == null) {
            return;
        }
        // The title's main text comes from the item's playlist status.
        titleView.setMainText(currentVideo.getPlaylistStatus());

        // reset share button only when this has video data
        if (shareView != null) {
            shareView.resetState();
        }
    }

    private void updateBackgroundPlayButton() {
        if (BackgroundPlayManager.getInstance().isEnabled()) {
            backgroundPlayButton.setText(R.string.background_play_close);
            backgroundPlayButton.setCompoundDrawables(backgroundPlayCheckDrawable, null, null, null);
            backgroundPlayButton.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2.0F));
        } else {
            backgroundPlayButton.setText(R.string.play_background);
            backgroundPlayButton.setCompoundDrawables(backgroundPlayUncheckDrawable, null, null, null);
            backgroundPlayButton.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2.0F));
        }
    }

    private void updateRateText() {
        // The rate is kept under the video id (as the player stores it), or "" when no video is set.
        float rate = PlayerRateManager.getInstance().getRate(currentVideo != null ? currentVideo.getVideoId() : "");
        String rateText = "倍速";
        if (rate == 0.5f) {
            rateText = "0.5X";
        } else if (rate == 0.75f) {
            rateText = "0.75X";
        } else if (rate == 1.0f) {
            // normal speed keeps the default text
        } else if (rate == 1.25f) {
            rateText = "1.25X";
        } else if (rate == 1.5f) {
            rateText = "1.5X";
        } else if (rate == 2.0f) {
            rateText = "2.0X";
        }
        if (rateButton != null) {
            rateButton.setText(rateText);
        }
    }

    private void refreshMorePanel() {
        moreView.resetState();
    }

    private void refreshSourcePanel() {
        sourceView.refreshSource();
    }

    /**
     * Closes the rate panel with `GONE` rather than `INVISIBLE`, restores orientation, and
     * relabels the button from the stored rate.
     */
    private final RateChangeListener rateChangeListener = new RateChangeListener() {
        @Override
        public void onRateChanged() {
            restoreOrientation();
            rateView.setVisibility(View.GONE);
            updateRateText();
        }
    };

    /**
     * Hides the base controls, the gesture layer, the gesture guide, all seven sub-panels and the
     * lock button. Every view here is used without a null check, so this must not run before
     * `initView`.
     */
    protected void hideAllPanels() {
        panelLayout.setVisibility(INVISIBLE);
        gestureLayout.setVisibility(INVISIBLE);
        gestureGuide.setVisibility(INVISIBLE);
        shareView.setVisibility(INVISIBLE);
        rateView.setVisibility(INVISIBLE);
        sourceView.setVisibility(INVISIBLE);
        subTitleView.setVisibility(INVISIBLE);
        downloadView.setVisibility(INVISIBLE);
        moreView.setVisibility(INVISIBLE);
        timedCloseView.setVisibility(INVISIBLE);
        lockButton.setVisibility(INVISIBLE);
    }

    /**
     * Shows only the main controls and the lock button; sub-panels stay as `hideAllPanels` left
     * them.
     */
    protected void showBasePanels() {
        panelLayout.setVisibility(VISIBLE);
        lockButton.setVisibility(VISIBLE);
    }

    private void setupSeekBar(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        seekBar.setClickable(true);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // User drags are capped at 990 thousandths. For a 60000 ms video at progress
                    // 500: 60000×500 = 30,000,000, ÷1000 = 30000 ms, ÷1000 = 30 seconds of preview
                    // text.
                    progress = Math.min(progress, 990);
                    double newPosition = duration * progress;
                    String sub = FormatUtils.formatSeconds((int) (newPosition * 1.0 / 1000.0) / 1000);
                    updateTimeText(sub);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks the drag so `syncProgress` stops updating the bar and the time text until
                // release.
                dragging = true;
                seekBar.setThumbOffset(THUMB_OFFSET);
                seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                seekBar.setThumbOffset(THUMB_OFFSET);
                seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));

                // `dragging` is cleared before this check, so even when status 4 skips the seek,
                // player progress updates resume.
                if (mPlayer.getStatus() == 4) {
                    return;
                }

                // Uses the same 990 cap as the preview. For a 60000 ms video, a drag to the very
                // end seeks to 60000×990/1000 = 59400 ms.
                int progress = Math.min(seekBar.getProgress(), 990);
                int position = (int) ((duration * progress * 1.0) / 1000);
                mPlayer.seekTo(position);
                // The position is stored under the video id, or under an empty key when no video
                // is set.
                PlayerPosition.setPosition(currentVideo != null ? currentVideo.getVideoId():"",position);
            }
        });
    }

    /**
     * Forwards subtitle-type choices to the wrapped callback after restoring orientation; a null
     * wrapped callback still gets the orientation restore.
     */
    private class SubTitleCallbackWrapper implements IPlayerSubTitleCallback {

        private final IPlayerSubTitleCallback callback;

        public SubTitleCallbackWrapper(IPlayerSubTitleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSubTitleType(String value) {
            restoreOrientation();
            if (callback != null) {
                callback.onSubTitleType(value);
            }
        }
    }
}
