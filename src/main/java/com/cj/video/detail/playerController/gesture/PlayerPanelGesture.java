/*
 * Turns touch gestures, already recognised by a caller through the IPlayerPanelGesture callbacks,
 * into player, volume and window-brightness changes, and draws a feedback box over the video for
 * each one. A horizontal slide builds a pending seek target, and only a single tap or hideGesture
 * applies it. Vertical slides set brightness or the music stream volume relative to a value
 * captured on the gesture's first event. A long press seeks back repeatedly on the left half of
 * the screen and plays at 3x rate on the right half. endGesture must run when the touch ends: it
 * clears the captured baselines, restores the saved rate and stops the repeating seek.
 */
package com.cj.video.detail.playerController.gesture;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.panel.IPlayerPanelGesture;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar;
import tv.danmaku.ijk.media.support.view.ViewHelper;

public class PlayerPanelGesture extends RelativeLayout implements IPlayerPanelGesture {

    /**
     * Layout modes for the seek box: TYPE_COMPACT hides the seek bar and time text, and any other
     * value, including TYPE_FULL and TYPE_EXTRA, uses the larger full layout.
     */
    public static final int TYPE_COMPACT = 1;
    public static final int TYPE_FULL = 2;
    public static final int TYPE_EXTRA = 3;

    private static final String TAG = "PlayerPanelGesture";

    /**
     * How far each left-side long-press step jumps back, in milliseconds.
     */
    private static final int SEEK_OFFSET_MS = 5000;

    /**
     * Delay between repeated long-press back-seeks, in milliseconds.
     */
    private static final int REPEAT_INTERVAL_MS = 1000;

    protected PlayerBaseView player;
    protected PlaylistItem videoResInfo;

    private RelativeLayout volumeBox;
    private RelativeLayout brightnessBox;
    private RelativeLayout fastForwardBox;
    private RelativeLayout fastForwardLayout;
    private RelativeLayout longPressBox;
    private TextView longPressText;
    private ImageView volumeIcon;
    private ProgressBar volumeProgress;
    private ImageView brightnessIcon;
    private ProgressBar brightnessProgress;
    private ImageView fastForwardIcon;
    private TextView fastForwardTarget;
    private TextView fastForwardAll;
    private TextView timeText;
    private FrameLayout seekBarLayout;
    private DisallowInterceptSeekBar seekBar;

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * The -1 values are markers for "not captured in this gesture yet"; endGesture puts them back
     * so the next gesture reads fresh starting values.
     */
    private int startVolume = -1;
    private float startBrightness = -1f;
    /**
     * Target of the current horizontal slide in milliseconds, or -1 when no seek is waiting to be
     * committed.
     */
    private long pendingSeekPos = -1;
    private float lastSlideProgress = -1;
    /**
     * Stays 0 until setHalfScreenWidth is called; with 0, no touch with a non-negative x counts as
     * left, so every long press takes the fast-play branch.
     */
    private float halfScreenWidth;
    /**
     * Playback rate saved before a right-side long press forces 3x; 0 means there is nothing to
     * restore.
     */
    private float savedRate = 0;
    public boolean longPressing = false;

    private int gestureType = TYPE_COMPACT;

    /**
     * Bound to the main looper, so the repeating back-seek calls the player on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after every run, so it keeps seeking back each second until endGesture
     * removes it.
     */
    private final Runnable longPressSeekRunnable = new Runnable() {
        @Override
        public void run() {
            seekBackOnLongPress();
            handler.postDelayed(this, REPEAT_INTERVAL_MS);
        }
    };

    public PlayerPanelGesture(Context context) {
        this(context, null);
    }

