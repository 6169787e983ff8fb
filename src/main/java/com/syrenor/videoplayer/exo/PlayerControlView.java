/*
 * Provides the playback control overlay for a Player: it shows position, duration and a seek bar,
 * and has play and pause buttons for two layouts, an inline one and a full-screen one, plus
 * volume, speed, capture and navigation buttons. The constructor inflates the layout and routes
 * most clicks and both seek bars to one ComponentListener, which setPlayer also registers for
 * player events. Player events call updateTimeline and updateProgress, and updateProgress reposts
 * itself while playback continues. show and hide fade the overlay in and out in full screen, and
 * resetHideTimeout schedules the automatic hide. The full-screen state is the selected flag of
 * fullScreenButton, which setFullScreenLayout writes and isFullScreen reads.
 */
package com.syrenor.videoplayer.exo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrenor.videoplayer.R;
import com.syrenor.videoplayer.VolumeChangeObserver;
import com.syrenor.videoplayer.ui.BatteryView;
import com.syrenor.videoplayer.ui.PlayerCallbacks;
import com.common.unit.AlphaTouchLottieAnimationView;
import com.common.unit.Analytics;
import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.ControlDispatcher;
import com.google.android.exoplayer3.DefaultControlDispatcher;
import com.google.android.exoplayer3.ExoPlayerLibraryInfo;
import com.google.android.exoplayer3.PlaybackPreparer;
import com.google.android.exoplayer3.Player;
import com.google.android.exoplayer3.Timeline;
import com.google.android.exoplayer3.util.Assertions;
import com.google.android.exoplayer3.util.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.common.unit.ScreenUtils;

/**
 * A FrameLayout that keeps its child controls in step with the attached Player. setPlayer asserts
 * that it runs on the main thread, and the shared formatter buffer and scratch timeline objects
 * assume that all other calls run there as well.
 */
@SuppressWarnings("ALL")
public class PlayerControlView extends FrameLayout {

    /**
     * Step used by the media fast-forward key through fastForward, 15 seconds per key-down event.
     */
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;

    /**
     * Step used by the media rewind key through rewind, 5 seconds per key-down event.
     */
    public static final int DEFAULT_REWIND_MS = 5000;

    /**
     * Time the overlay stays up after show or after a touch is lifted, before hideAction runs. A
     * value of 0 or less in showTimeoutMs turns the automatic hide off.
     */
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 3000;

    public static final int DEFAULT_REPEAT_TOGGLE_MODES = Player.REPEAT_MODE_OFF;

    /**
     * Lower bound on the delay between progress refreshes while playing.
     * setTimeBarMinUpdateInterval replaces it with a value clamped to 16..1000 ms.
     */
    public static final int DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS = 200;

    public static final int DEFAULT_TIME_BAR_MAX_UPDATE_INTERVAL_MS = 100;

    /**
     * In seekToPrevious, a position at or below this value jumps to the previous window; above it,
     * the current window restarts. At 2 s the player goes back a window, and at 10 s it restarts
     * from 0.
     */
    private static final long PREVIOUS_RESTART_THRESHOLD_MS = 3000;
    /**
     * Upper bound on the refresh delay, and the fixed polling period while the player is ready or
     * buffering but not playing.
     */
    private static final int MAX_TIME_BAR_UPDATE_INTERVAL_MS = 1000;

    static {
        // Runs once when the class loads and records this UI module name with the player library
        // info.
        ExoPlayerLibraryInfo.registerModule("goog.exo.ui");
    }

    /**
     * Notified with the result of getVisibility() each time the overlay finishes showing or
     * hiding.
     */
    public interface VisibilityListener {

        void onVisibilityChanged(int visibility);
    }

    /**
     * Called by the photo button only when a listener has been set through
     * setOnPhotoClickListener.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(View v);
    }
    /**
     * Called by the video-cut button only when a listener has been set through
     * setOnVideoCutClickListener.
     */
    public interface OnVideoCutClickListener {
        void onVideoCutClick(View v);
    }

    private void updateRepeatModeButtons() {
    }

    private void updateShuffleButton() {
    }

    /**
     * The next button calls hide() on this and the previous button calls show(). When it is set,
     * full-screen mode also hides both of those buttons.
     */
    private PlayerCallbacks.VisibilityListener preNextClickListener;

    /**
     * Receives the position and buffered position in ms, both shifted by currentWindowOffsetMs. It
     * is only called while a player is set and reports a positive duration.
     */
    public interface ProgressUpdateListener {

        void onProgressUpdate(long position, long bufferedPosition);
    }

    /**
     * One object handles player events, changes on both seek bars, and clicks on most buttons, and
     * tells the cases apart by the view that was clicked.
     */
    private final ComponentListener componentListener;
    private final View previousButton;
    private final View nextButton;
    private final View playButton;
    private final View fullScreenPlayButton;
    private final View pauseButton;
    private final View fullScreenPauseButton;
    private final View fullScreenButton;
    private final View exitFullScreenButton;
    private final View orientationButton;
    private final View fullScreenOrientationButton;
    private final View fullScreenBottomLayout;
    private final ImageView photoButton;
    private final ImageView videoCutButton;
    private final ImageView downloadButton;
    private final ImageView volumeButton;
    private final ImageView speedButton;

    private final View bottomLayout;
    private final TextView titleView;
    private final TextView timeView;
    private final LinearLayout batteryTimeLayout;
    private final BatteryView batteryView;

    private final ImageView backButton;
    private final TextView durationView;
    private final TextView positionView;
    private final TextView portraitPositionView;
    private final TextView landscapePositionView;
    private final TextView portraitDurationView;
    private final TextView landscapeDurationView;
    /**
     * Not final, because the constructor may swap it for a seek bar supplied by the hosting
     * context. Progress values are written as a percentage of the duration.
     */
    private SeekBar progressBar;
    /**
     * Seek bar of the full-screen bottom layout. It shares the percentage scale and the listener
     * with progressBar.
     */
    private final SeekBar fullScreenProgressBar;

    /**
     * Formats the wall-clock time shown next to the battery level in full screen.
     */
    private final SimpleDateFormat timeFormat;
    /**
     * Read for the battery capacity percentage each time the full-screen status row is refreshed.
     */
    private final BatteryManager batteryManager;

    /**
     * Fade-in of 120 ms. The view only becomes VISIBLE and notifies listeners when the fade ends.
     */
    private final AlphaAnimation showAnimation;
    /**
     * Fade-out of 320 ms. The view only becomes GONE and the hide timer is cleared when the fade
     * ends.
     */
    private final AlphaAnimation hideAnimation;

    /**
     * Private preferences file that keeps the "beforeMuteVolume" value across mute toggles and app
     * restarts.
     */
    private final SharedPreferences preferences;
    private final AudioManager audioManager;
    /**
     * Music volume to restore on unmute. The volume button loads it again from preferences on
     * every click.
     */
    private int volumeBeforeMute;
    private final VolumeChangeObserver volumeChangeObserver;

