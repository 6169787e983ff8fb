/*
 * Portrait control panel for list playback that inflates its own layout, turns button clicks into
 * dialogs for speed, resolution and subtitles, keeps the seek bar and time labels in step with
 * playback, and hands touch gestures to a child gesture view. setCurrentVideo fills videoInfo, the
 * resolution list and resolutionAvailable, which the labels, dialogs and seek code all read
 * afterwards. syncProgress pushes position into the seek bar, while the seek bar listener sets the
 * dragging flag that makes syncProgress stand aside and then seeks the player itself. Each dialog
 * turns off player orientation changes before it shows and restores them on dismiss. Many methods
 * use views found in initView without null checks, so initView must have run first.
 */
package com.cj.video.detail.playerController.portrait;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.IPlayerMoreCallback;
import com.cj.video.detail.playerController.common.PlayerPanelCenterLayout;
import com.cj.video.detail.playerController.common.SourceCallback;
import com.cj.video.detail.playerController.gesture.GestureGuideCallback;
import com.cj.video.detail.playerController.gesture.PlayerPanelGesture;
import com.cj.video.detail.playerController.gesture.PlayerPanelPortraitGestureGuide;
import com.cj.video.player.exoplayer.PlayerUtils;
import com.cj.video.player.exoplayer.ResolutionItem;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.content.landscape.RateChangeListener;
import com.cj.video.video.content.portrait.PlayerRateViewPortrait;
import com.cj.video.widget.dialog.CustomListDialog;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.Subtitle;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.LogUtils;
import com.zensato.ui.ToastUtils;

import app.video.SpeedDialogFactory;
import app.video.SubtitleDialogHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.PlayerGestureGuideSp;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar;
import tv.danmaku.ijk.media.support.ScreenHelper;
import tv.danmaku.ijk.media.support.view.ViewHelper;

/**
 * Subclasses can change the layout, gesture type, the items offered in the more dialog, and react
 * to time text updates or dialog dismissal through the protected hooks below.
 */
public class PlayerPanelLayoutListPortrait extends AbstractPlayerPanelView {

    private static final String TAG = "PlayerPanelLayoutListPortrait";
    /**
     * Read once when the class loads, from the application context, and applied again each time a
     * drag starts or stops.
     */
    private static final int thumbOffset = AppContext.getContext().getResources().getDimensionPixelOffset(
        R.dimen.thumb_offset);

    protected PlayerPanelGesture gesturePanel;
    protected TextView durationText;
    /**
     * Last duration seen by syncProgress, in milliseconds. The seek bar listener uses it to turn
     * thousandths back into milliseconds, so a drag before the first sync maps to position 0.
     */
    private long videoDuration;
    protected PlaylistItem videoInfo;
    /**
     * Set true by the seek bar on touch start and false on touch stop. syncProgress returns early
     * while it is true, so playback updates do not move the thumb under the finger.
     */
    private volatile boolean dragging;
    protected String durationStr;
    /**
     * Stored by setUiStyle and read by updateBackButton.
     */
    protected int uiStyle;

    /**
     * Each inited flag below pairs with a view that is inflated on first use and then reused.
     */
    private boolean rateViewInited;
    private PlayerRateViewPortrait rateView;

    private boolean sourceViewInited;
    private PlayerSourceView sourceView;

    private boolean subTitleViewInited;
    private PlayerSubTitleView subTitleView;

    private boolean moreViewInited;
    private PlayerMoreView moreView;

    /**
     * Filled by setCurrentVideo. resolutionAvailable gates the resolution dialog and decides
     * whether the quality label is enabled.
     */
    private List<ResolutionItem> resolutions;
    private boolean resolutionAvailable;

    private View panelLayout;
    private PlayerPanelCenterLayout centerLayout;
    private PlayerPanelPortraitGestureGuide gestureGuide;

    private ImageView backButton;
    private ImageView moreButton;
    private TextView subtitleText;
    private TextView rateText;
    private TextView sourceText;

    private DisallowInterceptSeekBar progressSeekBar;
    private TextView currentTimeText;