    public PlayerPanelGesture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerPanelGesture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        gestureType = type;
    }

    public void setPlayer(PlayerBaseView player) {
        this.player = player;
    }

    /**
     * A null item is ignored, so the previous item and its video id stay in use for rate lookups.
     */
    public void setVideoResInfo(PlaylistItem videoResInfo) {
        if (videoResInfo == null) {
            return;
        }
        this.videoResInfo = videoResInfo;
    }

    @Override
    protected void onFinishInflate() {
        // The child views only exist once inflation has finished, so the lookups must run here and
        // not in the constructors.
        super.onFinishInflate();
        bindViews();
        initAudio();
    }

    @Override
    public boolean onSingleTapConfirmed() {
        // The tap commits a seek target left by an earlier slide; the tap is consumed even when
        // nothing is pending.
        commitPendingSeek();
        return true;
    }

    @Override
    public boolean onDoubleTapConfirmed() {
        return false;
    }

    @Override
    public void hideGesture(Object anchor) {
        commitPendingSeek();
    }

    @Override
    public void hideGestureGuide() {}

    @Override
    public boolean endGesture() {
        startBrightness = -1f;
        startVolume = -1;
        lastSlideProgress = -1;
        longPressing = false;

        // Puts back the rate that was in effect before a right-side long press switched playback
        // to 3x.
        if (savedRate > 0) {
            player.changeRate(savedRate);
            savedRate = 0;
        }
        // Stops the left-side repeating seek; without this the runnable would keep seeking back
        // after the finger lifts.
        handler.removeCallbacks(longPressSeekRunnable);
        return true;
    }

    @Override
    public boolean onProgressSlide(float percent) {
        // percent is a fraction of the full duration, scaled by 1.5 and added to the current
        // position. For example, with a duration of 600000 ms, a position of 100000 ms and percent
        // 0.1, the offset is 90000 ms and the target is 190000 ms.
        long currentTime = player.getCurrentPos();
        long duration = player.getDuration();
        // offset relative to the current position, scaled from the slide fraction of the whole duration
        long seekTime = (long) (duration * percent * 1.5);
        pendingSeekPos = seekTime + currentTime;

        // Clamps the target to [0, duration]. When it drops below zero, the offset becomes
        // -currentTime so the arrow and skip check reflect the real backward jump.
        if (pendingSeekPos > duration) {
            pendingSeekPos = duration;
        } else if (pendingSeekPos <= 0) {
            pendingSeekPos = 0;
            seekTime = -currentTime;
        }

        // The cast applies to seekTime before the division, so offsets under one second in either
        // direction leave the labels, icon and seek bar unchanged.
        if ((int) seekTime / 1000 != 0) {
            String seekTarget = FormatUtils.formatSeconds((int) (pendingSeekPos / 1000));
            String durationText = FormatUtils.formatSeconds((int) (duration / 1000));
            ViewHelper.text(fastForwardTarget, seekTarget);
            ViewHelper.text(fastForwardAll, " / " + durationText);

            // On the first slide event the direction comes from the sign of the offset; after
            // that, it comes from whether percent fell since the previous event, so reversing the
            // finger mid-gesture flips the arrow.
            boolean backward = (lastSlideProgress == -1) ? (seekTime < 0) : (percent < lastSlideProgress);
            ViewHelper.image(fastForwardIcon, backward
                    ? R.drawable.player_scroll_back
                    : R.drawable.player_scroll_forword);

            ViewHelper.text(timeText, Html.fromHtml(
                    getContext().getResources().getString(R.string.player_video_time, 
                            seekTarget, durationText)));

            // Maps the target to a per-mille value of the duration; 190000 of 600000 ms gives 316.
            seekBar.setProgress((int) (pendingSeekPos * 1000 / duration));
        }

        lastSlideProgress = percent;
        showPanel(fastForwardBox);

        ViewGroup.LayoutParams params = fastForwardLayout.getLayoutParams();
        // Compact mode shrinks the box and hides the seek bar and time text; every other type
        // shows them at the full-size dimensions.
        if (gestureType == TYPE_COMPACT) {
            seekBarLayout.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            params.width = getResources().getDimensionPixelOffset(R.dimen.player_panel_gesture_fastForward_width);
            params.height = getResources().getDimensionPixelOffset(R.dimen.player_panel_gesture_fastForward_height);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            params.width = getResources().getDimensionPixelOffset(R.dimen.player_panel_gesture_fastForward_width_full);
            params.height = getResources().getDimensionPixelOffset(R.dimen.player_panel_gesture_fastForward_height_full);
        }
        fastForwardLayout.setLayoutParams(params);
        return true;
    }

    @Override
    public boolean onFlingYUp() {
        return true;
    }

    @Override
    public boolean onBrightnessSlide(float percent) {
        if (startBrightness < 0) {
            // Captures the window brightness once per gesture. A value of 0 or below, including
            // the negative "follow system" setting, starts from 0.5 instead.
            startBrightness = PluginViewUtils.getActivity(getContext()).getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.0f) {
                startBrightness = 0.5f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }

        WindowManager.LayoutParams params = PluginViewUtils.getActivity(getContext()).getWindow().getAttributes();
        // Adds the slide fraction to the captured start and clamps to [0.01, 1]; for example, a
        // start of 0.5 with percent 0.3 gives 0.8 and a progress of 80.
        params.screenBrightness = startBrightness + percent;
        if (params.screenBrightness > 1.0f) {
            params.screenBrightness = 1.0f;
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
        }

        // Values of 0.01 map to 1, which shows the "off" icon.
        int brightness = (int) (params.screenBrightness * 100);
        ViewHelper.image(brightnessIcon, brightness <= 1
                ? R.drawable.ic_brightness_off
                : R.drawable.ic_brightness);
        brightnessProgress.setProgress(brightness);
        PluginViewUtils.getActivity(getContext()).getWindow().setAttributes(params);
        showPanel(brightnessBox);
        return true;
    }

    @Override
    public boolean onVolumeSlide(float percent) {
        // Reads the current music volume only on the first event of the gesture, so later events
        // stay relative to where the gesture began.
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
        }

        // percent is a fraction of the maximum volume added to the start; for example, a maximum
        // of 15, a start of 5 and percent 0.2 give 8.
        float targetVolume = maxVolume * percent + startVolume;
        int volume = maxVolume;
        // The value is truncated to an int, then clamped to 0 when negative and to maxVolume when
        // above it.
        if ((int) targetVolume <= maxVolume) {
            if ((int) targetVolume < 0) {
                volume = 0;
            } else {
                volume = (int) targetVolume;
            }
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The percentage comes from the unclamped target, so a slide past either end is shown on
        // the progress bar and icon as it was computed.
        int percentage = (int) (targetVolume / maxVolume * 100);
        ViewHelper.image(volumeIcon, percentage <= 0
                ? R.drawable.ic_volume_off
                : R.drawable.ic_volume_up);
        volumeProgress.setProgress(percentage);
        showPanel(volumeBox);
        return true;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        // Compares the touch x with the half width the caller supplied, which picks seek-back or
        // fast play.
        boolean isLeft = e.getX() < getHalfScreenWidth();
        longPressing = true;
        longPressText.setText(isLeft
                ? R.string.player_panel_long_left
                : R.string.player_panel_long_right);
        showPanel(longPressBox);

        if (isLeft) {
            // Seeks once at once, then schedules the repeats; removing first keeps a second long
            // press from stacking two repeating chains.
            seekBackOnLongPress();
            handler.removeCallbacks(longPressSeekRunnable);
            handler.postDelayed(longPressSeekRunnable, REPEAT_INTERVAL_MS);
        } else {
            // Remembers the video's current rate, looked up by its id or by an empty id when no
            // item is set, so endGesture can restore it.
            savedRate = PlayerRateManager.getInstance().getRate(
                    videoResInfo != null ? videoResInfo.getVideoId() : "");
            player.changeRate(3.0f);
        }
        return true;
    }

    private void seekBackOnLongPress() {
        int currentPos = player.getCurrentPos();
        // Never goes before the start; at 3000 ms the target is 0 rather than -2000.
        int seekPos = Math.max(currentPos - SEEK_OFFSET_MS, 0);
        LogUtils.debug(TAG, "onLongPress before currentPos:" + currentPos + ",newPos:" + seekPos);
        player.seekTo(seekPos);
        LogUtils.debug(TAG, "onLongPress after currentPos:" + player.getCurrentPos());
    }

    private void commitPendingSeek() {
        // Only seeks when a slide left a target and the player status is neither 0 nor 4. The
        // target is then cleared so a later tap does not seek again.
        if (pendingSeekPos >= 0
                && player.getStatus() != 0
                && player.getStatus() != 4) {
            player.seekTo((int) pendingSeekPos);
            // Records the committed target for this video id in PlayerPosition.
            PlayerPosition.setPosition(player.getVid(), (int) pendingSeekPos);
            pendingSeekPos = -1;
        }
    }

    public void setHalfScreenWidth(float width) {
        halfScreenWidth = width;
    }

    public float getHalfScreenWidth() {
        return halfScreenWidth;
    }

    private void initAudio() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // If the audio service is missing or the query throws, maxVolume stays 0.
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception ignored) {}
        }
    }

    private void bindViews() {
        volumeBox = (RelativeLayout) findViewById(R.id.app_video_volume_box);
        brightnessBox = (RelativeLayout) findViewById(R.id.app_video_brightness_box);
        fastForwardBox = (RelativeLayout) findViewById(R.id.app_video_fastForward_box);
        fastForwardLayout = (RelativeLayout) findViewById(R.id.app_video_fastForward_layout);
        longPressBox = (RelativeLayout) findViewById(R.id.app_video_long_press);
        longPressText = (TextView) findViewById(R.id.app_video_long_txt);
        volumeIcon = (ImageView) findViewById(R.id.app_video_volume_icon);
        volumeProgress = (ProgressBar) findViewById(R.id.app_video_volume);
        brightnessIcon = (ImageView) findViewById(R.id.app_video_brightness_icon);
        brightnessProgress = (ProgressBar) findViewById(R.id.app_video_brightness);
        fastForwardIcon = (ImageView) findViewById(R.id.app_video_fastForward_icon);
        fastForwardTarget = (TextView) findViewById(R.id.app_video_fastForward_target);
        fastForwardAll = (TextView) findViewById(R.id.app_video_fastForward_all);
        timeText = (TextView) findViewById(R.id.app_video_time);
        seekBarLayout = (FrameLayout) findViewById(R.id.app_video_seekBar_layout);
        seekBar = (DisallowInterceptSeekBar) findViewById(com.qihoo.browser.yotux.R.id.player_panel_seekBar);
        // The seek bar only displays the slide target set in onProgressSlide; clicks on it are
        // disabled.
        seekBar.setClickable(false);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thumb));
    }

    private void showPanel(View panel) {
        // Shows the whole gesture layer and leaves exactly one of the four feedback boxes visible.
        setVisibility(View.VISIBLE);
        volumeBox.setVisibility(View.INVISIBLE);
        brightnessBox.setVisibility(View.INVISIBLE);
        fastForwardBox.setVisibility(View.INVISIBLE);
        longPressBox.setVisibility(View.INVISIBLE);
        panel.setVisibility(View.VISIBLE);
    }
}