    /**
     * Shared output buffer for formatter. Each Util.getStringForTime call reuses it, so time
     * strings must be produced one at a time on the UI thread.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * Scratch objects that each getPeriod or getWindow call fills in place, so their contents are
     * only valid until the next such call.
     */
    private final Timeline.Period period;
    private final Timeline.Window window;

    /**
     * Copy-on-write, so a listener may add or remove listeners while show or hide is iterating
     * over them.
     */
    private final CopyOnWriteArrayList<VisibilityListener> visibilityListeners;
    /**
     * Alpha values that setButtonEnabled applies, full for enabled views and faded for disabled
     * ones.
     */
    private final float enabledAlpha;
    private final float disabledAlpha;

    /**
     * Ad group marker times in ms on the time bar, filled by updateTimeline. Only the first
     * adGroupCount entries of a pass are meaningful, and the array grows by doubling and never
     * shrinks.
     */
    private long[] extraAdGroupTimesMs;
    private boolean[] extraPlayedAdGroups;

    /**
     * Extra ad groups supplied by setAdGroupTimes. The two arrays always have equal length, and
     * both are empty when no ad groups are set.
     */
    private long[] adGroupTimesUs;
    private boolean[] playedAdGroups;

    /**
     * Seek target held while a gesture is in progress, with -1 meaning no gesture. Any other value
     * stops updateProgress from writing seek bar progress, so the gesture preview is not
     * overwritten.
     */
    private int pendingGesturePosition = -1;

    private Player player;

    /**
     * Every seek and play or pause change goes through this dispatcher. It is never null, because
     * the setter installs a default when given null.
     */
    private ControlDispatcher controlDispatcher;

    private ProgressUpdateListener progressUpdateListener;

    private PlaybackPreparer playbackPreparer;

    // 下载按钮监听
    private PlayerCallbacks.ClickListener downloadClickListener;

    // 回退按钮监听
    private View.OnClickListener backClickListener;

    // 全屏按钮监听
    private View.OnClickListener fullScreenClickListener;

    // 设置全屏和竖屏的监听
    private View.OnClickListener orientationClickListener;

    // 设置速度点击的监听
    private View.OnClickListener speedClickListener;

    /**
     * Receives analytics events for play, pause, next, previous and seek actions, with a different
     * screen label depending on isFullScreen().
     */
    private PlayerCallbacks.PlayerControlListener dottingListener;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow. While false, button and progress
     * updates return early and the hide timer is not posted.
     */
    private boolean isAttached;
    /**
     * The multi-window bar as requested. multiWindowTimeBarEnabled is the effective value, true
     * only when every window duration is also known.
     */
    private boolean showMultiWindowTimeBar;
    private boolean multiWindowTimeBarEnabled;
    /**
     * Set while a finger drags a seek bar, so updateProgress leaves the position labels alone.
     */
    private boolean isScrubbing;
    private int rewindIncrementMs;
    private int fastForwardIncrementMs;
    private int showTimeoutMs;
    private @Player.RepeatMode int repeatToggleModes;
    private int timeBarMinUpdateIntervalMs;
    /**
     * Uptime in ms at which the overlay should hide, or C.TIME_UNSET when no hide is pending.
     * onAttachedToWindow uses it to re-post a hide that was due while the view was detached.
     */
    private long hideAtMs;
    private boolean showShuffleButton;
    /**
     * Total duration of the windows before the current one in multi-window mode, and 0 otherwise.
     * It is added to player positions so they line up with the combined time bar.
     */
    private long currentWindowOffsetMs;