    @Override
    public void setPlayer(PlayerView player) {
        // The child views exist only after initView, so each is null-checked before the player is
        // passed on.
        super.setPlayer(player);
        if (centerLayout != null) {
            centerLayout.setPlayer(player);
        }
        if (gesturePanel != null) {
            gesturePanel.setPlayer(player);
        }
    }

    @Override
    public void setPanelCallback(IPlayerPanelCallback callback) {
        // The center layout gets the same callback so its previous and next controls can reach the
        // host.
        super.setPanelCallback(callback);
        if (centerLayout != null) {
            centerLayout.setPlayerNextCallback(callback);
        }
    }

    @Override
    public void setUiStyle(int uiStyle) {
        LogUtils.debug(TAG, "setUiStyle:" + uiStyle);
        this.uiStyle = uiStyle;
        if (centerLayout != null) {
            centerLayout.setUiStyle(uiStyle);
        }
        updateBackButton();
    }

    @Override
    public boolean isLongPress() {
        // Reads the gesture view's long-press state directly; gesturePanel must already be set by
        // initView.
        return gesturePanel.longPressing;
    }

    @Override
    public void hideGesture(Object tag) {
        super.hideGesture(tag);
        if (gesturePanel != null) {
            gesturePanel.hideGesture(tag);
        }
        // Hiding and then showing leaves panelLayout visible while gesturePanel and the guide stay
        // invisible, because showControls only restores panelLayout.
        hideControls();
        showControls();
    }

    @Override
    public boolean endGesture() {
        LogUtils.debug(TAG, "endGesture");
        gesturePanel.endGesture();
        return false;
    }

    @Override
    public boolean onProgressSlide(float percent) {
        LogUtils.debug(TAG, "onProgressSlide percent:" + percent);
        // The whole panel is hidden before the gesture view draws its slide feedback. Returns
        // false, like the other gesture handlers except double tap and fling.
        hideControls();
        gesturePanel.onProgressSlide(percent);
        return false;
    }

    @Override
    public boolean onDoubleTapConfirmed() {
        LogUtils.debug(TAG, "onDoubleTapConfirmed");
        toggleFullScreenClicked();
        return true;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        LogUtils.debug(TAG, "onLongPress");
        hideControls();
        gesturePanel.onLongPress(e);
        return false;
    }

    @Override
    public boolean onFlingYUp() {
        // With no host callback the fling is still reported as handled (true) but does nothing.
        if (mPanelCallback == null) {
            return true;
        }
        if (mPanelCallback.onHasNextVideo()) {
            // Moves one item forward; when there is no next video a short toast is shown instead.
            mPanelCallback.onNextVideo(1);
        } else {
            ToastUtils.showWithDuration(getContext(), "没有更多了", 1);
        }
        return true;
    }