    /**
     * Posted by updateProgress itself, so progress keeps refreshing until updateProgress decides
     * not to post it again.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Posted by resetHideTimeout and onAttachedToWindow so that the overlay hides when
     * showTimeoutMs runs out.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes attrs a second time as the playback attributes to the full constructor.
     */
    public PlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams", "RtlHardcoded", "SimpleDateFormat"})
    public PlayerControlView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);

        timeFormat = new SimpleDateFormat("HH:mm");
        // Battery service used later to read the charge percentage for the full-screen battery
        // view.
        batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);

        rewindIncrementMs = DEFAULT_REWIND_MS;
        fastForwardIncrementMs = DEFAULT_FAST_FORWARD_MS;
        showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
        repeatToggleModes = DEFAULT_REPEAT_TOGGLE_MODES;
        timeBarMinUpdateIntervalMs = DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS;
        // No hide is scheduled until show() or a touch starts the timeout.
        hideAtMs = C.TIME_UNSET;
        showShuffleButton = false;
        visibilityListeners = new CopyOnWriteArrayList<>();
        period = new Timeline.Period();
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Empty arrays rather than null, so length checks and copies in updateTimeline work before
        // any ad data arrives.
        extraAdGroupTimesMs = new long[0];
        extraPlayedAdGroups = new boolean[0];
        adGroupTimesUs = new long[0];
        playedAdGroups = new boolean[0];
        componentListener = new ComponentListener();
        controlDispatcher = new DefaultControlDispatcher();

        // Inflates the control layout into this view. Every findViewById below depends on ids in
        // that layout, and only the play, pause, previous and next buttons are null-checked.
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        // Lets children take focus first, so requestPlaybackFocus can move focus onto the play or
        // pause button.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        durationView = findViewById(R.id.exo_duration);
        positionView = findViewById(R.id.exo_position);
        portraitPositionView = findViewById(R.id.full_screen_bottom_layout_portrait_position);
        landscapePositionView = findViewById(R.id.full_screen_bottom_layout_landscape_position);
        portraitDurationView = findViewById(R.id.full_screen_bottom_layout_portrait_duration);
        landscapeDurationView = findViewById(R.id.full_screen_bottom_layout_landscape_duration);

        progressBar = findViewById(R.id.news_video_player_seek);

        // The hosting context may supply its own seek bar, which then replaces the built-in one.
        if (getContext() instanceof PlayingPos) {
            // A hosting context that implements PlayingPos may supply its own seek bar. A null
            // seek bar keeps the built-in one.
            SeekBar seekBar = ((PlayingPos) getContext()).getSeekBar();
            if (seekBar != null) {
                // Hides the built-in bar both by visibility and by alpha before the field is
                // redirected, so it stays invisible.
                progressBar.setVisibility(GONE);
                progressBar.setAlpha(0);

                progressBar = seekBar;
            }
        }

        // Attaches the listener to whichever bar ended up in progressBar, the built-in one or the
        // host's.
        progressBar.setOnSeekBarChangeListener(componentListener);
        progressBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the drag, so a scrolling container does not
                // steal the gesture. Returning false lets the SeekBar handle the touch itself.
                if (progressBar != null && progressBar.getParent() != null) {
                    progressBar.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        fullScreenProgressBar = findViewById(R.id.full_screen_news_video_player_seek);
        fullScreenProgressBar.setOnSeekBarChangeListener(componentListener);
        fullScreenProgressBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same intercept guard as the inline bar, applied to the full-screen seek bar.
                if (fullScreenProgressBar != null && fullScreenProgressBar.getParent() != null) {
                    fullScreenProgressBar.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        downloadButton = findViewById(R.id.full_screen_download);
        View downloadOut = findViewById(R.id.full_screen_download_out);
        // Clicks on the larger wrapper around the download icon land here.
        downloadOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Ignores the click while the download icon is hidden or fully transparent.
                    if (downloadButton.getVisibility() != View.VISIBLE || downloadButton.getAlpha() <= 0) {
                        return;
                    }

                    boolean isNew = ((AlphaTouchLottieAnimationView) downloadButton).getLiveType();
                    if ((!isNew && getContext() != null)) {
                    }
                } catch (Exception e) {
                    // Any exception in the handler, such as one from the cast to
                    // AlphaTouchLottieAnimationView, is printed and swallowed.
                    e.printStackTrace();
                }
            }
        });

        preferences = getContext().getSharedPreferences("video_player_shared_preference", Context.MODE_PRIVATE);

        // Uses the application context for AudioManager, so the service is not bound to this
        // view's context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        volumeButton = findViewById(R.id.full_screen_volume);
        // Starting icon follows the current music volume: the mute icon at 0, the volume icon
        // otherwise.
        volumeButton.setImageResource(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ? R.drawable.web_video_mute : R.drawable.web_video_volume);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the saved pre-mute level, using the current volume as the default when
                // nothing has been saved yet.
                volumeBeforeMute = preferences.getInt("beforeMuteVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Unmute path. A saved level of 0 is raised to 1 so unmuting is always audible,
                // for example 7 restores 7 and 0 restores 1.
                if (currentVolume == 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute == 0 ? 1 : volumeBeforeMute, 0);
                } else {
                    // Mute path. The current level is saved first, so at volume 5 the preference
                    // becomes 5 and the stream is set to 0. The flag value 0 shows no system
                    // volume UI.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("beforeMuteVolume", currentVolume);
                    editor.apply();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
                Analytics.trackEvent("dl_video_player_mute_click");
            }
        });
        // Registered in the constructor and unregistered only by releaseVolumeObserver, which the
        // owner must call. The icon updates here, so volume changes made outside this view are
        // also shown.
        volumeChangeObserver = new VolumeChangeObserver(context);
        volumeChangeObserver.registerReceiver();
        volumeChangeObserver.setListener(new VolumeChangeObserver.Companion.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                if (volume == 0) {
                    volumeButton.setImageResource(R.drawable.web_video_mute);
                } else {
                    volumeButton.setImageResource(R.drawable.web_video_volume);
                }
            }
        });

        speedButton = findViewById(R.id.full_screen_speed);
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed button does nothing until setOnSpeedClickListener has provided a
                // listener.
                if (speedClickListener != null) {
                    speedClickListener.onClick(v);
                }
            }
        });

        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(120);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishes the fade-in by making the view visible, notifying listeners and
                // refreshing the controls.
                showImmediately();
            }
        });
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(320);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishes the fade-out by making the view GONE, notifying listeners and
                // cancelling the pending hide.
                hideImmediately();
            }
        });
        titleView = findViewById(R.id.exo_title);

        timeView = findViewById(R.id.exo_time);
        batteryView = findViewById(R.id.exo_battery);
        batteryTimeLayout = findViewById(R.id.exo_battery_time_layout);

        backButton = findViewById(R.id.exo_back);
        // The back button goes through componentListener, which forwards it to backClickListener.
        backButton.setOnClickListener(componentListener);
        playButton = findViewById(R.id.exo_play);
        // Play, pause, previous and next are null-checked because the layout may leave them out.
        // The other buttons are assumed to be present.
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }

        fullScreenPlayButton = findViewById(R.id.full_screen_play);
        if (fullScreenPlayButton != null) {
            fullScreenPlayButton.setOnClickListener(componentListener);
        }

        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }

        fullScreenPauseButton = findViewById(R.id.full_screen_pause);
        if (fullScreenPauseButton != null) {
            fullScreenPauseButton.setOnClickListener(componentListener);
        }

        fullScreenBottomLayout = findViewById(R.id.full_screen_bottom_layout);

        fullScreenButton = findViewById(R.id.exo_fs);
        fullScreenButton.setOnClickListener(componentListener);
        exitFullScreenButton = findViewById(R.id.exit_full_screen);
        exitFullScreenButton.setOnClickListener(componentListener);

        orientationButton = findViewById(R.id.exo_orientation);
        orientationButton.setOnClickListener(componentListener);

        fullScreenOrientationButton = findViewById(R.id.full_screen_orientation);
        fullScreenOrientationButton.setOnClickListener(componentListener);
        bottomLayout = findViewById(R.id.exo_bottom_layout);

        previousButton = findViewById(R.id.exo_prev);
        if (previousButton != null) {
            previousButton.setOnClickListener(componentListener);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(componentListener);
        }

        photoButton = findViewById(R.id.ivPhoto);
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener == null)
                    return;

                photoClickListener.onPhotoClick(v);
            }
        });

        videoCutButton = findViewById(R.id.ivVideoCut);
        videoCutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoCutClickListener == null)
                    return;
                videoCutClickListener.onVideoCutClick(v);
            }
        });

        setShowVrButton(false);

        context.getResources();
        // Full alpha for enabled views and 0.3 for disabled ones, used by setButtonEnabled.
        enabledAlpha = 1;
        disabledAlpha = 0.3f;
    }

    /**
     * Shows or removes the photo and video-cut buttons together. GONE releases their space in the
     * layout.
     */
    public void setIvPhotoVideoCutVisible(boolean isShow) {
        if (photoButton != null && videoCutButton != null) {
            if (isShow) {
                photoButton.setVisibility(View.VISIBLE);
                videoCutButton.setVisibility(View.VISIBLE);
            } else {
                photoButton.setVisibility(View.GONE);
                videoCutButton.setVisibility(View.GONE);
            }
        }
    }

    public OnPhotoClickListener photoClickListener;
    public OnVideoCutClickListener videoCutClickListener;

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        photoClickListener = listener;
    }

    public void setOnVideoCutClickListener(OnVideoCutClickListener listener) {
        videoCutClickListener = listener;
    }

    public void setShowVrButton(boolean showVrButton) {}

    public boolean getShowVrButton() {
        return false;
    }

    public void setVrButtonListener(@Nullable OnClickListener onClickListener) {
    }

    /**
     * Stores a gesture seek target. Setting -1 lets updateProgress drive the seek bars again.
     */
    public void setGesturePendingPosition(int progress) {
        pendingGesturePosition = progress;
    }

    /**
     * Only a false argument acts. The button is disabled, made transparent and squeezed to 1 px
     * wide, so it takes almost no space but stays in the layout.
     */
    public void setExitFullScreenVisible(boolean isVisible) {
        if (exitFullScreenButton != null) {
            if (!isVisible) {
                exitFullScreenButton.setEnabled(false);
                exitFullScreenButton.setAlpha(0);
                ((RelativeLayout.LayoutParams) exitFullScreenButton.getLayoutParams()).width = 1;
                exitFullScreenButton.requestLayout();
            }
        }
    }

    /**
     * Unregisters the volume receiver that the constructor registered. The owner has to call this
     * when the control is released.
     */
    public void releaseVolumeObserver() {
        if (volumeChangeObserver != null) {
            volumeChangeObserver.unregisterReceiver();
        }
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * Last step of every animated show: make the view visible, tell listeners, refresh the
     * controls, then focus play or pause.
     */
    private void showImmediately() {
        setVisibility(VISIBLE);
        for (VisibilityListener visibilityListener : visibilityListeners) {
            visibilityListener.onVisibilityChanged(getVisibility());
        }
        updateAll();
        // Runs after updateAll, so focus goes to whichever of play or pause is now visible.
        requestPlaybackFocus();
    }

    /**
     * Switches between the portrait and landscape position and duration labels. Both sets always
     * receive text, so only their visibility changes here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeDurationView.setVisibility(GONE);
            portraitDurationView.setVisibility(VISIBLE);

            landscapePositionView.setVisibility(GONE);
            portraitPositionView.setVisibility(VISIBLE);
        } else {
            landscapeDurationView.setVisibility(VISIBLE);
            portraitDurationView.setVisibility(GONE);

            landscapePositionView.setVisibility(VISIBLE);
            portraitPositionView.setVisibility(GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * Must run on the main thread, with a player whose application looper is the main looper.
     * Setting the same player again does nothing, and otherwise the listener moves from the old
     * player to the new one before updateAll.
     */
    public void setPlayer(@Nullable Player player) {
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(
                player == null || player.getApplicationLooper() == Looper.getMainLooper());
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    /**
     * Recomputes the timeline straight away, because the effective flag also depends on the
     * current player's timeline.
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        this.showMultiWindowTimeBar = showMultiWindowTimeBar;
        updateTimeline();
    }

    /**
     * A null array clears both ad arrays. Otherwise playedAdGroups must be non-null and of the
     * same length, or an assertion throws.
     */
    public void setAdGroupTimes(@Nullable long[] adGroupTimesUs, @Nullable boolean[] playedAdGroups) {
        if (adGroupTimesUs == null) {
            this.adGroupTimesUs = new long[0];
            this.playedAdGroups = new boolean[0];
        } else {
            boolean[] playedAdGroupsChecked = Assertions.checkNotNull(playedAdGroups);
            Assertions.checkArgument(adGroupTimesUs.length == playedAdGroupsChecked.length);
            this.adGroupTimesUs = adGroupTimesUs;
            this.playedAdGroups = playedAdGroupsChecked;
        }
        updateTimeline();
    }

    /** Plays the current window again from its start (the end screen's replay button). */
    public void replay() {
        if (player != null) {
            // C.TIME_UNSET seeks to the window's default position.
            seekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
        }
    }

    public void addVisibilityListener(VisibilityListener listener) {
        visibilityListeners.add(listener);
    }

    public void removeVisibilityListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    public void setProgressUpdateListener(@Nullable ProgressUpdateListener listener) {
        this.progressUpdateListener = listener;
    }

    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setControlDispatcher(@Nullable ControlDispatcher controlDispatcher) {
        // Passing null restores the default dispatcher, so controlDispatcher is never null.
        this.controlDispatcher =
                controlDispatcher == null ? new DefaultControlDispatcher() : controlDispatcher;
    }

    public void setRewindIncrementMs(int rewindMs) {
        rewindIncrementMs = rewindMs;
        updateNavigationButtons();
    }


    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardIncrementMs = fastForwardMs;
        updateNavigationButtons();
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /**
     * While the overlay is visible, the hide timer restarts at once with the new timeout.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            resetHideTimeout();
        }
    }

    @Player.RepeatMode
    public int getRepeatToggleModes() {
        return repeatToggleModes;
    }

    /**
     * Keeps the player's current mode within the allowed set. OFF turns any mode off, ONE turns
     * ALL into ONE, and ALL turns ONE into ALL; for example, a player in ALL gets ONE when ONE is
     * set.
     */
    public void setRepeatToggleModes(@Player.RepeatMode int repeatToggleModes) {
        this.repeatToggleModes = repeatToggleModes;
        if (player != null) {
            @Player.RepeatMode
            int currentMode = player.getRepeatMode();
            if (repeatToggleModes == Player.REPEAT_MODE_OFF && currentMode != Player.REPEAT_MODE_OFF) {
                controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_OFF);
            } else if (repeatToggleModes == Player.REPEAT_MODE_ONE && currentMode == Player.REPEAT_MODE_ALL) {
                controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_ONE);
            } else if (repeatToggleModes == Player.REPEAT_MODE_ALL && currentMode == Player.REPEAT_MODE_ONE) {
                controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_ALL);
            }
        }
        updateRepeatModeButtons();
    }

    public boolean getShowShuffleButton() {
        return showShuffleButton;
    }

    public void setShowShuffleButton(boolean showShuffleButton) {
        this.showShuffleButton = showShuffleButton;
        updateShuffleButton();
    }

    /**
     * Clamps to 16..1000 ms, so 5 becomes 16 and 2000 becomes 1000.
     */
    public void setTimeBarMinUpdateInterval(int minUpdateIntervalMs) {
        timeBarMinUpdateIntervalMs =
                Util.constrainValue(minUpdateIntervalMs, 16,
                        MAX_TIME_BAR_UPDATE_INTERVAL_MS);
    }

    /**
     * Only acts when the overlay is hidden. In full screen it shows the back button, clock and
     * battery and then fades in, unless animate[0] is false; inline it shows at once and hides the
     * back button and status row. The hide timer is reset even when the overlay was already
     * visible, so each call extends the display.
     */
    public void show(boolean... animate) {
        if (!isVisible()) {
            if (isFullScreen()) {
                backButton.setVisibility(VISIBLE);
                Date date = new Date(System.currentTimeMillis());
                timeView.setText(timeFormat.format(date));
                // Battery capacity as a percentage, given to the battery view.
                int batteryPower = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryView.setPower(batteryPower);
                // With no argument or true the overlay fades in, and false shows it immediately.
                if (animate != null && animate.length > 0) {
                    if (animate[0]) {
                        startAnimation(showAnimation);
                    } else {
                        showImmediately();
                    }
                } else {
                    startAnimation(showAnimation);
                }
            } else {
                backButton.setVisibility(GONE);
                batteryTimeLayout.setVisibility(GONE);
                setVisibility(VISIBLE);
                for (VisibilityListener visibilityListener : visibilityListeners) {
                    visibilityListener.onVisibilityChanged(getVisibility());
                }
                updateAll();
                requestPlaybackFocus();
            }
        }
        resetHideTimeout();
    }

    /**
     * Shows the second back button, exo_back_a, which is separate from backButton.
     */
    public void showBackButton() {
        findViewById(R.id.exo_back_a).setVisibility(VISIBLE);
    }


    /**
     * Copies the alpha to progressBar, which may be the host's seek bar outside this view and so
     * would not follow this view's alpha.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        progressBar.setAlpha(alpha);
    }

    /**
     * Keeps progressBar in step with the overlay. When the overlay becomes visible, the bar only
     * appears if the window is not in full-screen mode.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (!isWindowFullScreen()) {
                progressBar.setVisibility(VISIBLE);
            }
        } else {
            progressBar.setVisibility(GONE);
        }
    }
    /**
     * Checks FLAG_FULLSCREEN on the window of the hosting Activity. If anything throws, for
     * example when the context is not an Activity, it reports false.
     */
    public boolean isWindowFullScreen() {
        try {
            int flags = ((Activity) getContext()).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirror of show. Inline it hides at once, notifies listeners and clears the timer. In full
     * screen it fades out unless animate[0] is false, and the timer is cleared when the fade ends.
     */
    public void hide(boolean... animate) {
        if (isVisible()) {
            if (isFullScreen()) {
                if (animate != null && animate.length > 0) {
                    if (animate[0]) {
                        startAnimation(hideAnimation);
                    } else {
                        hideImmediately();
                    }
                } else {
                    startAnimation(hideAnimation);
                }
            } else {
                setVisibility(GONE);
                for (VisibilityListener visibilityListener : visibilityListeners) {
                    visibilityListener.onVisibilityChanged(getVisibility());
                }
                removeCallbacks(hideAction);
                hideAtMs = C.TIME_UNSET;
            }
        }
    }

    /**
     * Last step of every hide: make the view GONE, notify listeners, cancel any pending hideAction
     * and mark no hide pending.
     */
    private void hideImmediately() {
        setVisibility(GONE);
        for (VisibilityListener visibilityListener : visibilityListeners) {
            visibilityListener.onVisibilityChanged(getVisibility());
        }
        removeCallbacks(hideAction);
        hideAtMs = C.TIME_UNSET;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Any pending hide is removed first, so only one is ever queued. With uptime 10000 and a
     * timeout of 3000, hideAtMs becomes 13000; when detached only hideAtMs is stored, and
     * onAttachedToWindow posts the hide later.
     */
    private void resetHideTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttached) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    /**
     * Refreshes every group of controls. updateTimeline comes last and ends with updateProgress,
     * which also reschedules the progress refresh.
     */
    private void updateAll() {
        updatePlayPauseButtons();
        updateNavigationButtons();
        updateRepeatModeButtons();
        updateShuffleButton();
        updateTimeline();
    }

    /**
     * Does nothing while hidden or detached. Each play/pause pair is only updated while its own
     * bottom layout is visible.
     */
    private void updatePlayPauseButtons() {
        if (!isVisible() || !isAttached) {
            return;
        }
        boolean playing = shouldShowPauseButton();
        boolean requestPlayPauseFocus = false;
        if (bottomLayout.getVisibility() == VISIBLE) {
            if (playButton != null) {
                // Records whether the focused button is about to disappear, so focus can move to
                // its replacement afterwards.
                requestPlayPauseFocus |= playing && playButton.isFocused();
                playButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
            }
            if (pauseButton != null) {
                requestPlayPauseFocus |= !playing && pauseButton.isFocused();
                pauseButton.setVisibility(!playing ? View.GONE : View.VISIBLE);
            }
        }
        if (fullScreenBottomLayout.getVisibility() == VISIBLE) {
            if (fullScreenPlayButton != null) {
                requestPlayPauseFocus |= playing && fullScreenPlayButton.isFocused();
                fullScreenPlayButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
            }
            if (fullScreenPauseButton != null) {
                requestPlayPauseFocus |= !playing && fullScreenPauseButton.isFocused();
                fullScreenPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
            }
        }

        if (requestPlayPauseFocus) {
            requestPlaybackFocus();
        }
    }

    private void updateNavigationButtons() {
        if (!isVisible() || !isAttached) {
            return;
        }

        Player player = this.player;
        boolean isSeekable = false;
        boolean enablePrevious = false;
        boolean enableNext = false;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty() && !player.isPlayingAd()) {
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                isSeekable = window.isSeekable;
                enablePrevious = isSeekable || !window.isDynamic || player.hasPrevious();
                enableNext = window.isDynamic || player.hasNext();
            }
        }
    }


    /**
     * The range is the current window alone, or every window when the multi-window bar is enabled.
     * For windows of 60 s, 90 s and 30 s with window 2 current in multi-window mode,
     * currentWindowOffsetMs is 150000 and the duration shows 03:00. In single-window mode the
     * offset stays 0.
     */
    private void updateTimeline() {
        Player player = this.player;
        if (player == null) {
            return;
        }
        // Multi-window mode needs both the request and a timeline whose window durations are all
        // known.
        multiWindowTimeBarEnabled = showMultiWindowTimeBar && hasKnownWindowDurations(player.getCurrentTimeline(), window);
        currentWindowOffsetMs = 0;

        Timeline timeline = player.getCurrentTimeline();
        long durationUs = 0;
        int adGroupCount = 0;
        if (!timeline.isEmpty()) {
            int currentWindowIndex = player.getCurrentWindowIndex();
            int firstWindowIndex = multiWindowTimeBarEnabled ? 0 : currentWindowIndex;
            int lastWindowIndex = multiWindowTimeBarEnabled ? timeline.getWindowCount() - 1 : currentWindowIndex;
            for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
                // The duration summed before the current window is reached becomes its offset on
                // the combined bar.
                if (i == currentWindowIndex) {
                    currentWindowOffsetMs = C.usToMs(durationUs);
                }
                timeline.getWindow(i, window);
                // An unknown window duration stops the sum. The assertion holds because
                // multi-window mode requires every duration to be known.
                if (window.durationUs == C.TIME_UNSET) {
                    Assertions.checkState(!multiWindowTimeBarEnabled);
                    break;
                }
                for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                    timeline.getPeriod(j, period);
                    int periodAdGroupCount = period.getAdGroupCount();
                    for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; adGroupIndex++) {
                        long adGroupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
                        // An ad group at the end of the source is placed at the period's end. It
                        // is skipped when the period length is unknown.
                        if (adGroupTimeUs == C.TIME_END_OF_SOURCE) {
                            if (period.durationUs == C.TIME_UNSET) {
                                continue;
                            }
                            adGroupTimeUs = period.durationUs;
                        }
                        // Converts the ad time from period time to window time and keeps only
                        // markers that fall inside the window.
                        long adGroupTimeInWindowUs = adGroupTimeUs + period.getPositionInWindowUs();
                        if (adGroupTimeInWindowUs >= 0 && adGroupTimeInWindowUs <= window.durationUs) {
                            // Grows both marker arrays together by doubling, from 0 to 1, then 2,
                            // 4 and so on.
                            if (adGroupCount == extraAdGroupTimesMs.length) {
                                int newLength = extraAdGroupTimesMs.length == 0 ? 1 : extraAdGroupTimesMs.length * 2;
                                extraAdGroupTimesMs = Arrays.copyOf(extraAdGroupTimesMs, newLength);
                                extraPlayedAdGroups = Arrays.copyOf(extraPlayedAdGroups, newLength);
                            }
                            // Marker position on the combined bar is the start of this window plus
                            // the ad's time within the window.
                            extraAdGroupTimesMs[adGroupCount] = C.usToMs(durationUs + adGroupTimeInWindowUs);
                            extraPlayedAdGroups[adGroupCount] = period.hasPlayedAdGroup(adGroupIndex);
                            adGroupCount++;
                        }
                    }
                }
                durationUs += window.durationUs;
            }
        }

        long durationMs = C.usToMs(durationUs);

        if (durationView != null) {
            // The " / " prefix is there because the duration text follows the position text.
            durationView.setText(" / " + Util.getStringForTime(formatBuilder, formatter, durationMs));
        }
        if (landscapeDurationView != null) {
            landscapeDurationView.setText(" / " + Util.getStringForTime(formatBuilder, formatter, durationMs));
            portraitDurationView.setText(" / " + Util.getStringForTime(formatBuilder, formatter, durationMs));
        }
        // Refreshes the position straight away, since currentWindowOffsetMs may have changed.
        updateProgress();
    }

    /**
     * Matches the speed exactly against 0.75, 1, 1.25, 1.5 and 2, all exact in binary floating
     * point. Any other speed leaves the icon unchanged.
     */
    public void setSpeedImageResource(float speed) {
        if (speed == 0.75f) {
            speedButton.setImageResource(R.drawable.web_video_0x75);
        } else if (speed == 1f) {
            speedButton.setImageResource(R.drawable.web_video_1x);
        } else if (speed == 1.25f) {
            speedButton.setImageResource(R.drawable.web_video_1x25);
        } else if (speed == 1.5f) {
            speedButton.setImageResource(R.drawable.web_video_1x5);
        } else if (speed == 2f) {
            speedButton.setImageResource(R.drawable.web_video_2x);
        }
    }

    /**
     * Does nothing while detached. Otherwise it writes the position labels and seek bars, notifies
     * the progress listener, and decides when to run again.
     */
    private void updateProgress() {

        if (!isAttached) {
            return;
        }
        long position = 0;
        long bufferedPosition = 0;
        Player player = this.player;
        if (player != null) {
            position = currentWindowOffsetMs + player.getContentPosition();
            bufferedPosition = currentWindowOffsetMs + player.getContentBufferedPosition();
        }
        // Skips the label while the user drags, so the label keeps what onProgressChanged wrote.
        if (positionView != null && !isScrubbing) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
        if (landscapePositionView != null && !isScrubbing) {
            landscapePositionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
            portraitPositionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        // Progress is a percentage of the player duration, so 45000 ms of 180000 ms gives 25.
        // Skipped while a gesture target is pending.
        if (pendingGesturePosition == -1 && player != null && player.getDuration() > 0) {
            progressBar.setProgress((int) (position * 100 / player.getDuration()));
            progressBar.setSecondaryProgress((int) (bufferedPosition * 100 / player.getDuration()));
            fullScreenProgressBar.setProgress((int) (position * 100 / player.getDuration()));
            // The full-screen bar shows buffered progress only when a download listener is set,
            // and shows 100 otherwise.
            fullScreenProgressBar.setSecondaryProgress(downloadClickListener != null ? (int) (bufferedPosition * 100 / player.getDuration()) : 100);
        }

        if (progressUpdateListener != null && player != null && player.getDuration() > 0) {
            progressUpdateListener.onProgressUpdate(position, bufferedPosition);
        }

        // Removes any queued refresh before deciding on the next one, so at most one is ever
        // pending.
        removeCallbacks(updateProgressAction);
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // While playing, the next refresh comes at the next full media second, scaled by speed and
        // clamped. At 12300 ms and speed 2, 700 ms of media becomes 350 ms. At 12950 ms and speed
        // 1, the 50 ms result is raised to the 200 ms minimum.
        if (player != null && player.isPlaying()) {
            long mediaTimeDelayMs = MAX_TIME_BAR_UPDATE_INTERVAL_MS;
            long mediaTimeUntilNextFullSecondMs = 1000 - position % 1000;
            mediaTimeDelayMs = Math.min(mediaTimeDelayMs, mediaTimeUntilNextFullSecondMs);
            float playbackSpeed = player.getPlaybackParameters().speed;
            long delayMs = playbackSpeed > 0 ? (long) (mediaTimeDelayMs / playbackSpeed) : MAX_TIME_BAR_UPDATE_INTERVAL_MS;
            delayMs = Util.constrainValue(delayMs, timeBarMinUpdateIntervalMs, MAX_TIME_BAR_UPDATE_INTERVAL_MS);
            postDelayed(updateProgressAction, delayMs);
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            postDelayed(updateProgressAction, MAX_TIME_BAR_UPDATE_INTERVAL_MS);
        }
    }

    /**
     * Focuses the button that is visible: play while paused and pause while playing, in each
     * bottom layout that is showing.
     */
    private void requestPlaybackFocus() {
        boolean playing = shouldShowPauseButton();
        if (bottomLayout.getVisibility() == VISIBLE) {
            if (!playing && playButton != null) {
                playButton.requestFocus();
            } else if (playing && pauseButton != null) {
                pauseButton.requestFocus();
            }
        }
        if (fullScreenBottomLayout.getVisibility() == VISIBLE) {
            if (!playing && fullScreenPlayButton != null) {
                fullScreenPlayButton.requestFocus();
            } else if (playing && fullScreenPauseButton != null) {
                fullScreenPauseButton.requestFocus();
            }
        }
    }

    private void setButtonEnabled(boolean enabled, @Nullable View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        view.setVisibility(VISIBLE);
    }

    /**
     * Does nothing on an empty timeline or during an ad. A live window that cannot be seeked
     * always goes to the previous window when there is one; otherwise the current window restarts
     * at 0.
     */
    private void seekToPrevious(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, window);
        int previousWindowIndex = player.getPreviousWindowIndex();
        if (previousWindowIndex != C.INDEX_UNSET
                && (player.getCurrentPosition() <= PREVIOUS_RESTART_THRESHOLD_MS
                || (window.isDynamic && !window.isSeekable))) {
            seekTo(player, previousWindowIndex, C.TIME_UNSET);
        } else {
            seekTo(player, windowIndex, 0);
        }
    }

    /**
     * Moves to the next window's default position. With no next window, a dynamic window seeks to
     * its own default position, and a static one does nothing.
     */
    private void seekToNext(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        int nextWindowIndex = player.getNextWindowIndex();
        if (nextWindowIndex != C.INDEX_UNSET) {
            seekTo(player, nextWindowIndex, C.TIME_UNSET);
        } else if (timeline.getWindow(windowIndex, window).isDynamic) {
            seekTo(player, windowIndex, C.TIME_UNSET);
        }
    }

    /**
     * Only acts when the current window is seekable and the step is positive.
     */
    private void rewind(Player player) {
        if (player.isCurrentWindowSeekable() && rewindIncrementMs > 0) {
            seekByOffset(player, -rewindIncrementMs);
        }
    }

    private void fastForward(Player player) {
        if (player.isCurrentWindowSeekable() && fastForwardIncrementMs > 0) {
            seekByOffset(player, fastForwardIncrementMs);
        }
    }

    /**
     * Clicks the full-screen pause or play button, so the same listener path, including analytics,
     * handles the action. The hide timer restarts afterwards.
     */
    public void performPlayPauseClick() {
        Player player = this.player;
        if (player != null && player.isPlaying()) {
            fullScreenPauseButton.performClick();
        } else {
            fullScreenPlayButton.performClick();
        }
        resetHideTimeout();
    }

    /**
     * Clamps the target to 0 and, when known, the duration. At 3000 ms a 5000 ms rewind gives 0;
     * at 50000 of 60000 ms a 15000 ms fast forward gives 60000.
     */
    private void seekByOffset(Player player, long offsetMs) {
        long position = player.getCurrentPosition() + offsetMs;
        long duration = player.getDuration();
        if (duration != C.TIME_UNSET) {
            position = Math.min(position, duration);
        }
        position = Math.max(position, 0);
        seekTo(player, player.getCurrentWindowIndex(), position);
    }

    private void seekToPosition(Player player, long position) {
        long duration = player.getDuration();
        if (duration != C.TIME_UNSET) {
            position = Math.min(position, duration);
        }
        position = Math.max(position, 0);
        seekTo(player, player.getCurrentWindowIndex(), position);
    }

    /**
     * In multi-window mode it subtracts window durations until the position fits. With windows of
     * 60 s, 90 s and 30 s, 100000 ms maps to window 1 at 40000. 200000 ms goes past the end and
     * lands on the last window at 30000.
     */
    private void seekToTimeBarPosition(Player player, long positionMs) {
        int windowIndex;
        Timeline timeline = player.getCurrentTimeline();
        if (multiWindowTimeBarEnabled && !timeline.isEmpty()) {
            int windowCount = timeline.getWindowCount();
            windowIndex = 0;
            while (true) {
                long windowDurationMs = timeline.getWindow(windowIndex, window).getDurationMs();
                if (positionMs < windowDurationMs) {
                    break;
                } else if (windowIndex == windowCount - 1) {
                    positionMs = windowDurationMs;
                    break;
                }
                positionMs -= windowDurationMs;
                windowIndex++;
            }
        } else {
            windowIndex = player.getCurrentWindowIndex();
        }
        boolean dispatched = seekTo(player, windowIndex, positionMs);
        // When the dispatcher does not seek, progress is redrawn so the bar moves back to the real
        // position.
        if (!dispatched) {
            updateProgress();
        }
    }

    /**
     * Returns the dispatcher's result, which tells whether the seek was dispatched.
     */
    private boolean seekTo(Player player, int windowIndex, long positionMs) {
        return controlDispatcher.dispatchSeekTo(player, windowIndex, positionMs);
    }

    /**
     * Restores a hide that was pending while detached: hide now if the deadline has passed, or
     * post it for the remaining time. A visible overlay with no deadline starts a fresh timeout,
     * and updateAll redraws what was skipped while detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        } else if (isVisible()) {
            resetHideTimeout();
        }
        updateAll();
    }

    /**
     * Stops the progress refresh and hides the overlay, so nothing stays posted for a detached
     * view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        removeCallbacks(updateProgressAction);
        hide();
    }

    /**
     * A fully transparent overlay returns false, so touches go to views beneath it. Touch-down
     * cancels the hide and touch-up restarts it, so the controls stay up while a finger is down.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (getAlpha() == 0) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(hideAction);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            resetHideTimeout();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A handled media key is consumed here, before the children see it.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Returns true for every handled key with a player set, including ACTION_UP, so both halves of
     * the press are consumed. Fast forward and rewind act on each key-down, including
     * auto-repeats, while the other keys act only on the first press.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Player player = this.player;
        if (player == null || !isHandledKey(keyCode)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                fastForward(player);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                rewind(player);
            } else if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        controlDispatcher.dispatchSetPlayWhenReady(player, !player.getPlayWhenReady());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        controlDispatcher.dispatchSetPlayWhenReady(player, true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        controlDispatcher.dispatchSetPlayWhenReady(player, false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        seekToNext(player);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        seekToPrevious(player);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * True when playback is intended and possible: not ended, not idle, and play-when-ready set. A
     * buffering player that will play therefore shows pause.
     */
    private boolean shouldShowPauseButton() {
        Player player = this.player;
        return player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    /**
     * More than 100 windows counts as unknown, which limits the cost of the scan. Any window with
     * an unset duration also gives false.
     */
    private static boolean hasKnownWindowDurations(Timeline timeline, Timeline.Window window) {
        if (timeline.getWindowCount() > 100) {
            return false;
        }
        int windowCount = timeline.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            if (timeline.getWindow(i, window).durationUs == C.TIME_UNSET) {
                return false;
            }
        }
        return true;
    }

    private final class ComponentListener implements Player.EventListener,
            SeekBar.OnSeekBarChangeListener,
            OnClickListener {

        /**
         * Writes the player's current position, not the thumb position, into all three position
         * labels.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player == null) {
                return;
            }

            positionView.setText(Util.getStringForTime(formatBuilder, formatter, player.getCurrentPosition()));
            landscapePositionView.setText(Util.getStringForTime(formatBuilder, formatter, player.getCurrentPosition()));
            portraitPositionView.setText(Util.getStringForTime(formatBuilder, formatter, player.getCurrentPosition()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isScrubbing = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isScrubbing = false;
            // Converts the percentage back to ms, so a progress of 25 on a 180000 ms duration
            // seeks to 45000.
            seekToTimeBarPosition(player, player.getDuration() * seekBar.getProgress() / 100);

            if (dottingListener != null) {
                if (isFullScreen()) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "progress", "");
                } else {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videodetail", "progress", "");
                }
            }
        }

        /**
         * A state change can switch play and pause and start or stop the progress refresh.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButtons();
            updateProgress();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updateProgress();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            updateRepeatModeButtons();
            updateNavigationButtons();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            updateShuffleButton();
            updateNavigationButtons();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateNavigationButtons();
            updateTimeline();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateNavigationButtons();
            updateTimeline();
        }

        /**
         * Every click is ignored while no player is set. Next and previous only notify
         * preNextClickListener and analytics, and do not seek. The full-screen, back and
         * orientation listeners are called without a null check, so they must be set first.
         */
        @Override
        public void onClick(View view) {
            if (player == null) {
                return;
            }
            if (nextButton == view) {
                if (preNextClickListener != null) {
                    preNextClickListener.hide();
                }
                if (dottingListener != null) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "next", "");
                }
            } else if (previousButton == view) {
                if (preNextClickListener != null) {
                    preNextClickListener.show();
                }

                if (dottingListener != null) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "last", "");
                }
            } else if (fullScreenButton == view) {
                fullScreenClickListener.onClick(fullScreenButton);
            } else if (exitFullScreenButton == view) {
                backClickListener.onClick(exitFullScreenButton);
            } else if (backButton == view) {
                // Passes exitFullScreenButton as the source, so the back listener sees the same
                // view for both back buttons.
                backClickListener.onClick(exitFullScreenButton);
            } else if (orientationButton == view) {
                orientationClickListener.onClick(orientationButton);
            } else if (fullScreenOrientationButton == view) {
                orientationClickListener.onClick(fullScreenOrientationButton);
            } else if (playButton == view) {
                // An idle player is prepared first and an ended one restarts its window, then
                // playback is requested.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    if (playbackPreparer != null) {
                        playbackPreparer.preparePlayback();
                    }
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    seekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
                }
                controlDispatcher.dispatchSetPlayWhenReady(player, true);

                if (dottingListener != null) {
                    if (isFullScreen()) {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "play", "");
                    } else {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videodetail", "play", "");
                    }
                }
            } else if (pauseButton == view) {
                controlDispatcher.dispatchSetPlayWhenReady(player, false);
                if (dottingListener != null) {
                    if (isFullScreen()) {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "pause", "");
                    } else {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videodetail", "pause", "");
                    }
                }
            } else if (fullScreenPlayButton == view) {
                // Same play sequence as the inline play button, for the full-screen button.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    if (playbackPreparer != null) {
                        playbackPreparer.preparePlayback();
                    }
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    seekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
                }
                controlDispatcher.dispatchSetPlayWhenReady(player, true);

                if (dottingListener != null) {
                    if (isFullScreen()) {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "play", "");
                    } else {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videodetail", "play", "");
                    }
                }
            } else if (fullScreenPauseButton == view) {
                controlDispatcher.dispatchSetPlayWhenReady(player, false);

                if (dottingListener != null) {
                    if (isFullScreen()) {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "pause", "");
                    } else {
                        dottingListener.onEvent("sdj_newsdetail_player", "click", "videodetail", "pause", "");
                    }
                }
            }
        }
    }

    /**
     * Needs a player already set, because the speed and playing state are read from it. Full
     * screen shows the full-screen bar, orientation button and status row, and the download button
     * when a listener is set and showImmerse is true; the title gets 48/14/51 dp margins and 16 sp
     * text. Inline restores 12/6/12 dp margins and 14 sp text.
     */
    public void setFullScreenLayout(boolean isFullScreen, boolean showImmerse) {
        // The selected flag is the full-screen state that isFullScreen returns, and show, hide and
        // the analytics labels depend on it.
        fullScreenButton.setSelected(isFullScreen);
        if (isFullScreen) {
            setSpeedImageResource(player.getPlaybackParameters().speed);
            playButton.setVisibility(GONE);
            pauseButton.setVisibility(GONE);
            fullScreenPlayButton.setVisibility(player.isPlaying() ? GONE : VISIBLE);
            fullScreenPauseButton.setVisibility(player.isPlaying() ? VISIBLE : GONE);
            downloadButton.setVisibility(downloadClickListener != null && showImmerse ? View.VISIBLE : GONE);
            fullScreenBottomLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            fullScreenButton.setVisibility(INVISIBLE);
            orientationButton.setVisibility(VISIBLE);
            // In full screen, previous and next are hidden only when preNextClickListener is set.
            // In the inline layout they are always hidden.
            if (preNextClickListener != null) {
                previousButton.setVisibility(GONE);
                nextButton.setVisibility(GONE);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dpToPx(getContext(), 48);
            layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 14);
            layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 51);
            titleView.setLayoutParams(layoutParams);
            titleView.setTextSize(16);
            backButton.setVisibility(VISIBLE);
            batteryTimeLayout.setVisibility(VISIBLE);
            Date date = new Date(System.currentTimeMillis());
            timeView.setText(timeFormat.format(date));
            int batteryPower = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            batteryView.setPower(batteryPower);
        } else {
            playButton.setVisibility(player.isPlaying() ? GONE : VISIBLE);
            pauseButton.setVisibility(player.isPlaying() ? VISIBLE : GONE);
            downloadButton.setVisibility(GONE);
            fullScreenBottomLayout.setVisibility(GONE);
            fullScreenButton.setVisibility(VISIBLE);
            orientationButton.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            previousButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dpToPx(getContext(), 12);
            layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 6);
            layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 12);
            titleView.setLayoutParams(layoutParams);
            titleView.setTextSize(14);
            backButton.setVisibility(GONE);
            batteryTimeLayout.setVisibility(GONE);
        }

    }

    /**
     * Shows or hides the full-screen bottom bar together with the back button.
     */
    public void setFullScreenBottomLayoutVisible(boolean isVisible) {
        if (isVisible) {
            fullScreenBottomLayout.setVisibility(VISIBLE);
            backButton.setVisibility(VISIBLE);
        } else {
            fullScreenBottomLayout.setVisibility(GONE);
            backButton.setVisibility(GONE);
        }
    }

    public boolean isFullScreen() {
        return fullScreenButton.isSelected();
    }

    public View getPreImg() {
        return previousButton;
    }

    public View getNextImg() {
        return nextButton;
    }

    /**
     * Stores the gesture target and moves both bars to it as a percentage, so 30000 of 120000 ms
     * gives 25. Needs a player to be set.
     */
    public void setGestureProgress(int value) {
        pendingGesturePosition = value;
        if (player.getDuration() > 0) {
            progressBar.setProgress((int) (pendingGesturePosition * 100 / player.getDuration()));
            fullScreenProgressBar.setProgress((int) (pendingGesturePosition * 100 / player.getDuration()));
        }
    }

    public void setOnPreNextClickListener(PlayerCallbacks.VisibilityListener preNextClickListener) {
        this.preNextClickListener = preNextClickListener;
    }

    public void setDottingListener(PlayerCallbacks.PlayerControlListener dottingListener) {
        this.dottingListener = dottingListener;
    }

    /**
     * Whether this listener is set also decides if the download button appears in full screen and
     * if the full-screen bar shows buffered progress.
     */
    public void setOnDownloadClickListener(PlayerCallbacks.ClickListener listener) {
        this.downloadClickListener = listener;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        this.backClickListener = listener;
    }

    public void setOnFsClickListener(OnClickListener listener) {
        this.fullScreenClickListener = listener;
    }

    public void setOnOrientationClkListener(OnClickListener listener) {
        this.orientationClickListener = listener;
    }

    public void setOnSpeedClickListener(OnClickListener mListener) {
        this.speedClickListener = mListener;
    }

    /**
     * performClick runs the full pause path, including the analytics event.
     */
    public void clickPauseButton() {
        if (pauseButton == null)
            return;
        pauseButton.performClick();
    }

    /**
     * performClick runs the full play path, which prepares the player or restarts it when needed.
     */
    public void clickPlayButton() {
        if (playButton == null)
            return;
        playButton.performClick();
    }

    /**
     * Seeks to the current window's default position. Needs a player to be set.
     */
    public void restartCurrentWindow() {
        seekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
    }

    /**
     * Stops any animation on the download icon, clears its image, and shows the static download
     * background.
     */
    public void resetDownloadButton() {
        if (downloadButton != null) {
            downloadButton.clearAnimation();
            downloadButton.setImageDrawable(null);
            downloadButton.setBackgroundResource(R.drawable.ic_icon_get_app_white);
        }
    }

    public View getmDownBtn() {
        return downloadButton;
    }

    @SuppressWarnings("all")
    @SuppressLint("InlinedApi")
    private static boolean isHandledKey(int keyCode) {
        // The seven media keys that handleKeyEvent consumes. All other keys go to the normal
        // dispatch.
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

}