    @Override
    public void hideGestureGuide() {
        if (gestureGuide != null && gestureGuide.getVisibility() == View.VISIBLE) {
            gestureGuide.hide();
        }
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setCurrentVideo(PlaylistItem video) {
        // A null item is ignored, so the previous video's labels and resolution list stay in
        // place.
        if (video == null)
            return;
        videoInfo = video;
        updateRateText();

        // The list and availability flag must be set before refreshResolutionText, which reads
        // both to pick and enable the quality label.
        resolutions = PlayerUtils.getPlayableResolutionList(video);
        resolutionAvailable = PlayerUtils.hasMultipleResolutions(resolutions);
        refreshResolutionText();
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
    public void syncProgress(long position, long duration) {
        // While the user drags, playback updates are dropped entirely, including duration changes.
        if (dragging) {
            return;
        }
        // Duration text and label widths are rebuilt only when the duration changes. The width
        // step is skipped for zero or negative durations, but the text is still set.
        if (videoDuration != duration) {
            if (duration > 0) {
                setVideoDurationTxtWidth(duration);
            }
            videoDuration = duration;
            durationStr = FormatUtils.formatSeconds((int) (duration / 1000));
            setDurationTime(durationStr);
        }
        String progressStr;
        // Example: position 30,000 ms and duration 120,000 ms give progress 30,000,000 / 120,000 =
        // 250 thousandths, and the time text is formatSeconds(30). The long multiply keeps large
        // positions from overflowing. When duration is not positive or position is past the end,
        // the bar and time text are left unchanged and the hook gets an empty string.
        if (progressSeekBar != null && duration > 0 && position <= duration) {
            long progress = position * 1000L / duration;
            progressStr = FormatUtils.formatSeconds((int) (position / 1000));
            setCurrentTime(progressStr);
            int seekProgress = (int) progress;
            // The bar is only set when its value actually changes.
            if (seekProgress != progressSeekBar.getProgress()) {
                progressSeekBar.setProgress(seekProgress);
            }
        } else {
            progressStr = "";
        }

        onTimeTextUpdated(progressStr);
    }

    /**
     * Hook called on every non-dragging sync with the formatted position, or an empty string when
     * the position could not be shown.
     */
    protected void onTimeTextUpdated(String progressStr) {
    }

    protected void setCurrentTime(String time) {
        ViewHelper.text(currentTimeText, time);
    }

    protected void setDurationTime(String time) {
        ViewHelper.text(durationText, time);
    }

    /**
     * Gives both time labels the same width, picked by length. Example: a 59-minute video
     * (3,540,000 ms) is under one hour and gets the short width; a 61-minute one gets the long
     * width.
     */
    private void setVideoDurationTxtWidth(long duration) {
        LogUtils.debug(TAG, "setVideoDurationTxtWidth duration:" + duration);
        if (durationText == null || currentTimeText == null)
            return;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) durationText.getLayoutParams();
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) currentTimeText.getLayoutParams();
        if (duration < TimeUnit.HOURS.toMillis(1)) {
            lp2.width = lp.width = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.video_progress_s);
        } else {
            lp2.width = lp.width = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.video_progress_l);
        }
        durationText.setLayoutParams(lp);
        currentTimeText.setLayoutParams(lp2);
    }

    @Override
    public void showControllerPanel() {
        LogUtils.debug(TAG, "showControllerPanel");
        // When the gesture guide is already showing, or is shown now for the first time, the usual
        // refresh of the controls is skipped.
        if (showGestureGuideLayout()) {
            return;
        }
        updateFullScreenButton();
        resetCenterLayout();
        updateBackButton();
        refreshResolutionText();
        updateRateText();
    }

    public PlayerPanelLayoutListPortrait(Context context) {
        this(context, null);
    }

    public PlayerPanelLayoutListPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerPanelLayoutListPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses can override this to inflate a different layout with the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.player_panel_list_layout_portrait;
    }

    @Override
    public int getTipBottomMargin() {
        // 30 dp converted to pixels for the current screen density.
        return DensityUtils.dp2px(30f);
    }

    @Override
    protected void initView() {
        // Inflates the layout with this view as its parent, so the findViewById calls below search
        // the new children.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        panelLayout = findViewById(com.qihoo.browser.yotux.R.id.player_panel_layout);
        backButton = (ImageView) findViewById(R.id.player_panel_back);
        centerLayout = (PlayerPanelCenterLayout) findViewById(R.id.player_panel_center_layout);
        moreButton = (ImageView) findViewById(R.id.player_panel_more);
        rateText = (TextView) findViewById(R.id.player_panel_rate);
        sourceText = (TextView) findViewById(R.id.player_panel_source);
        fullScreenImg = (ImageView) findViewById(R.id.player_panel_fullscreen);
        subtitleText = (TextView) findViewById(R.id.player_panel_subtitle);
        progressSeekBar = (DisallowInterceptSeekBar) findViewById(com.qihoo.browser.yotux.R.id.player_panel_seekBar);
        initSeekBar(progressSeekBar);
        currentTimeText = (TextView) findViewById(R.id.app_current_time);
        durationText = (TextView) findViewById(R.id.app_duration_time);
        gesturePanel = (PlayerPanelGesture) findViewById(R.id.player_panel_gesture_layout);
        gesturePanel.setType(getGestureType());
        // Half of the shorter screen side, so the value is the same in either orientation.
        // Example: a 1080 x 2340 screen gives 540.
        gesturePanel.setHalfScreenWidth(Math.min(ScreenHelper.getScreenWidth(AppContext.getContext()), ScreenHelper.getScreenHeight(AppContext.getContext())) * 0.5f);
        gestureGuide = (PlayerPanelPortraitGestureGuide) findViewById(R.id.player_panel_portrait_gesture_guide);
        if (gestureGuide != null) {
            // When the guide is hidden, the whole panel becomes invisible and the player animates
            // its controls out.
            gestureGuide.setGestureGuideCallback(new GestureGuideCallback() {

                @Override
                public void onGuideHidden() {
                    setVisibility(View.INVISIBLE);
                    if (mPlayer != null) {
                        mPlayer.animCtrlOut();
                    }
                }
            });
        }

        // Every button routes to onClick, which dispatches by view id.
        subtitleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        fullScreenImg.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        Typeface customTypeface = CustomTypefaceUtils.getCustomTypeface();
        // The font is applied only when one is available. The time labels are null-checked here
        // because the layout may lack them.
        if (customTypeface != null) {
            rateText.setTypeface(customTypeface);
            if (currentTimeText != null) {
                currentTimeText.setTypeface(customTypeface);
            }
            if (durationText != null) {
                durationText.setTypeface(customTypeface);
            }
            sourceText.setTypeface(customTypeface);
            subtitleText.setTypeface(customTypeface);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that do not match a known button fall through and do nothing.
        switch (v.getId()) {
        case R.id.player_panel_back:
            onBackClicked();
            break;
        case R.id.player_panel_rate:
            onRateClicked();
            break;
        case R.id.player_panel_fullscreen:
            toggleFullScreenClicked();
            break;
        case R.id.player_panel_more:
            showMoreDialog();
            break;
        case R.id.player_panel_subtitle:
            onSubtitleClicked();
            break;
        case R.id.player_panel_source:
            onSourceClicked();
            break;

        default:
            break;
        }
    }

    protected int getGestureType() {
        // Passed to the gesture view in initView. Subclasses may return another type.
        return 1;
    }

    protected void hideControls() {
        panelLayout.setVisibility(View.INVISIBLE);
        // The gesture view and the guide are hidden along with the main panel, but showControls
        // only brings the main panel back.
        gesturePanel.setVisibility(View.INVISIBLE);
        if (gestureGuide != null) {
            gestureGuide.setVisibility(View.INVISIBLE);
        }
    }

    protected void showControls() {
        panelLayout.setVisibility(View.VISIBLE);
    }

    protected void updateBackButton() {
        // Either way the back button ends up invisible. The center layout then refreshes its
        // previous and next buttons.
        if (uiStyle == 1) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        if (centerLayout != null) {
            centerLayout.updatePreNextVisibility();
        }
    }

    private void initSeekBar(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        // The thumb drawable is set here and again on every drag start and stop.
        seekBar.setClickable(true);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // Only user drags update the time text. Changes made by syncProgress are ignored
                // here.
                if (!fromuser) {
                    return;
                }
                String s = "";
                // Capped at 990 thousandths, the same cap used when seeking. Example: a 200,000 ms
                // video at progress 500 gives 100,000 ms, shown as formatSeconds(100).
                progress = Math.min(progress, 990);
                s = FormatUtils.formatSeconds((int) (videoDuration * progress * 1.0 / 1000) / 1000);
                setCurrentTime(s);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                seekBar.setThumbOffset(thumbOffset);
                seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // dragging is cleared before the status check, so syncProgress resumes even when
                // no seek happens.
                dragging = false;
                seekBar.setThumbOffset(thumbOffset);
                seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
                // When the player reports status 4, the drag ends without seeking.
                if (mPlayer.getStatus() == 4)
                    return;
                int progress = seekBar.getProgress();
                // Example: for a 100,000 ms video, a drag to 1000 is capped at 990, so the seek
                // goes to 99,000 ms. The position is then stored under the video id, or an empty
                // id when there is no video.
                progress = Math.min(progress, 990);
                int newPosition = (int) (videoDuration * progress * 1.0 / 1000);
                mPlayer.seekTo(newPosition);
                PlayerPosition.setPosition(videoInfo != null ? videoInfo.getVideoId() : "", (newPosition));
            }
        });
    }


    private void onBackClicked() {
        if (mPanelCallback != null) {
            mPanelCallback.onBack();
        }
    }

    protected void onDialogDismiss() {
    }

    private void onSubtitleClicked() {
        // Does nothing without a video. A null or empty subtitle list only shows a toast and opens
        // no dialog.
        if (videoInfo == null)
            return;
        List<Subtitle> subtitleList = videoInfo.getPlaylistSubtitles();
        if (subtitleList == null || subtitleList.size() == 0) {
            ToastUtils.show(getContext(), getContext().getResources().getString(R.string.player_no_subtitle));
            return;
        }
        showSubtitleTypeDialog();
    }

    private void showSubtitleTypeDialog() {
        CustomListDialog.Builder builder = SubtitleDialogHelper.INSTANCE.buildSubtitleDialog(getContext(), videoInfo);
        // Each item's tag holds the subtitle type string that is passed to the subtitle callback.
        builder.setOnDialogClickListener2(new CustomListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CustomListDialog.ListItem listItem) {
                if (mSubTitleCallback != null) {
                    mSubTitleCallback.onSubTitleType((String) listItem.tag);
                }
            }
        });
        CustomListDialog dialog = builder.build();
        // On dismiss, orientation handling is restored first and then the subclass hook runs. This
        // matches the disable call made just before show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPlayer!=null) {
                    mPlayer.updateOrientation();
                }
                PlayerPanelLayoutListPortrait.this.onDialogDismiss();
            }
        });
        if (mPlayer!=null) {
            mPlayer.disableOrientation();
        }
        dialog.show();
    }

    /**
     * Inflates the subtitle view only once and rebinds the player, callback and video on every
     * call.
     */
    private void showSubtitleView() {
        if (!subTitleViewInited) {
            subTitleViewInited = true;
            subTitleView = (PlayerSubTitleView) LayoutInflater.from(getContext()).inflate(R.layout.player_subtitle_portrait, null);
        }
        subTitleView.setPlayer(mPlayer);
        subTitleView.setPlayerSubTitleCallback(mSubTitleCallback);
        subTitleView.setVideoResInfo(videoInfo);
    }

    private void onNoopAction() {

    }

    private void onSourceClicked() {
        showResolutionDialog();
    }

    /**
     * Returns true only when both items are non-null with non-empty labels that match ignoring
     * case. Example: "720P" and "720p" match, while a null item or an empty label never does.
     */
    private boolean isSameResolution(ResolutionItem resolution, ResolutionItem resolution2) {
        return resolution != null && !TextUtils.isEmpty(resolution.label) && resolution2 != null && !TextUtils.isEmpty(resolution2.label)
            && resolution.label.equalsIgnoreCase(resolution2.label);
    }

    private void showResolutionDialog() {
        // No dialog is shown without a video, a resolution list, or more than one playable
        // resolution.
        if (videoInfo == null || resolutions == null || !resolutionAvailable) {
            return;
        }

        // The item PlayerUtils picks for this video is the one shown as checked in the list.
        ResolutionItem autoItem = PlayerUtils.getAutoItem(videoInfo.getVideoId(), resolutions);

        CustomListDialog.Builder builder = new CustomListDialog.Builder(getContext());
        for (ResolutionItem resolution : resolutions) {
            builder.addItem(new CustomListDialog.ListItem(resolution.hdLabel, isSameResolution(autoItem, resolution), resolution));
        }
        builder.setOnDialogClickListener2(new CustomListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CustomListDialog.ListItem listItem) {
                // The choice is cached per video id before the switch, so later calls to
                // getAutoItem can pick it. The player switches by the item's index, and the label
                // updates at once without waiting for playback.
                ResolutionItem resolutionItem = (ResolutionItem) listItem.tag;
                PlayerUtils.cacheItem(videoInfo.getVideoId(), resolutionItem);
                if (mPlayer != null) {
                    mPlayer.switchResolution(resolutionItem.index);
                }
                ToastUtils.show(AppContext.getContext(), "正在为你切换至" + resolutionItem.hdLabel);
                updateResolutionText(resolutionItem);
            }
        });
        CustomListDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPlayer != null) {
                    mPlayer.updateOrientation();
                }
                PlayerPanelLayoutListPortrait.this.onDialogDismiss();
            }
        });
        if (mPlayer != null) {
            mPlayer.disableOrientation();
        }
        dialog.show();
    }

    private void initSourceView() {
        // The source view is inflated once. Its callback is replaced on every call and closes the
        // view's dialog on either a selection or a refresh.
        if (!sourceViewInited) {
            sourceViewInited = true;
            sourceView = (PlayerSourceView) LayoutInflater.from(getContext()).inflate(R.layout.player_source_portrait, null);
        }
        sourceView.setVideoResInfo(videoInfo);
        sourceView.setPlayer(mPlayer);
        sourceView.setPlayerSourceCallback(new SourceCallback() {

            @Override
            public void onSourceSelected(ResolutionItem data) {
                sourceView.dismissDialog();
                updateResolutionText(data);
            }

            @Override
            public void onSourceRefresh() {
                sourceView.dismissDialog();
            }
        });
    }

    private void refreshResolutionText() {
        if (videoInfo == null)
            return;
        // Uses whichever item PlayerUtils picks for the current video and list. Nothing changes
        // when no video is set.
        updateResolutionText(PlayerUtils.getAutoItem(videoInfo.getVideoId(), resolutions));
    }

    private void updateResolutionText(ResolutionItem autoItem) {
        // With no usable item the label is disabled and shows the default text. Otherwise it shows
        // the item's label and is enabled only when more than one resolution is playable.
        if (autoItem == null || TextUtils.isEmpty(autoItem.label)) {
            sourceText.setEnabled(false);
            sourceText.setText("画质");
        } else {
            sourceText.setEnabled(resolutionAvailable);
            sourceText.setText(autoItem.label);
        }
    }

    private void resetCenterLayout() {
        // Assumes the center layout exists, unlike the null-checked calls elsewhere.
        centerLayout.updatePlayControls();
    }

    private void updateSubtitleButton() {
        if (videoInfo == null)
            return;
        // Without subtitles the label becomes non-clickable and dimmed. Because setOnClickListener
        // in initView makes the view clickable, this must run after initView for the disabled
        // state to hold.
        if (videoInfo.getPlaylistSubtitles() == null || videoInfo.getPlaylistSubtitles().size() == 0) {
            subtitleText.setClickable(false);
            subtitleText.setTextColor(getResources().getColor(com.cj.video.R.color.white_25));
        } else {
            subtitleText.setClickable(true);
            subtitleText.setTextColor(getResources().getColor(com.cj.video.R.color.white));
        }
    }

    private void toggleFullScreenClicked() {
        toggleFullScreen(true);
    }

    private void onRateClicked() {
        showRateDialog();
    }

    private void showRateDialog() {
        // The current rate is looked up per video id, or with an empty id when no video is set. It
        // is passed to the dialog, and each item's tag holds a Float rate.
        float rate = PlayerRateManager.getInstance().getRate(videoInfo != null ? videoInfo.getVideoId() : "");

        CustomListDialog dialog = SpeedDialogFactory.createSpeedDialog(getContext(), rate, new CustomListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CustomListDialog.ListItem listItem) {
                if (mPlayer != null) {
                    mPlayer.changeRate((Float) listItem.tag);
                }
                updateRateText();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPlayer != null) {
                    mPlayer.updateOrientation();
                }
                PlayerPanelLayoutListPortrait.this.onDialogDismiss();
            }
        });
        if (mPlayer != null) {
            mPlayer.disableOrientation();
        }
        dialog.show();

    }

    /**
     * Uses rateView, which exists only after initRateView has run.
     */
    private final RateChangeListener rateChangeCallback = new RateChangeListener() {
        @Override
        public void onRateChanged() {
            rateView.onSlideOutEnd();
            updateRateText();
        }
    };

    public void initRateView() {
        // The rate view and its listener are set up once, while the video and player are rebound
        // on every call.
        if (!rateViewInited) {
            rateViewInited = true;
            rateView = (PlayerRateViewPortrait) LayoutInflater.from(getContext()).inflate(R.layout.player_rate_portrait, null);
            rateView.setRateChangeListener(rateChangeCallback);
        }
        rateView.setVideoResInfo(videoInfo);
        rateView.setPlayer(mPlayer);
    }

    private void updateRateText() {
        // Exact float comparisons against the listed speeds. 1.0 and any unlisted rate keep the
        // default label. Example: 1.25 shows "1.25X", while 1.1 falls through to the default.
        float rate = PlayerRateManager.getInstance().getRate(videoInfo != null ? videoInfo.getVideoId() : "");
        String txt = "倍速";
        if (rate == 0.5f) {
            txt = "0.5X";
        } else if (rate == 0.75f) {
            txt = "0.75X";
        } else if (rate == 1.0f) {
            // normal speed keeps the default label
        } else if (rate == 1.25f) {
            txt = "1.25X";
        } else if (rate == 1.5f) {
            txt = "1.5X";
        } else if (rate == 2.0f) {
            txt = "2.0X";
        }
        if (rateText != null) {
            rateText.setText(txt);
        }
    }

    private void showMoreDialog() {
        // The more view is inflated once. Its callback, video, button states and player are set
        // again on each open.
        if (!moreViewInited) {
            moreViewInited = true;
            moreView = (PlayerMoreView) LayoutInflater.from(getContext()).inflate(R.layout.player_more_portrait, null);
        }
        moreView.setPlayerMoreCallback(new IPlayerMoreCallback() {
            @Override
            public void onMoreItemClick(int type) {
                // Only item type 7 is acted on; other types are ignored here.
                if (type == 7) {
                    onMoreAction();
                }
            }
        });
        moreView.setVideoResInfo(videoInfo);
        // Arguments are, in order: speed, source, quality and subtitle. By default only the
        // subtitle item is offered.
        moreView.updateButtonStates(showSpeedItem(), showSourceItem(), showQualityItem(), showSubtitleItem());
        moreView.setPlayer(mPlayer);
        // The dialog is told whether this panel is the full-screen variant.
        moreView.showMoreDialog(this instanceof PlayerPanelLayoutListPortraitFull);
    }

    private void onMoreAction() {
    }

    @Override
    public boolean showGestureGuideLayout() {
        LogUtils.debug(TAG, "showGestureGuideLayout");
        // Returns true when the guide is already visible. Otherwise it is shown at most once, only
        // in detail mode while the stored preference allows it. The preference is cleared before
        // showing, so the guide will not appear again.
        if (gestureGuide == null) {
            return false;
        }
        if (gestureGuide.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (isDetailMode() && PlayerGestureGuideSp.canShowPortraitGestureGuide(getContext())) {
            PlayerGestureGuideSp.setShowPortraitGestureGuide(getContext(), false);
            hideControls();
            gestureGuide.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private boolean isDetailMode() {
        // Without a player the panel is never treated as being in detail mode, so the guide is not
        // shown.
        if (mPlayer != null) {
            return mPlayer.isDetail();
        }
        return false;
    }

    @Override
    public boolean isShowGestureGuideLayout() {
        // True only while the guide view exists and is visible.
        if (gestureGuide != null && gestureGuide.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Defaults for the more dialog. Subclasses override these to offer other items.
     */
    protected boolean showSpeedItem() {
        return false;
    }

    protected boolean showQualityItem() {
        return false;
    }

    protected boolean showSourceItem() {
        return false;
    }

    protected boolean showSubtitleItem() {
        return true;
    }

}
