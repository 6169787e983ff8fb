/*
 * Shows a Player's video and subtitles inside a FrameLayout and adds touch, lock, error,
 * end-of-video and menu overlays around a PlayerControlView. The constructor inflates the layout,
 * puts a TextureView at the back of the aspect-ratio content frame and connects every button to a
 * forwarding listener; setPlayer then attaches that surface and registers the inner PlayerListener
 * for state, video-size, first-frame, track and cue events. Touches go through onTouchEvent: a
 * single tap toggles the controller after a short delay, a fullscreen double tap seeks or toggles
 * play, and a drag changes position, brightness or volume, with the seek applied only when the
 * finger lifts. Speed, resolution and subtitle menus open a landscape list fragment or run a
 * caller-supplied runnable, depending on the activity's requested orientation. Call it on the main
 * thread, set a player before touch and speed features are used, and call release() and
 * releaseHdr() when done.
 */
package com.syrenor.videoplayer.exo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syrenor.videoplayer.R;
import com.syrenor.videoplayer.VolumeChangeObserver;
import com.syrenor.videoplayer.ui.CircleLoadingView;
import com.syrenor.videoplayer.ui.CommonGestureProgressView;
import com.syrenor.videoplayer.ui.CommonGestureVolumeView;
import com.syrenor.videoplayer.ui.DismissListener;
import com.syrenor.videoplayer.ui.PlayerCallbacks;
import com.syrenor.videoplayer.ui.PlaySpeedChoosePopupMenu;
import com.common.unit.ActionThrottle;
import com.common.unit.AlphaTouchBgTextView;
import com.common.unit.AlphaTouchImageView;
import com.common.unit.Analytics;
import com.common.unit.AppLog;
import com.common.unit.CancelableAnimator;
import com.common.unit.DebugSwitch;
import com.common.unit.DonutProgressView;
import com.common.unit.LiveTypeListener;
import com.common.unit.SubtitleItem;
import com.common.unit.thread.ThreadUtils;
import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.ControlDispatcher;
import com.google.android.exoplayer3.ExoPlaybackException;
import com.google.android.exoplayer3.ExoPlayer;
import com.google.android.exoplayer3.PlaybackParameters;
import com.google.android.exoplayer3.PlaybackPreparer;
import com.google.android.exoplayer3.Player;
import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.source.TrackGroupArray;
import com.google.android.exoplayer3.text.Cue;
import com.google.android.exoplayer3.text.TextOutput;
import com.google.android.exoplayer3.trackselection.TrackSelectionArray;
import com.google.android.exoplayer3.util.Assertions;
import com.google.android.exoplayer3.util.Log;
import com.google.android.exoplayer3.video.VideoDecoderGLSurfaceView;
import com.google.android.exoplayer3.video.VideoListener;
import com.dalvavex.utils.PluginViewUtils;

import app.video.DebugLog;
import com.common.unit.ScreenUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * A view for {@link Player} media playback. It displays video and subtitles, and displays
 * playback controls using a {@link PlayerControlView}.
 */
public class PlayerView extends FrameLayout {

    /**
     * Determines when the buffering view is shown. One of {@link #SHOW_BUFFERING_NEVER}, {@link
     * #SHOW_BUFFERING_WHEN_PLAYING} or {@link #SHOW_BUFFERING_ALWAYS}.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowBuffering {}

    /** The buffering view is never shown. */
    public static final int SHOW_BUFFERING_NEVER = 0;
    /** The buffering view is shown while buffering and playWhenReady is true. */
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    /** The buffering view is always shown while buffering. */
    public static final int SHOW_BUFFERING_ALWAYS = 2;

    public static final String CAPTIONS_LABEL = "Captions";
    public static final String PLAYBACK_SPEED_LABEL = "Playback Speed";
    public static final String SHARED_PREFERENCE_NAME = "video_player_shared_preference";

    /**
     * Every volume read, write and mute in this view uses the music stream, so gesture volume and
     * the mute methods act on the stream that media playback uses.
     */
    private static final int AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    /**
     * Sentinel for gesturePendingPosition meaning no drag seek is waiting; while any other value
     * is held, controller progress updates no longer move the lite progress bar or reach the
     * external progress listener.
     */
    private static final int NO_POSITION = -1;
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_VOLUME = 2;
    private static final int GESTURE_BRIGHTNESS = 4;

    /**
     * Keeps currentVolume in step with volume changes made outside this view; the constructor
     * registers its receiver and release() unregisters it.
     */
    VolumeChangeObserver volumeObserver;
    AudioManager audioManager;

    /**
     * Receives the TextureView frame grabbed when the controller's photo button is pressed; the
     * callback runs on the UI thread, right after playback is paused.
     */
    public PhotoCaptureListener photoCaptureListener;
    public VideoCutListener videoCutListener;
    public FirstFrameListener firstFrameListener;
    public PlayEndListener playEndListener;

    private final Context context;
    /**
     * One object serves as player listener, video listener, text output and controller visibility
     * listener, so setPlayer can remove it from each source of a previous player in one pass.
     */
    private final PlayerListener playerListener;
    @Nullable
    private final AspectRatioFrameLayout contentFrame;
    @Nullable
    private final ImageView shutterView;
    @Nullable
    private final View videoSurfaceView;
    @Nullable
    private final CircleLoadingView bufferingLoadingView;
    @Nullable
    private final PlayerControlView controllerView;
    /**
     * Thin progress bar on a 0–100 scale, fed by the controller's progress callback and, during a
     * horizontal drag, by the drag target.
     */
    private ProgressBar liteProgressBar;

    private View.OnClickListener backClickListener;
    private PlayerControlView.ProgressUpdateListener progressUpdateListener;

    // Set on touch down and still pending when the finger is lifted without moving.
    private boolean tapPending;

    // Touch gestures
    private float touchDownX;
    /**
     * touchDownX and touchDownY hold the raw screen coordinates of the last ACTION_DOWN; drags are
     * measured from them, and touchDownX also picks the screen third for double taps and vertical
     * drags.
     */
    private float touchDownY;
    private long touchDownTime;
    private float gestureStartX;
    private float gestureStartY;
    /**
     * Platform touch slop in pixels; moving beyond it on either axis turns a touch into a drag, so
     * the tap path is skipped on release.
     */
    private int touchSlop;
    /**
     * Last known stream volume, updated by the observer and by adjustVolume, so setStreamVolume is
     * only called when the drag produces a different value.
     */
    private int currentVolume;
    private int maxVolume;
    /**
     * startVolume, startProgressPercent and startBrightness are snapshots taken at ACTION_DOWN;
     * every move recomputes the new value from them and the total drag distance, not from the
     * previous move.
     */
    private int startVolume;
    private int startProgressPercent;
    private int startBrightness;
    private int gestureType;
    /**
     * Window brightness on the 0–255 scale; it starts from the system setting and afterwards holds
     * the last value a brightness drag applied.
     */
    private int brightness = -1;
    private final boolean unusedFlag = false;
    /**
     * Drag-seek target in milliseconds, or NO_POSITION; ACTION_UP seeks to it and resets it.
     */
    private int gesturePendingPosition = NO_POSITION;
    private CommonGestureVolumeView volumeGestureView;
    private CommonGestureVolumeView brightnessGestureView;
    private CommonGestureProgressView progressGestureView;
    /**
     * Largest gap in milliseconds between two tap releases for the second release to count as a
     * double tap.
     */
    private final int doubleTapWindowMs = 200;
    private long lastTapMillis;
    /**
     * Number of chained double taps; each one adds 15 seconds to the pending seek, and while it is
     * non-zero the delayed single click is dropped and horizontal drags are ignored.
     */
    private int tapCount = 0;
    private boolean gestureMoved = false;

    // HDR
    private VideoComposeController hdrComposer;
    /**
     * hdrOn is the user-facing HDR toggle; hdrComposer is built on the first
     * setPlayControlsVisible call and cleared by releaseHdr, and pause, resume and size changes
     * reach it only while it exists.
     */
    private boolean hdrOn = false;

    // Applies the accumulated double tap seek once the taps stop.
    private final Runnable gestureHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 600 ms after the last double tap on an outer third, so the whole chain is
            // applied as one seek.
            progressGestureView.setVisibility(GONE);
            // Left third seeks back; this runnable is only posted for taps outside the middle
            // third, so every other case here is a right-third tap and seeks forward.
            if (touchDownX < getWidth() / 3) {
                seekBackward();
            } else {
                seekForward();
            }
            tapCount = 0;
            removeCallbacks(PlayerView.this.gestureHideRunnable);
            PlayerView.this.controllerView.hide();
        }
    };

    /**
     * The skip buttons set tapCount to 1 first because seekBackward and seekForward move by
     * tapCount times 15 seconds, so one press moves exactly 15 seconds.
     */
    private final View.OnClickListener rewindClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            tapCount = 1;
            seekBackward();
        }
    };
    private final View.OnClickListener forwardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            tapCount = 1;
            seekForward();
        }
    };

    /**
     * While true, onTouchEvent consumes every touch without acting on it; only the lock overlay
     * and unlock image respond.
     */
    private boolean locked = false;
    /**
     * How long the unlock image stays visible after the lock is engaged or the overlay is tapped;
     * a new tap restarts the timer.
     */
    private final int unlockTimeoutMs = 3000;
    private final Runnable hideUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            unlockImage.setVisibility(GONE);
        }
    };

    private View coverView;
    private SharedPreferences sharedPreferences;
    private CircleLoadingView loadingView;
    private PlayerCallbacks.ClickListener downloadListener;
    private PlayerCallbacks.PlayerControlListener dottingListener;

    @Nullable
    private Player player;
    /** The texture view this view has set on the player, while it is set. */
    @Nullable
    private View playerTextureView;
    @Nullable
    private PlayerControlView.VisibilityListener controllerVisibilityListener;
    /**
     * When true, player changes leave the shutter as it is instead of covering the last frame; see
     * updateShutterVisibility.
     */
    private boolean keepContentOnPlayerReset;
    /**
     * Rotation in degrees last reported by onVideoSizeChanged; while it is non-zero,
     * playerListener is also a layout listener on the TextureView so each resize reapplies the
     * transform.
     */
    private int textureViewRotation;
    /**
     * One of the SHOW_BUFFERING_ values; updateBuffering reads it together with the playback state
     * and playWhenReady.
     */
    private int showBuffering;
    /**
     * Auto-hide delay handed to the controller each time it is shown for a timeout; 0 would keep
     * it up until it is hidden.
     */
    private int controllerShowTimeoutMs;
    /**
     * When false, a tap on a visible controller leaves it up, and the content description offers
     * no hide action.
     */
    private boolean controllerHideOnTouch;
    /**
     * When true, the controller stays up with no timeout while the player is idle or ended.
     */
    private boolean controllerAutoShow;
    /**
     * When true and an ad is playing with playWhenReady, the controller is hidden and key or touch
     * requests do not show it.
     */
    private boolean controllerHideDuringAds;
    /**
     * Only the flag is checked before use; isControllerEnabled also asserts that the controller
     * view exists whenever the flag is true.
     */
    private boolean useController;

    private RelativeLayout lockOverlay;
    private ImageView unlockImage;
    private RelativeLayout errorOverlay;
    private TextView errorTextView;
    private TextView errorHintTextView;
    private TextView resolutionTextView;
    private ImageView exitFullIcon;
    private TextView fullSpeedText;
    private TextView fullResolutionText;
    private ImageView fullSubtitleIcon;
    private FrameLayout endLayout;
    private FrameLayout nextPlayLayout;
    private TextView nextVideoTitleView;
    private ImageView replayImage;
    private DonutProgressView nextProgressView;
    private TextView liveMarkView;
    private TextView liveMarkFullView;
    private SubtitleView subtitleView;

    private LottieAnimationView hdrAnimation;
    private View hdrLine;
    private AlphaTouchImageView hdrButton;
    private View fakePlayerView;

    private View.OnClickListener audioClickListener;
    private View.OnClickListener moreClickListener;

    // Resolution
    private View.OnClickListener resolutionClickListener;
    private ResolutionSelectListener resolutionSelectListener;
    /**
     * Index of the active resolution as given to setResolution; resetSelection sets it to -1
     * between videos, and it preselects the landscape resolution list.
     */
    private int resolutionIndex;
    private List<String> resolutionNames;
    private List<SubtitleItem> resolutionItems;
    /**
     * Labels shown by the landscape resolution list; it starts as an empty list so the list can be
     * built before any data is set.
     */
    private List<String> resolutionOptions = new ArrayList<>();
    private boolean resolutionEnabled = false;
    private LandscapeVideoListFragment resolutionFragment;

    // Subtitle
    private String subtitleText;
    private boolean subtitleEnabled = false;
    /**
     * Subtitle choices; setSubtitlesDataList inserts an off entry at index 0 of a non-empty list,
     * so selection index 0 means subtitles off.
     */
    private List<SubtitleItem> subtitleList;
    /**
     * Index into subtitleList for the current choice; getters catch an out-of-range index and
     * return an empty string.
     */
    private int subtitleSelectIndex;
    private LandscapeVideoListFragment subtitleFragment;
    private Runnable subtitleRunnable;
    private ResolutionSelectListener subtitleSelectListener;

    // Speed
    private PlaySpeedChoosePopupMenu speedPopupMenu;
    /**
     * Speeds offered by both speed menus, filled in ascending order by the constructor; 1.0 sits
     * at index 3, which getIndexSpeed also returns for unknown speeds.
     */
    private final List<Float> speedData = new ArrayList<>();
    /**
     * Speed chosen through setSpeed, applied by applySpeed, and reset to 1 by resetSelection.
     */
    private float speed = 1.0F;
    private View.OnClickListener fullSpeedClickListener;
    private LandscapeVideoListFragment speedFragment;
    private Runnable speedRunnable;

    // Next play
    private NextPlayListener nextStartListener;
    /**
     * Length of the auto-next countdown; when the animation ends, playNext starts the next video.
     */
    private final int nextCountdownMs = 6000;
    /**
     * The running countdown animator, or null; cancelNextCountdown marks it cancelled and drops
     * it.
     */
    private CancelableAnimator nextAnimator;
    private String nextVideoTitle;
    private String nextVideoId;

    private PlayerErrorListener errorListener;
    /**
     * When true, drag gestures and double taps are ignored, and setLiveStreaming has hidden or
     * switched the seek, speed and download controls.
     */
    private boolean liveStreaming = false;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the whole view tree: inflates the layout, connects every button to its forwarding
     * listener, creates the TextureView, reads the volume and brightness baselines, and configures
     * the controller, whose defaults are set last.
     */
    public PlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The speed list is filled before the edit-mode return, so it is complete even in layout
        // previews.
        speedData.add(0.25F);
        speedData.add(0.5F);
        speedData.add(0.75F);
        speedData.add(1.0F);
        speedData.add(1.25F);
        speedData.add(1.5F);
        speedData.add(1.75F);
        speedData.add(2.0F);

        this.context = context;
        playerListener = new PlayerListener();

        // In layout previews the final fields stay null and only a placeholder image is added;
        // nothing after this return runs.
        if (isInEditMode()) {
            contentFrame = null;
            shutterView = null;
            videoSurfaceView = null;
            bufferingLoadingView = null;
            controllerView = null;
            addView(new ImageView(context));
            return;
        }

        // Inflates straight into this FrameLayout; every findViewById below relies on ids from
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);

        // One listener serves all four back buttons; it reads the field at click time, so
        // setOnBackClickListener can change the target after construction.
        View.OnClickListener backClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerView.this.backClickListener == null) {
                    return;
                }
                PlayerView.this.backClickListener.onClick(v);
            }
        };
        findViewById(R.id.exo_back_a).setOnClickListener(backClickListener);
        findViewById(R.id.exo_back_b).setOnClickListener(backClickListener);
        findViewById(R.id.exo_back_c).setOnClickListener(backClickListener);
        findViewById(R.id.exo_back_d).setOnClickListener(backClickListener);

        lockOverlay = findViewById(R.id.lockOutRLayout);
        // A tap anywhere on the lock overlay only toggles the unlock image and never reaches the
        // player.
        lockOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUnlockButton();
            }
        });

        unlockImage = findViewById(R.id.unlock_image);
        // Tapping the unlock image ends the lock: hideController clears the flag, hides the
        // overlay and shows the controller again.
        unlockImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideController();
            }
        });
        View lockImage = findViewById(R.id.lock_image_full);
        lockImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockControls();
            }
        });

        errorOverlay = findViewById(R.id.errorOutRLayout);
        // An empty listener makes the error overlay consume clicks, so touches do not pass to the
        // player view behind it.
        errorOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Pixel sizes for the error button and live badges, converted from 6dp and 24dp.
        int margin6 = DebugSwitch.dp2px(getContext(), 6);
        int iconWidth = DebugSwitch.dp2px(getContext(), 24);
        errorTextView = findViewById(R.id.errorTv);
        errorHintTextView = findViewById(R.id.errorHintTv);

        // The refresh icon is bounded to a 24dp square and placed left of the error text with 6dp
        // between them, on a rounded background.
        Drawable errorTextViewDrawable = ContextCompat.getDrawable(getContext(), R.drawable.svg_icon_refresh);
        errorTextView.setCompoundDrawablePadding(margin6);
        errorTextViewDrawable.setBounds(0, 0, iconWidth, iconWidth);
        errorTextView.setCompoundDrawables(errorTextViewDrawable, null, null, null);
        Drawable bg = DebugSwitch.createRoundRectDrawable(0xFFFF9800, margin6);
        errorTextView.setBackground(bg);
        int textWidth = DebugSwitch.getTextWidth(errorTextView.getText().toString(), errorTextView.getPaint());
        int width = DebugSwitch.dp2px(getContext(), 105);
        // Center the icon and text inside the button.
        int paddingLeft = (width - textWidth - iconWidth - 2 * margin6) / 2;
        // Only the left padding is set. At one pixel per dp, with text 50px wide: (105 - 50 - 24 -
        // 12) / 2 = 9px.
        errorTextView.setPadding(paddingLeft, 0, 0, 0);
        // The normal and fullscreen audio-only buttons both forward to audioClickListener, which
        // is read at click time and may be null.
        View audioBtn = findViewById(R.id.exo_audio_only);
        audioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerView.this.audioClickListener != null) {
                    PlayerView.this.audioClickListener.onClick(v);
                }
            }
        });
        audioBtn = findViewById(R.id.exo_audio_only_full);
        audioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerView.this.audioClickListener != null) {
                    PlayerView.this.audioClickListener.onClick(v);
                }
            }
        });

        // Forwards to moreClickListener if one is set; clicks are dropped otherwise.
        View moreBtn = findViewById(R.id.exo_more);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerView.this.moreClickListener != null) {
                    PlayerView.this.moreClickListener.onClick(v);
                }
            }
        });

        // The four 15-second skip buttons share two listeners, one per direction, in both normal
        // and fullscreen layouts.
        findViewById(R.id.exo_prev15_sec).setOnClickListener(rewindClickListener);
        findViewById(R.id.exo_full_prev15_sec).setOnClickListener(rewindClickListener);
        findViewById(R.id.exo_next15_sec).setOnClickListener(forwardClickListener);
        findViewById(R.id.exo_full_next15_sec).setOnClickListener(forwardClickListener);

        resolutionTextView = findViewById(R.id.exo_resolution);
        // Gives the resolution label a transparent rounded background with a white stroke, passing
        // res_c_h (8dp) and res_v_h (2dp) to the drawable factory.
        final int res_c_h = DebugSwitch.dp2px(context, 8);
        final int res_v_h = DebugSwitch.dp2px(context, 2);
        ((AlphaTouchBgTextView) resolutionTextView).setSelfBackground(
                DebugSwitch.createStrokeRoundRectDrawable(Color.TRANSPARENT, res_c_h, res_v_h, Color.WHITE));
        resolutionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerView.this.resolutionClickListener != null) {
                    PlayerView.this.resolutionClickListener.onClick(v);
                }
            }
        });
        exitFullIcon = findViewById(R.id.exit_full_floatingW);

        // The fullscreen speed, resolution and subtitle labels open their menus directly; each
        // menu picks a landscape list or a fallback by the activity's requested orientation.
        fullSpeedText = findViewById(R.id.full_screen_speed_text);
        fullSpeedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedMenu();
            }
        });

        fullResolutionText = findViewById(R.id.full_screen_resolution);
        fullResolutionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showResolutionMenu();
            }
        });

        fullSubtitleIcon = findViewById(R.id.full_screen_subtitle);
        fullSubtitleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleMenu();
            }
        });

        // End-of-video layout: the replay image restarts the video and the countdown ring starts
        // the next one when tapped.
        endLayout = findViewById(R.id.exo_end_layouyt);
        nextPlayLayout = findViewById(R.id.exo_nextPlay_out);
        nextVideoTitleView = findViewById(R.id.next_video_title);
        replayImage = findViewById(R.id.exo_rePlay);
        nextProgressView = findViewById(R.id.exo_nextPlay_progress);
        // An empty listener makes the end layout consume clicks so they do not reach the player
        // view.
        endLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        replayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
            }
        });
        nextProgressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });

        // Both live badges share one translucent rounded background and a red dot bounded to 6dp
        // square as their left compound drawable.
        liveMarkView = findViewById(R.id.live_mark);
        liveMarkFullView = findViewById(R.id.live_mark_full);
        Drawable d1 = DebugSwitch.createRoundRectDrawable(0x61000000, DebugSwitch.dp2px(getContext(), 2));
        Drawable d2 = DebugSwitch.createRoundRectDrawable(0xFFF44436, DebugSwitch.dp2px(getContext(), 3));
        d2.setBounds(0, 0, margin6, margin6);
        liveMarkView.setCompoundDrawablePadding(margin6);
        liveMarkView.setCompoundDrawables(d2, null, null, null);
        liveMarkView.setBackground(d1);
        liveMarkFullView.setCompoundDrawables(d2, null, null, null);
        liveMarkFullView.setCompoundDrawablePadding(margin6);
        liveMarkFullView.setBackground(d1);
        // This view takes focus only when none of its children wants it, so D-pad focus goes to
        // controller buttons first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Seeds brightness from the system setting, so the first brightness drag starts from the
        // current screen level.
        brightness = getCurSystemBrightnessValue();

        // Content frame.
        contentFrame = findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            applyResizeMode(contentFrame, 0);
        }
        subtitleView = findViewById(R.id.exo_subtitles);
        if (subtitleView != null) {
            subtitleView.setUserDefaultStyle();
            subtitleView.setUserDefaultTextSize();
        }

        // Shutter view.
        shutterView = findViewById(R.id.exo_shutter);

        // Create a texture view and insert it into the content frame, if there is one.
        if (contentFrame != null) {
            // The TextureView fills the content frame and is added at index 0, so it lies beneath
            // every other child of the frame.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoSurfaceView = new TextureView(context);
            videoSurfaceView.setLayoutParams(params);
            contentFrame.addView(videoSurfaceView, 0);
        } else {
            videoSurfaceView = null;
        }

        bufferingLoadingView = null;
        if (bufferingLoadingView != null) {
            bufferingLoadingView.setVisibility(GONE);
            bufferingLoadingView.stop();
        }
        // Default buffering policy: the spinner shows only while buffering with playWhenReady set.
        showBuffering = SHOW_BUFFERING_WHEN_PLAYING;

        liteProgressBar = findViewById(R.id.news_video_player_lite_progress);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Registers a volume receiver at construction; release() must be called to unregister it.
        volumeObserver = new VolumeChangeObserver(context);
        volumeObserver.registerReceiver();
        volumeObserver.setListener(new VolumeChangeObserver.Companion.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                currentVolume = volume;
            }
        });
        // The AudioManager comes from the application context; the maximum and starting volume are
        // read once, after which the observer keeps currentVolume current.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AUDIO_STREAM);
        currentVolume = audioManager.getStreamVolume(AUDIO_STREAM);

        controllerView = findViewById(R.id.exo_controller);
        // Maps player progress to the lite bar as a percentage, e.g. position 30000 and buffered
        // 60000 of duration 120000 give 25 and 50; updates are ignored entirely while a drag seek
        // is pending.
        controllerView.setProgressUpdateListener(new PlayerControlView.ProgressUpdateListener() {
            @Override
            public void onProgressUpdate(long position, long bufferedPosition) {
                if (gesturePendingPosition != NO_POSITION) {
                    return;
                }
                liteProgressBar.setProgress((int) (position * 100 / player.getDuration()));
                liteProgressBar.setSecondaryProgress((int) (100 * bufferedPosition / player.getDuration()));
                // The external progress listener is skipped together with the bar while a drag
                // seek is pending, so callers only see real positions.
                if (progressUpdateListener != null) {
                    progressUpdateListener.onProgressUpdate(position, bufferedPosition);
                }
            }
        });
        controllerView.addVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (PlayerView.this.controllerView.isFullScreen()) {
                    liteProgressBar.setVisibility(INVISIBLE);
                } else {
                    liteProgressBar.setVisibility(PlayerView.this.controllerView.isVisible() ? INVISIBLE : INVISIBLE);
                }
            }
        });
        // ActionThrottle limits how often presses act; the frame is read from the TextureView on a
        // background thread and handed over on the UI thread, where playback is paused before the
        // listener runs.
        controllerView.setOnPhotoClickListener(new PlayerControlView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v) {
                if (!ActionThrottle.getInstance().tryAcquire()) {
                    return;
                }
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (videoSurfaceView == null || !(videoSurfaceView instanceof TextureView)) {
                            return;
                        }
                        final Bitmap bitmap = ((TextureView) videoSurfaceView).getBitmap();
                        if (bitmap == null) {
                            return;
                        }
                        // With no photo listener set, the captured bitmap is dropped and playback
                        // is not paused.
                        if (photoCaptureListener != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    controllerView.clickPauseButton();
                                    photoCaptureListener.onPhotoCaptured("", bitmap);
                                }
                            });
                        }
                    }
                });
            }
        });
        // Same capture flow as the photo button, delivered to videoCutListener instead.
        controllerView.setOnVideoCutClickListener(new PlayerControlView.OnVideoCutClickListener() {
            @Override
            public void onVideoCutClick(View v) {
                if (!ActionThrottle.getInstance().tryAcquire()) {
                    return;
                }
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (videoSurfaceView == null || !(videoSurfaceView instanceof TextureView)) {
                            return;
                        }
                        final Bitmap bitmap = ((TextureView) videoSurfaceView).getBitmap();
                        if (bitmap == null) {
                            return;
                        }
                        if (videoCutListener != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    controllerView.clickPauseButton();
                                    videoCutListener.onVideoCut("", bitmap);
                                }
                            });
                        }
                    }
                });
            }
        });
        hdrAnimation = findViewById(R.id.lottieHdr);
        hdrLine = findViewById(R.id.vHdrLine);
        hdrButton = findViewById(R.id.tvRender);
        fakePlayerView = findViewById(R.id.viewPlayerFake);
        // The HDR button is always visible; each press toggles HDR, and the first press also
        // builds the composer.
        hdrButton.setVisibility(VISIBLE);
        hdrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayControlsVisible(true);
            }
        });
        // Every size change of the content frame rebinds the HDR composer's output surface at the
        // new size.
        contentFrame.setOnSizeChangedInf(new AspectRatioFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                onContentSizeChanged(width, height);
            }
        });
        setupSpeedMenu();

        // Controller defaults: 3-second auto-hide, hide on tap, stay up while idle or ended, and
        // hidden during ads.
        controllerShowTimeoutMs = controllerView != null ? 3000 : 0;
        controllerHideOnTouch = true;
        controllerAutoShow = true;
        controllerHideDuringAds = true;
        useController = controllerView != null;
        updateContentDescription();

        // playerListener keeps the content description in step with the controller's visibility.
        if (controllerView != null) {
            controllerView.addVisibilityListener(playerListener);
        }
    }

    public void showBackButton() {
        // exo_back_d is also the back button setControlsEnabled shows while the controls are
        // disabled.
        ImageView backIcon = findViewById(R.id.exo_back_d);
        backIcon.setVisibility(VISIBLE);
    }

    public ProgressBar getLiteProgressBar() {
        return liteProgressBar;
    }

    public PlayerControlView getControllerView() {
        return controllerView;
    }

    public void setOnPhotoCallbackListener(PhotoCaptureListener listener) {
        photoCaptureListener = listener;
    }

    public void setOnVideoCutCallbackListener(VideoCutListener listener) {
        videoCutListener = listener;
    }

    /**
     * Unregisters the volume receivers of this view and of the controller; the HDR composer is
     * released separately by releaseHdr.
     */
    public void release() {
        if (volumeObserver != null) {
            volumeObserver.unregisterReceiver();
        }
        if (controllerView != null) {
            controllerView.releaseVolumeObserver();
        }
    }

    public void setExitFullScreenVisible(boolean visible) {
        if (controllerView != null) {
            controllerView.setExitFullScreenVisible(visible);
        }
    }

    /**
     * Switches the view targeted by a given {@link Player}.
     *
     * @param player The player whose target view is being switched.
     * @param oldPlayerView The old view to detach from the player.
     * @param newPlayerView The new view to attach to the player.
     */
    public static void swapPlayer(
            Player player, @Nullable PlayerView oldPlayerView, @Nullable PlayerView newPlayerView) {
        // The new view is attached before the old one is detached; passing the same view twice, or
        // null twice, does nothing.
        if (oldPlayerView == newPlayerView) {
            return;
        }
        if (newPlayerView != null) {
            newPlayerView.setPlayer(player);
        }
        if (oldPlayerView != null) {
            oldPlayerView.setPlayer(null);
        }
    }

    /** Returns the player currently set on this view, or null if no player is set. */
    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * Sets the {@link Player} to use. Only players which are accessed on the main thread are
     * supported.
     *
     * @param player The {@link Player} to use, or {@code null} to detach the current player.
     */
    public void setPlayer(@Nullable Player player) {
        // Throws off the main thread, or for a player whose application looper is not the main
        // looper.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(
                player == null || player.getApplicationLooper() == Looper.getMainLooper());
        if (this.player == player) {
            return;
        }
        // Detaching the previous player removes playerListener and, for an ExoPlayer with video
        // and text components, clears the surface and the cue output too.
        if (this.player != null) {
            this.player.removeListener(playerListener);
            @Nullable ExoPlayer.VideoComponent oldVideoComponent = this.player instanceof ExoPlayer ? ((ExoPlayer) this.player).getVideoComponent() : null;
            if (oldVideoComponent != null) {
                oldVideoComponent.removeVideoListener(playerListener);
                View videoSurfaceView = this.videoSurfaceView;
                if (videoSurfaceView instanceof TextureView) {
                    // Clearing the texture also clears playerTextureView, so reattachSurface sees
                    // the surface as no longer held.
                    oldVideoComponent.clearVideoTextureView((TextureView) videoSurfaceView);
                    playerTextureView = null;
                } else if (videoSurfaceView instanceof VideoDecoderGLSurfaceView) {
                    oldVideoComponent.clearVideoSurfaceView((SurfaceView) videoSurfaceView);
                } else if (videoSurfaceView instanceof SurfaceView) {
                    oldVideoComponent.clearVideoSurfaceView((SurfaceView) videoSurfaceView);
                }
            }
            @Nullable ExoPlayer.TextComponent oldTextComponent = this.player instanceof ExoPlayer ? ((ExoPlayer) this.player).getTextComponent() : null;
            if (oldTextComponent != null) {
                oldTextComponent.removeTextOutput(playerListener);
            }
        }
        // The field is set before the controller and update calls below, because they read it.
        this.player = player;
        if (isControllerEnabled()) {
            controllerView.setPlayer(player);
        }
        if (subtitleView != null) {
            // Drops cues left over from the previous player.
            subtitleView.setCues(null);
        }
        updateBuffering("setPlayer");
        updatePlayerState();
        // With waitForRender true, the shutter closes whenever the new player already has tracks,
        // unless content is kept on reset.
        updateShutterVisibility(true);
        if (player != null) {
            // Attaches the TextureView and registers for video size, first-frame and cue events; a
            // player that is not an ExoPlayer gets only the plain listener.
            @Nullable ExoPlayer.VideoComponent newVideoComponent = player instanceof ExoPlayer ? ((ExoPlayer) player).getVideoComponent() : null;
            if (newVideoComponent != null) {
                View videoSurfaceView = this.videoSurfaceView;
                if (videoSurfaceView instanceof TextureView) {
                    newVideoComponent.setVideoTextureView((TextureView) videoSurfaceView);
                playerTextureView = videoSurfaceView;
                    playerTextureView = videoSurfaceView;
                } else if (videoSurfaceView instanceof VideoDecoderGLSurfaceView) {
                    newVideoComponent.setVideoSurfaceView(
                            (VideoDecoderGLSurfaceView) videoSurfaceView);
                } else if (videoSurfaceView instanceof SurfaceView) {
                    newVideoComponent.setVideoSurfaceView((SurfaceView) videoSurfaceView);
                }
                newVideoComponent.addVideoListener(playerListener);
            }
            @Nullable ExoPlayer.TextComponent newTextComponent = player instanceof ExoPlayer ? ((ExoPlayer) player).getTextComponent() : null;
            if (newTextComponent != null) {
                newTextComponent.addTextOutput(playerListener);
            }
            player.addListener(playerListener);
        } else {
            // With no player, showController is called, which passes straight to
            // controllerView.hide().
            showController();
        }
    }

    public boolean reattachSurface() {
        if (videoSurfaceView == null) {
            return false;
        }
        // Returns false with no surface, or when a SimpleExoPlayer already holds this TextureView;
        // otherwise it hands the surface over and returns true, even if the player has no video
        // component.
        if (player instanceof SimpleExoPlayer && playerTextureView == videoSurfaceView) {
            return false;
        }
        @Nullable ExoPlayer.VideoComponent newVideoComponent = this.player instanceof ExoPlayer ? ((ExoPlayer) this.player).getVideoComponent() : null;
        if (newVideoComponent != null) {
            View videoSurfaceView = this.videoSurfaceView;
            if (videoSurfaceView instanceof TextureView) {
                newVideoComponent.setVideoTextureView((TextureView) videoSurfaceView);
                playerTextureView = videoSurfaceView;
            } else if (videoSurfaceView instanceof VideoDecoderGLSurfaceView) {
                newVideoComponent.setVideoSurfaceView(
                        (VideoDecoderGLSurfaceView) videoSurfaceView);
            } else if (videoSurfaceView instanceof SurfaceView) {
                newVideoComponent.setVideoSurfaceView((SurfaceView) videoSurfaceView);
            }
            newVideoComponent.addVideoListener(playerListener);
        }
        return true;
    }

    /** Takes the surface from the player while the view is in the background. */
    public void pauseSurface() {
        // Only a TextureView is detached; clearing playerTextureView lets the check in
        // reattachSurface pass when resumeSurface runs.
        if (player != null && videoSurfaceView instanceof TextureView) {
            player.clearVideoTextureView((TextureView) videoSurfaceView);
            playerTextureView = null;
        }
    }

    /** Gives the surface back to the player (see pauseSurface). */
    public void resumeSurface() {
        // With no player nothing is attached; a later setPlayer attaches the surface instead.
        if (player != null) {
            reattachSurface();
        }
    }

    public boolean isHdrOn() {
        return hdrOn;
    }

    /**
     * Sets up the HDR composer on first use; if {@code turn} is true, toggles HDR and plays the
     * switch animation when HDR gets enabled.
     */
    public void setPlayControlsVisible(boolean turn) {
        // hdrOn flips before any setup; if building the composer throws, it is flipped back. All
        // exceptions are logged and swallowed.
        try {
            // Only a call with turn set flips the toggle; a setup-only call leaves hdrOn as it is.
            if (turn) {
                hdrOn = !hdrOn;
            }
            // Any exception here, such as a failed cast when the player is not a SimpleExoPlayer,
            // goes to the catch block below.
            int widthContentFrame = contentFrame.getWidth();
            int videoSurfaceViewWidth = videoSurfaceView.getWidth();
            int videoSurfaceViewHeight = videoSurfaceView.getHeight();
            DebugLog.logDebug("mtest", "initVideoComposer videoComposer: " + hdrComposer + "  widthContentFrame: " + widthContentFrame);
            if (hdrComposer == null) {
                // The composer's input size is the video format's size, and its output surface is
                // bound at the TextureView's current size; onContentSizeChanged rebinds it later.
                int width = ((SimpleExoPlayer) getPlayer()).getVideoFormat().width;
                int height = ((SimpleExoPlayer) getPlayer()).getVideoFormat().height;
                hdrComposer = new VideoComposeController();
                hdrComposer.initialize(context, (SimpleExoPlayer) getPlayer(), width, height, width, height);
                hdrComposer.addDefaultEffects();
                hdrComposer.bindSurface(true, (TextureView) videoSurfaceView, videoSurfaceViewWidth, videoSurfaceViewHeight);
                DebugLog.logDebug("mtest", "initVideoComposer w: " + getWidth() + " h: " + getHeight() + " sw: " + videoSurfaceViewWidth + " sh: " + videoSurfaceViewHeight);
                hdrComposer.attachPlayer();
                // A setup-only call stops after building the composer, with no icon change or
                // animation.
                if (!turn) {
                    return;
                }
                hdrButton.setImageResource(R.drawable.ic_icon_hdr_on);
            } else {
                // The HDR state reaches the composer only once its effects are set up;
                // onRenderedFirstFrame calls this method again for that.
                if (hdrComposer.getEffectCount() > 0) {
                    // Pushes the current toggle to the composer once it has effects; later calls
                    // after the first frame repeat this.
                    hdrComposer.enableEffects(hdrOn);
                }
                // A setup-only call just pushes the state; switching off only swaps the icon, and
                // only switching on goes on to the animation.
                if (!turn) {
                    return;
                } else if (!hdrOn) {
                    hdrButton.setImageResource(R.drawable.ic_icon_hdr);
                    return;
                } else {
                    hdrButton.setImageResource(R.drawable.ic_icon_hdr_on);
                }
            }
            boolean landscape;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DebugLog.logDebug("mtest", " landscape");
                landscape = true;
            } else {
                DebugLog.logDebug("mtest", " portrait");
                landscape = false;
            }
            // If showHdrAnimation returns true, the fullscreen bottom bar is hidden at once; the
            // finish callback hides the controller and brings the bar back 300 ms later.
            boolean convertFinish = hdrComposer.showHdrAnimation(hdrAnimation, hdrLine, videoSurfaceViewWidth, landscape,
                    new VideoComposeController.AnimationEndCallback() {
                        @Override
                        public void onFinish() {
                            getControllerView().hide(false);
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getControllerView().setFullScreenBottomLayoutVisible(true);
                                }
                            }, 300);
                        }
                    });
            if (convertFinish) {
                getControllerView().setFullScreenBottomLayoutVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logDebug("mtest", "initVideoComposer error: " + e.getMessage());
            // The toggle is rolled back only if the composer was never built; a failure after it
            // exists keeps the new hdrOn value.
            if (turn && hdrComposer == null) {
                hdrOn = !hdrOn;
            }
        }
    }

    public void pauseHdr() {
        if (hdrComposer != null) {
            hdrComposer.pause();
        }
    }

    public void resumeHdr() {
        if (hdrComposer != null) {
            hdrComposer.resume();
        }
    }

    /**
     * Zero or negative sizes are ignored; otherwise an existing composer is rebound to the new
     * size.
     */
    public void onContentSizeChanged(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (hdrComposer != null) {
            hdrComposer.bindSurface(true, (TextureView) videoSurfaceView, width, height);
        }
    }

    /**
     * Clearing the field makes the next HDR press build a fresh composer.
     */
    public void releaseHdr() {
        if (hdrComposer == null) return;
        hdrComposer.release();
        hdrComposer = null;
    }

    /**
     * Mirrors the visibility onto the video surface only when it is a SurfaceView; the TextureView
     * built by the constructor is left alone.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (videoSurfaceView instanceof SurfaceView) {
            videoSurfaceView.setVisibility(visibility);
        }
    }

    /**
     * Sets the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        // Throws when there is no content frame, as in edit mode.
        Assertions.checkStateNotNull(contentFrame);
        contentFrame.setResizeMode(resizeMode);
    }

    /** Returns the resize mode. */
    public int getResizeMode() {
        Assertions.checkStateNotNull(contentFrame);
        return contentFrame.getResizeMode();
    }

    /** Returns whether the playback controls can be shown. */
    public boolean getUseController() {
        return useController;
    }

    /**
     * Sets whether the playback controls can be shown. If set to {@code false} the playback controls
     * are never visible and are disconnected from the player.
     *
     * @param useController Whether the playback controls can be shown.
     */
    public void setUseController(boolean useController) {
        // Enabling requires a controller view; disabling hides it and detaches the player from it,
        // and the content description is refreshed either way.
        Assertions.checkState(!useController || controllerView != null);
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (isControllerEnabled()) {
            controllerView.setPlayer(player);
        } else if (controllerView != null) {
            controllerView.hide();
            controllerView.setPlayer(null);
        }
        updateContentDescription();
    }

    public void setShutterBitmap(Bitmap bitmap) {
        if (shutterView != null) {
            shutterView.setImageBitmap(bitmap);
        }
    }

    /**
     * Sets the shutter image and plays the scale animation on it; showShutterFromTexture and
     * onRenderedFirstFrame clear that animation.
     */
    public void setShutterDrawable(Drawable drawable) {
        if (shutterView != null) {
            shutterView.setImageDrawable(drawable);

            Animation animation = AnimationUtils.loadAnimation(shutterView.getContext(), R.anim.scale);
            shutterView.startAnimation(animation);
        }
    }

    /**
     * Copies the current video frame into the shutter so the last frame stays on screen; on any
     * failure the shutter image is cleared instead.
     */
    public void showShutterFromTexture() {
        try {
            Bitmap bitmap = ((TextureView) videoSurfaceView).getBitmap();
            if (shutterView != null) {
                shutterView.clearAnimation();
                shutterView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (shutterView != null) {
                shutterView.clearAnimation();
                shutterView.setImageBitmap(null);
            }
        }
    }

    /**
     * Sets whether the currently displayed video frame is kept visible when the player is reset.
     *
     * @param keepContentOnPlayerReset Whether the currently displayed video frame is kept visible.
     */
    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        // Uses waitForRender false, so only the no-video-track and no-tracks paths of
        // updateShutterVisibility can close the shutter here.
        if (this.keepContentOnPlayerReset != keepContentOnPlayerReset) {
            this.keepContentOnPlayerReset = keepContentOnPlayerReset;
            updateShutterVisibility(false);
        }
    }

    /**
     * Sets whether a buffering spinner is displayed when the player is in the buffering state.
     *
     * @param showBuffering One of {@link #SHOW_BUFFERING_NEVER}, {@link #SHOW_BUFFERING_WHEN_PLAYING}
     *     and {@link #SHOW_BUFFERING_ALWAYS}.
     */
    public void setShowBuffering(@ShowBuffering int showBuffering) {
        if (this.showBuffering != showBuffering) {
            this.showBuffering = showBuffering;
            updateBuffering("setShowBuffering");
        }
    }

    /**
     * During ads keys go straight to the children. Otherwise a D-pad key with the controller
     * hidden only reveals it and is consumed; any other key goes to the controller, then to the
     * children, and the controller is shown whenever either one handled it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player != null && player.isPlayingAd()) {
            return super.dispatchKeyEvent(event);
        }
        boolean isDpadKey = isDpadKey(event.getKeyCode());
        boolean handled = true;
        if (isDpadKey && isControllerEnabled() && !controllerView.isVisible()) {
            showControllerForKey(true);
        } else if (!dispatchMediaKeyEvent(event) && !super.dispatchKeyEvent(event)) {
            if (isDpadKey && isControllerEnabled()) {
                showControllerForKey(true);
            }
            handled = false;
        } else {
            showControllerForKey(true);
        }
        return handled;
    }

    /** Called to process media key events through the playback controls. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        // Passes the key to the controller only while controls are enabled; otherwise it reports
        // the key as unhandled.
        return isControllerEnabled() && controllerView.handleKeyEvent(event);
    }

    /** Returns whether the controller is currently visible. */
    public boolean isControllerVisible() {
        return controllerView != null && controllerView.isVisible();
    }

    /**
     * Shows the controller again, with a timeout chosen by shouldShowControllerIndefinitely.
     */
    public void refreshControllerVisibility() {
        setControllerHideTimeout(shouldShowControllerIndefinitely());
    }

    /** Hides the playback controls. */
    public void showController(boolean... params) {
        if (controllerView != null) {
            controllerView.hide(params);
        }
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /**
     * A new timeout takes effect at once by re-showing the controller if it is visible.
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        Assertions.checkStateNotNull(controllerView);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controllerView.isVisible()) {
            refreshControllerVisibility();
        }
    }

    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        Assertions.checkStateNotNull(controllerView);
        // The content description tells whether a tap will hide the controls, so it changes with
        // this flag.
        this.controllerHideOnTouch = controllerHideOnTouch;
        updateContentDescription();
    }

    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideDuringAds(boolean controllerHideDuringAds) {
        this.controllerHideDuringAds = controllerHideDuringAds;
    }

    /**
     * Replaces only the previous external listener; playerListener stays registered on the
     * controller.
     */
    public void setControllerVisibilityListener(@Nullable PlayerControlView.VisibilityListener listener) {
        Assertions.checkStateNotNull(controllerView);
        if (controllerVisibilityListener == listener) {
            return;
        }
        if (controllerVisibilityListener != null) {
            controllerView.removeVisibilityListener(controllerVisibilityListener);
        }
        controllerVisibilityListener = listener;
        if (listener != null) {
            controllerView.addVisibilityListener(listener);
        }
    }

    /**
     * This and the following setters forward to the controller and throw when the layout has no
     * controller view.
     */
    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setPlaybackPreparer(playbackPreparer);
    }

    public void setControlDispatcher(@Nullable ControlDispatcher controlDispatcher) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setControlDispatcher(controlDispatcher);
    }

    public void setRewindIncrementMs(int rewindMs) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setRewindIncrementMs(rewindMs);
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setFastForwardIncrementMs(fastForwardMs);
    }

    public void setRepeatToggleModes(int repeatToggleModes) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setRepeatToggleModes(repeatToggleModes);
    }

    public void setShowShuffleButton(boolean showShuffleButton) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setShowShuffleButton(showShuffleButton);
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setShowMultiWindowTimeBar(showMultiWindowTimeBar);
    }

    public void setExtraAdGroupMarkers(@Nullable long[] extraAdGroupTimesMs, @Nullable boolean[] extraPlayedAdGroups) {
        Assertions.checkStateNotNull(controllerView);
        controllerView.setAdGroupTimes(extraAdGroupTimesMs, extraPlayedAdGroups);
    }

    public void setAspectRatioListener(@Nullable AspectRatioFrameLayout.AspectRatioListener listener) {
        Assertions.checkStateNotNull(contentFrame);
        contentFrame.setAspectRatioListener(listener);
    }

    @Nullable
    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Consumes every touch while locked. ACTION_DOWN returns true to claim the gesture, so the
     * move and up events of the same touch arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        if (!isControllerEnabled() || player == null || locked) {
            return false;
        }
        // Any touch closes the inline speed popup if it is open.
        if (speedPopupMenu != null && speedPopupMenu.getVisibility() == VISIBLE) {
            speedPopupMenu.setVisibility(GONE);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureMoved = false;
                tapPending = true;
                // A new touch more than 90px away from the previous one breaks the double-tap
                // chain, so taps on different sides never add up.
                if (Math.abs(event.getRawX() - touchDownX) > 90) {
                    tapCount = 0;
                }
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                // Drag baselines: position as a percentage, e.g. 30 s of 120 s gives 25, plus the
                // current volume and brightness.
                startProgressPercent = (int) (player.getCurrentPosition() * 100 / player.getDuration());
                startVolume = audioManager.getStreamVolume(AUDIO_STREAM);
                startBrightness = brightness;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Nothing changes until the touch passes the slop; after that each move recomputes
                // the gesture from the down point. Live streams ignore drags.
                if (gestureMoved) {
                    if (!liveStreaming) {
                        handleTouchMove(event.getRawX(), event.getRawY());
                    }
                } else {
                    double dx1 = event.getRawX() - touchDownX;
                    double dy1 = event.getRawY() - touchDownY;
                    if (Math.abs(dx1) > touchSlop || Math.abs(dy1) > touchSlop) {
                        gestureMoved = true;
                        gestureStartX = event.getRawX();
                        gestureStartY = event.getRawY();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag has ended: commit a pending seek if the progress overlay is up, then hide
                // every overlay. The tapCount check keeps a double-tap seek overlay from being
                // handled as a drag.
                if (isGestureShowing() && tapCount == 0) {
                    if (gesturePendingPosition != NO_POSITION
                            && progressGestureView != null && progressGestureView.getVisibility() == VISIBLE) {
                        player.seekTo(gesturePendingPosition);
                        controllerView.setGestureProgress(gesturePendingPosition);
                        controllerView.setGesturePendingPosition(NO_POSITION);
                        gesturePendingPosition = NO_POSITION;
                    }
                    hideGestures();
                } else if (!gestureMoved && tapPending) {
                    // A tap: a double tap is handled at once; otherwise performClick runs after
                    // 250 ms, but only if no double tap has started in the meantime.
                    tapPending = false;
                    if (!handleDoubleTap()) {
                        // Wait to see whether this tap becomes a double tap.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tapCount == 0) {
                                    performClick();
                                }
                            }
                        }, 250);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Reads the system brightness on the 0–255 scale, with 125 if the setting is not found.
     */
    private int getCurSystemBrightnessValue() {
        return Settings.System.getInt(getContext().getContentResolver(), "screen_brightness", 125);
    }

    /**
     * Returns true when this release completes a double tap; only in fullscreen and not for live
     * streams.
     */
    private boolean handleDoubleTap() {
        if (liveStreaming) {
            return false;
        }
        if (!controllerView.isFullScreen()) {
            return false;
        }
        // The gap is measured between releases. Example: releases at 1000 ms and 1150 ms give 150,
        // within 200, so tapCount becomes 1; a third release at 1300 ms makes it 2, which seeks 30
        // seconds.
        long lastLastTapMillis = lastTapMillis;
        lastTapMillis = System.currentTimeMillis();
        if (lastTapMillis - lastLastTapMillis > doubleTapWindowMs) {
            tapCount = 0;
            return false;
        }
        tapCount++;
        // The middle third toggles play and pause and ends the chain after 250 ms; the outer
        // thirds show the seek overlay instead.
        if (touchDownX > getWidth() / 3 && touchDownX < getWidth() * 2 / 3) {
            controllerView.performPlayPauseClick();
            // Ends the tap sequence once the pending single click has been dropped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    tapCount = 0;
                }
            }, 250);
        } else {
            if (progressGestureView == null) {
                progressGestureView = new CommonGestureProgressView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                addView(progressGestureView, layoutParams);
            }
            // Each extra tap restarts the 600 ms timer, so the seek is only applied once the taps
            // stop.
            removeCallbacks(gestureHideRunnable);
            progressGestureView.setVisibility(VISIBLE);
            // The overlay shows tapCount times 15 seconds, e.g. 30 for tapCount 2, pointing
            // forward for taps right of the first third.
            progressGestureView.updateDirection(touchDownX > (getWidth() / 3), tapCount * 15);
            gesturePendingPosition = NO_POSITION;
            postDelayed(gestureHideRunnable, 600);
        }
        return true;
    }

    /**
     * Runs after the single-tap delay; the result says whether the controller was toggled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return toggleControllerOnClick();
    }

    /**
     * Moves back tapCount times 15 seconds, clamped at 0: from 20 s with tapCount 2, 20000 - 30000
     * = -10000 becomes 0. tapCount is reset afterwards.
     */
    private void seekBackward() {
        long position = player.getCurrentPosition() - tapCount * 15000;
        player.seekTo(Math.max(position, 0));
        if (dottingListener != null) {
            dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "dblclick_back", "");
        }
        tapCount = 0;
    }

    /**
     * Clamped to the duration: at 110 s of 120 s with tapCount 1, 125000 becomes 120000.
     */
    private void seekForward() {
        long position = player.getCurrentPosition() + tapCount * 15000;
        player.seekTo(Math.min(position, player.getDuration()));
        if (dottingListener != null) {
            dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "dblclick_forward", "");
        }
        tapCount = 0;
    }

    /**
     * Only in fullscreen. Once an overlay is up, the drag stays with it; the first choice goes by
     * the larger axis: horizontal seeks, vertical on the left third sets brightness, vertical on
     * the right third sets volume, and the middle third does nothing.
     */
    private void handleTouchMove(float x, float y) {
        double dx = x - touchDownX;
        double dy = y - touchDownY;
        if (!controllerView.isFullScreen()) {
            return;
        }

        if (progressGestureView != null && progressGestureView.getVisibility() == VISIBLE
                && tapCount == 0) {
            adjustProgress(dx);
        } else if (volumeGestureView != null && volumeGestureView.getVisibility() == VISIBLE) {
            // Dragging up lowers y, so the delta is negated to make up mean louder or brighter.
            adjustVolume(-dy);
        } else if (brightnessGestureView != null && brightnessGestureView.getVisibility() == VISIBLE) {
            adjustBrightness(-dy);
        } else {
            if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                return;
            }
            if (Math.abs(dx) > Math.abs(dy) && tapCount == 0) {
                adjustProgress(dx);
                if (dottingListener != null) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "ssprogress", "");
                }
            } else if (touchDownX < getWidth() / 3) {
                adjustBrightness(-dy);
                if (dottingListener != null) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "sslight", "");
                }
            } else if (touchDownX > getWidth() * 2 / 3) {
                adjustVolume(-dy);
                if (dottingListener != null) {
                    dottingListener.onEvent("sdj_newsdetail_player", "click", "videoplayer", "sssound", "");
                }
            }
        }
    }

    /**
     * Maps the vertical drag to brightness relative to startBrightness, where dragging up one full
     * view height adds 255.
     */
    private void adjustBrightness(double percent) {
        if (!controllerView.isFullScreen()) {
            return;
        }
        if (controllerView != null) {
            controllerView.hide(false);
        }
        if (brightnessGestureView == null) {
            brightnessGestureView = new CommonGestureVolumeView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(brightnessGestureView, layoutParams);
            brightnessGestureView.setIcon(R.drawable.abc_player_light);
        }
        brightnessGestureView.setVisibility(VISIBLE);

        double height = getHeight();
        // Example: height 1000, dragged up 250px, start 100: percentY 25, new value (int)(100 + 25
        // × 255 × 0.01) = 163, clamped to 0–255; the overlay shows 39 + 25 = 64.
        int percentY = (int) (percent * 100.0 / height);
        int startPercent = startBrightness * 100 / 255;
        int newBrightValue = (int) (startBrightness + percentY * 255 * 0.01);
        if (newBrightValue > 255) {
            newBrightValue = 255;
        } else if (newBrightValue < 0) {
            newBrightValue = 0;
        }
        brightness = newBrightValue;

        brightnessGestureView.setVolume(startPercent + percentY, 100);

        // Only this window's brightness changes, on a 0–1 scale; the system setting is left as it
        // is.
        Window window = getActivity(getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = newBrightValue / 255.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * An Activity context is resolved through findActivity at once; otherwise the loop walks up
     * the parent chain, calling findActivity on the context at each step until it yields an
     * Activity, and returns null at the root.
     */
    protected Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return PluginViewUtils.findActivity(context);
        }
        Context cxt = context;
        View view = this;
        while (view != null) {
            ViewParent pView = view.getParent();
            if (pView != null && pView instanceof View) {
                view = (View) pView;
                cxt = PluginViewUtils.findActivity(cxt);
                if (cxt != null && cxt instanceof Activity) {
                    return PluginViewUtils.findActivity(cxt);
                }
                continue;
            }
            view = null;
        }
        return null;
    }

    /**
     * Maps the vertical drag to stream volume relative to startVolume, where one full view height
     * equals the maximum volume.
     */
    private void adjustVolume(double percent) {
        if (controllerView.isFullScreen()) {
            if (controllerView != null) {
                controllerView.hide(false);
            }
            if (volumeGestureView == null) {
                volumeGestureView = new CommonGestureVolumeView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                addView(volumeGestureView, layoutParams);
            }
            volumeGestureView.setVisibility(VISIBLE);

            double height = getHeight();
            // Example: maxVolume 15, height 1000, dragged up 200px, start 6: percentY 20, new
            // value round(6 + 15 × 20 × 0.01) = 9; the overlay shows 40 + 20 = 60.
            int percentY = (int) (percent * 100.0 / height);
            int startPercent = startVolume * 100 / maxVolume;
            int newValue = (int) Math.round(startVolume + (double) (maxVolume * percentY) * 0.01);
            if (newValue > maxVolume) {
                newValue = maxVolume;
            } else if (newValue < 0) {
                newValue = 0;
            }
            // At volume 0 the overlay shows 0 and the mute icon, whatever the drag percentage.
            volumeGestureView.setVolume(newValue == 0 ? 0 : percentY + startPercent, maxVolume);

            volumeGestureView.setIcon(newValue == 0 ? R.drawable.web_video_full_mute : R.drawable.web_video_full_vol);
            if (currentVolume != newValue) {
                // Flag 0 changes the volume without showing system volume UI; it is skipped when
                // the value has not changed.
                audioManager.setStreamVolume(AUDIO_STREAM, newValue, 0);
                currentVolume = newValue;
            }
        }
    }

    public void muteAudio() {
        audioManager.setStreamMute(AUDIO_STREAM, true);
    }

    public void unmuteAudio() {
        audioManager.setStreamMute(AUDIO_STREAM, false);
    }

    /**
     * Only in fullscreen; the drag sets a seek target, but the seek itself waits for ACTION_UP.
     */
    private void adjustProgress(double percent) {
        if (controllerView.isFullScreen()) {
            int newPositionPercent = 0;
            if (controllerView != null) {
                controllerView.hide(false);
            }
            if (progressGestureView == null) {
                progressGestureView = new CommonGestureProgressView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                addView(progressGestureView, layoutParams);
            }
            progressGestureView.setVisibility(VISIBLE);

            int duration = (int) player.getDuration();
            double width = getWidth();
            // A full-width swipe moves the position by half of the duration.
            int newValue = (int) (50.0 * percent / width) + startProgressPercent;
            // Example: width 1000, dragged 200px right, start 25%: 25 + 10 = 35%, so 35% of a
            // 120000 ms duration is 42000 ms.
            int newPosition = (int) ((double) (duration * newValue) * 0.01);
            // Past the end the target clamps to the duration at 100%; before the start it clamps
            // to 0, with 0%.
            if (newPosition > duration) {
                newPosition = duration;
                newPositionPercent = 100;
            } else if (newPosition < 0) {
                newPosition = 0;
            } else {
                newPositionPercent = newValue;
            }
            progressGestureView.updateProgress(newPositionPercent, duration, (int) percent);
            // The target is only stored and shown on the controller and the lite bar; ACTION_UP
            // seeks to it.
            gesturePendingPosition = newPosition;
            controllerView.setGestureProgress(gesturePendingPosition);
            liteProgressBar.setProgress((int) (gesturePendingPosition * 100 / player.getDuration()));
        }
    }

    private boolean isGestureShowing() {
        return (volumeGestureView != null && volumeGestureView.getVisibility() == View.VISIBLE)
                || (progressGestureView != null && progressGestureView.getVisibility() == View.VISIBLE)
                || (brightnessGestureView != null && brightnessGestureView.getVisibility() == View.VISIBLE);
    }

    private void hideGestures() {
        if (volumeGestureView != null) {
            volumeGestureView.setVisibility(GONE);
        }
        if (progressGestureView != null) {
            progressGestureView.setVisibility(GONE);
        }
        if (brightnessGestureView != null) {
            brightnessGestureView.setVisibility(GONE);
        }
    }

    /**
     * Trackball input only reveals the controller, and only when controls are enabled and a player
     * is set.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!isControllerEnabled() || player == null) {
            return false;
        }
        showControllerForKey(true);
        return true;
    }

    protected void applyAspectRatio(float ratio, @Nullable AspectRatioFrameLayout contentFrame,
                                    @Nullable View videoSurfaceView) {
        if (contentFrame != null) {
            contentFrame.setAspectRatio(ratio);
        }
    }

    /**
     * True only when useController is set; asserts that the controller view exists in that case.
     */
    private boolean isControllerEnabled() {
        if (useController) {
            Assertions.checkStateNotNull(controllerView);
            return true;
        }
        return false;
    }

    /**
     * Shows a hidden controller; a visible one is hidden only when controllerHideOnTouch is set.
     */
    private boolean toggleControllerOnClick() {
        if (!isControllerEnabled() || player == null) {
            return false;
        }
        if (!controllerView.isVisible()) {
            showControllerForKey(true);
        } else if (controllerHideOnTouch) {
            controllerView.hide();
        }
        return true;
    }

    /**
     * Does nothing while an ad is playing and the controller is hidden for ads.
     */
    private void showControllerForKey(boolean showNow) {
        if (isAdPlaying() && controllerHideDuringAds) {
            return;
        }
        if (isControllerEnabled()) {
            boolean wasShowingIndefinitely = controllerView.isVisible()
                    && controllerView.getShowTimeoutMs() <= 0;
            boolean shouldShowIndefinitely = shouldShowControllerIndefinitely();
            // Re-shows the controller when asked to show now, when it is already up with no
            // timeout, or when it should now stay up; the timeout is worked out again each time.
            if (showNow || wasShowingIndefinitely || shouldShowIndefinitely) {
                setControllerHideTimeout(shouldShowIndefinitely);
            }
        }
    }

    /**
     * No player counts as idle. Example: with controllerAutoShow set, STATE_ENDED returns true, so
     * the controller stays until hidden.
     */
    private boolean shouldShowControllerIndefinitely() {
        if (player == null) {
            return true;
        }
        int playbackState = player.getPlaybackState();
        return controllerAutoShow
                && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED);
    }

    private void setControllerHideTimeout(boolean shouldShowIndefinitely) {
        if (!isControllerEnabled()) {
            return;
        }
        // A timeout of 0 keeps the controller up until something hides it.
        controllerView.setShowTimeoutMs(shouldShowIndefinitely ? 0 : controllerShowTimeoutMs);
        controllerView.show();
    }

    /**
     * Counts as ad playback only while playWhenReady is also set.
     */
    private boolean isAdPlaying() {
        return player != null
                && player.isPlayingAd()
                && player.getPlayWhenReady();
    }

    /**
     * Only ever makes the shutter visible; hiding it is left to onRenderedFirstFrame.
     */
    private void updateShutterVisibility(boolean waitForRender) {
        if (player != null && !player.getCurrentTrackGroups().isEmpty()) {
            // With tracks present and waitForRender set, the shutter closes first unless content
            // is kept on reset.
            if (waitForRender && !keepContentOnPlayerReset) {
                closeShutter();
            }
            TrackSelectionArray selections = player.getCurrentTrackSelections();
            for (int i = 0; i < selections.length; i++) {
                // A renderer of video type with a selected track means video will be drawn, so the
                // shutter is left as it is.
                if (((ExoPlayer) player).getRendererType(i) == C.TRACK_TYPE_VIDEO && selections.get(i) != null) {
                    // A video track is selected; leave the shutter as it is.
                    return;
                }
            }
            // Tracks exist but none is video, so the shutter stays closed over the surface.
            closeShutter();
            return;
        }
        // No player or no tracks: the shutter closes unless content should be kept.
        if (!keepContentOnPlayerReset) {
            closeShutter();
        }
    }

    private void closeShutter() {
        if (shutterView != null) {
            shutterView.setVisibility(View.VISIBLE);
        }
        Log.i("wjw", "PlayerView-closeShutter-->");
    }

    public void updateBuffering(String tag) {
        if (bufferingLoadingView == null) {
            return;
        }
        // Example: buffering while paused shows the spinner only with SHOW_BUFFERING_ALWAYS; with
        // WHEN_PLAYING it also needs playWhenReady. The tag only labels log lines.
        boolean showBufferingSpinner = player != null
                && player.getPlaybackState() == Player.STATE_BUFFERING
                && (showBuffering == SHOW_BUFFERING_ALWAYS || (showBuffering
                == SHOW_BUFFERING_WHEN_PLAYING && player.getPlayWhenReady()));
        Log.i("wjw", "PlayerView-updateBuffering-player.getPlayWhenReady()->" + player.getPlayWhenReady() + "-player.getPlaybackState()->" + player.getPlaybackState() + "-showBuffering->" + showBuffering + "-SHOW_BUFFERING_ALWAYS->" + SHOW_BUFFERING_ALWAYS + "-SHOW_BUFFERING_WHEN_PLAYING->" + SHOW_BUFFERING_WHEN_PLAYING);

        if (showBufferingSpinner) {
            Log.i("wjw", "PlayerView-updateBuffering-VISIBLE-mark->" + tag);

            bufferingLoadingView.setVisibility(View.VISIBLE);
            // start is called only when no animation has started, so repeated buffering updates do
            // not restart the spinner.
            if (bufferingLoadingView.getAnimation() == null || !bufferingLoadingView.getAnimation().hasStarted()) {
                bufferingLoadingView.start();
            }
        } else {
            Log.i("wjw", "PlayerView-updateBuffering-GONE-mark->" + tag);

            bufferingLoadingView.setVisibility(View.GONE);
            bufferingLoadingView.stop();
        }
    }

    /**
     * Disabling makes the controller transparent and disabled without hiding it, and shows the
     * separate back button unless fromPlay[0] is true; enabling hides that button.
     */
    public void setControlsEnabled(boolean enabled, boolean... fromPlay) {
        if (controllerView != null) {
            if (enabled) {
                controllerView.setAlpha(1);
                controllerView.setEnabled(true);
                findViewById(R.id.exo_back_d).setVisibility(GONE);
            } else {
                controllerView.setAlpha(0);
                controllerView.setEnabled(false);
                if (fromPlay == null || fromPlay.length <= 0 || !fromPlay[0]) {
                    findViewById(R.id.exo_back_d).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Null when there is no controller; while it is visible, the hide text only if a tap hides it;
     * while hidden, the show text.
     */
    private void updateContentDescription() {
        if (controllerView == null || !useController) {
            setContentDescription(null);
        } else if (controllerView.getVisibility() == VISIBLE) {
            setContentDescription(controllerHideOnTouch ? getResources()
                    .getString(R.string.exo_controls_hide) : null);
        } else {
            setContentDescription(getResources().getString(R.string.exo_controls_show));
        }
    }

    private static void applyResizeMode(AspectRatioFrameLayout contentFrame, int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Rotates about the centre, then scales so the rotated bounds fit the view again. Example: a
     * 1600×900 view turned 90 degrees gives 900×1600 bounds, so x scales by 1600/900 and y by
     * 900/1600.
     */
    private static void applyRotation(TextureView videoSurfaceView, int rotation) {
        Matrix matrix = new Matrix();
        float w = videoSurfaceView.getWidth();
        float h = videoSurfaceView.getHeight();

        // With zero size or zero rotation the identity matrix is set, which also clears an earlier
        // rotation.
        if (w != 0 && h != 0 && rotation != 0) {
            float cx = w / 2f;
            float cy = h / 2f;
            matrix.postRotate(rotation, cx, cy);

            // Scale the rotated content back to fit the view.
            RectF onScreenRect = new RectF(0, 0, w, h);
            RectF rotatedRect = new RectF();
            matrix.mapRect(rotatedRect, onScreenRect);
            matrix.postScale(w / rotatedRect.width(), h / rotatedRect.height(), cx, cy);
        }
        videoSurfaceView.setTransform(matrix);
    }

    public void setOnRenderedFirstFrame(FirstFrameListener lis) {
        firstFrameListener = lis;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Clears only the flag; the overlay and unlock image keep their visibility.
     */
    public void clearLock() {
        locked = false;
    }

    /**
     * Each time the image is shown, a fresh 3-second hide timer starts.
     */
    public void toggleUnlockButton() {
        if (unlockImage.getVisibility() == View.VISIBLE) {
            unlockImage.setVisibility(View.GONE);
        } else {
            unlockImage.setVisibility(View.VISIBLE);
            scheduleHideLockButton();
        }
    }

    /** Unlocks the player and, unless {@code init[0]} is true, shows the controller again. */
    public void hideController(boolean... init) {
        locked = false;
        // The controller is only shown again if the overlay was actually up.
        if (lockOverlay.getVisibility() != GONE) {
            lockOverlay.setVisibility(GONE);
            if (init == null || init.length <= 0 || !init[0]) {
                if (controllerView != null) {
                    controllerView.show(false);
                }
            }
        }
    }

    /**
     * The flag is set first so touches are consumed, then the controller is hidden and the overlay
     * and unlock image shown; the image hides itself after 3 seconds.
     */
    public void lockControls() {
        locked = true;
        if (controllerView != null) {
            controllerView.hide();
        }
        unlockImage.setVisibility(View.VISIBLE);
        lockOverlay.setVisibility(View.VISIBLE);
        scheduleHideLockButton();
    }

    /**
     * Removing the pending runnable first leaves only one scheduled hide.
     */
    private void scheduleHideLockButton() {
        removeCallbacks(hideUnlockRunnable);
        postDelayed(hideUnlockRunnable, unlockTimeoutMs);
    }

    public void setAudioClickListener(OnClickListener lis) {
        audioClickListener = lis;
    }

    public void setMoreClickListener(OnClickListener lis) {
        moreClickListener = lis;
    }

    public void setResolutionClickListener(OnClickListener lis) {
        resolutionClickListener = lis;
    }

    /**
     * Both labels show the name in upper case; name must not be null.
     */
    public void setResolution(String name, int index) {
        if (resolutionTextView != null) {
            resolutionTextView.setText(name.toUpperCase());
        }
        if (fullResolutionText != null) {
            fullResolutionText.setText(name.toUpperCase());
        }
        resolutionIndex = index;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    /**
     * Enables resolution only when both the names and ranks lists are non-null; otherwise the
     * small resolution label is hidden. options is stored as given.
     */
    public void setResolutionData(List<String> resolutionNames, List<SubtitleItem> ranks, List<String> options) {
        this.resolutionNames = resolutionNames;
        resolutionItems = ranks;
        resolutionOptions = options;
        if (resolutionItems != null && this.resolutionNames != null) {
            resolutionEnabled = true;
        } else {
            resolutionTextView.setVisibility(View.GONE);
            resolutionEnabled = false;
        }
    }

    /**
     * In sensor-landscape orientation the list fragment opens; otherwise the small resolution
     * label is clicked, which forwards to resolutionClickListener. The context must be an Activity
     * and the activity found a FragmentActivity.
     */
    private void showResolutionMenu() {
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (resolutionFragment == null) {
                resolutionFragment = new LandscapeVideoListFragment();
            }
            // The selection listener is replaced on every open; errors in it are caught and
            // logged.
            resolutionFragment.setOnItemSelectedListener(new LandscapeVideoListFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    try {
                        AppLog.log("PlayerView-open_resolution-setSelectItem-index->" + position);
                        if (resolutionSelectListener != null) {
                            resolutionSelectListener.onSelected(position);
                        }
                        AppLog.log("PlayerView-open_resolution-setSelectItem-99->");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            resolutionFragment.setItems(resolutionOptions, getResolutionIndex());
            resolutionFragment.show(((FragmentActivity) PluginViewUtils.findActivity(getContext())).getSupportFragmentManager(),
                    "VideoDetailsActiv");
            // The controller is hidden while the list is open.
            controllerView.hide(true);
            return;
        }
        resolutionTextView.performClick();
    }

    /**
     * Dismissing with state loss allowed also works after the activity has saved its state.
     */
    public void dismissResolutionDialog() {
        if (resolutionFragment != null) {
            resolutionFragment.dismissAllowingStateLoss();
        }
    }

    public void setSelectIndexOfResolution(ResolutionSelectListener lis) {
        this.resolutionSelectListener = lis;
    }

    public void setSubtitle(String text) {
        subtitleText = text;
    }

    public void setSubtitleEnabled(boolean enabled) {
        subtitleEnabled = enabled;
        fullSubtitleIcon.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
    }

    public boolean isSubtitleEnabled() {
        return subtitleEnabled;
    }

    /**
     * Changes the caller's list in place: a 3-item list becomes 4 with the off entry at index 0,
     * and real subtitles start at index 1. Null or empty lists are stored without it.
     */
    public void setSubtitlesDataList(List<SubtitleItem> subTitles) {
        subtitleList = subTitles;
        if (subTitles != null && subTitles.size() > 0) {
            // insert an option that disables subtitles
            subTitles.add(0, new SubtitleItem("", "off", 0));
        }
    }

    public List<SubtitleItem> getSubtitlesDataList() {
        return subtitleList;
    }

    public void setSubtitleSelectIndex(int index) {
        subtitleSelectIndex = index;
    }

    public int getSubtitleSelectIndex() {
        return subtitleSelectIndex;
    }

    /**
     * Returns an empty string on any failure, such as no list or an index out of range.
     */
    public String getSubtitleSelectText() {
        try {
            return subtitleList.get(subtitleSelectIndex).text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSubtitleSelectUrl() {
        try {
            return subtitleList.get(subtitleSelectIndex).url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing while subtitles are disabled. Outside sensor-landscape the supplied runnable
     * runs instead; if the orientation check throws, the landscape list is shown.
     */
    private void showSubtitleMenu() {
        if (!subtitleEnabled) {
            return;
        }
        try {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                if (subtitleRunnable != null) {
                    subtitleRunnable.run();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subtitleFragment == null) {
            subtitleFragment = new LandscapeVideoListFragment();
        }
        // Titles keep list order, so a selected position is also an index into subtitleList, off
        // included.
        List<String> titles = new ArrayList<>();
        for (SubtitleItem sub : getSubtitlesDataList()) {
            titles.add(sub.text);
        }
        subtitleFragment.setItems(titles, getSubtitleSelectIndex());
        subtitleFragment.setOnItemSelectedListener(new LandscapeVideoListFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                try {
                    AppLog.log("PlayerView-open_subtitleListFragment-setSelectItem-index->" + position);
                    if (subtitleSelectListener != null) {
                        subtitleSelectListener.onSelected(position);
                    }
                    AppLog.log("PlayerView-open_subtitleListFragment-setSelectItem-99->");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        subtitleFragment.show(((FragmentActivity) PluginViewUtils.findActivity(getContext())).getSupportFragmentManager(),
                "VideoDetailsActiv");
        controllerView.hide(true);
    }

    public void dismissSubtitleDialog() {
        if (subtitleFragment != null) {
            subtitleFragment.dismissAllowingStateLoss();
        }
    }

    public void set_open_subtitle_little_runnable(Runnable r) {
        this.subtitleRunnable = r;
    }

    public void setSelectIndexOfsubtitle(ResolutionSelectListener lis) {
        this.subtitleSelectListener = lis;
    }

    /**
     * The inline popup applies its speed when dismissed, not on each selection, and also updates
     * the controller's speed icon.
     */
    private void setupSpeedMenu() {
        speedPopupMenu = findViewById(R.id.play_speed_layout);
        speedPopupMenu.setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                final float selectSpeed = speedPopupMenu.getMSpeed();
                player.setPlaybackParameters(new PlaybackParameters(selectSpeed));
                controllerView.setSpeedImageResource(selectSpeed);
                try {
                    Analytics.trackEventWithLabels(
                            "dl_video_player_speed_change",
                            "speed", "" + selectSpeed
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        controllerView.setOnSpeedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerView.hide();
                // Preselects the speed the player is actually using.
                speedPopupMenu.setSpeed(player.getPlaybackParameters().speed);
                // Anchors the popup to the right, centred vertically, with a 20dp right margin in
                // portrait and 80dp otherwise.
                FrameLayout.LayoutParams paramsMenu = new FrameLayout.LayoutParams(speedPopupMenu.getLayoutParams());
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    paramsMenu.setMargins(0, 0, ScreenUtils.dpToPx(getContext(), 20), 0);
                } else {
                    paramsMenu.setMargins(0, 0, ScreenUtils.dpToPx(getContext(), 80), 0);
                }
                paramsMenu.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                speedPopupMenu.setLayoutParams(paramsMenu);
                speedPopupMenu.setVisibility(VISIBLE);
            }
        });
    }

    public List<Float> getSpeedData() {
        return speedData;
    }

    /**
     * Stores and applies the speed and labels it, e.g. 1.5 gives 1.5x; a player must be set.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        player.setPlaybackParameters(new PlaybackParameters(this.speed));
        fullSpeedText.setText(speed + "x");
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Re-applies the stored speed to the current player and the label.
     */
    public void applySpeed() {
        player.setPlaybackParameters(new PlaybackParameters(speed));
        fullSpeedText.setText(speed + "x");
    }

    public int getIndexSpeed() {
        for (int i = 0; i < speedData.size(); i++) {
            // The Float is unboxed and compared exactly, so 1.5F finds index 5; any speed not in
            // the list falls back to index 3, the 1.0 entry.
            if (speedData.get(i) == speed) return i;
        }
        return 3;
    }

    public void setFullSpeedOnClickListener(OnClickListener lis) {
        fullSpeedClickListener = lis;
    }

    /**
     * Same orientation split as the other menus: a sensor-landscape list of labels such as 0.25x,
     * otherwise speedRunnable.
     */
    private void showSpeedMenu() {
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (speedFragment == null) {
                speedFragment = new LandscapeVideoListFragment();
            }
            List<String> speeds = new ArrayList<>();
            for (Float f : getSpeedData()) {
                speeds.add(f + "x");
            }
            speedFragment.setItems(speeds, getIndexSpeed());
            speedFragment.setOnItemSelectedListener(new LandscapeVideoListFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    try {
                        AppLog.log("PlayerView-open_speedListFragment-setSelectItem-index->" + position);
                        setSpeed(getSpeedData().get(position));
                        AppLog.log("PlayerView-open_speedListFragment-setSelectItem-99->");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            speedFragment.show(((FragmentActivity) PluginViewUtils.findActivity(getContext())).getSupportFragmentManager(),
                    "VideoDetailsActiv");
            controllerView.hide(true);
            return;
        }
        if (speedRunnable != null) {
            speedRunnable.run();
        }
    }

    public void dismissSpeedDialog() {
        if (speedFragment != null) {
            speedFragment.dismissAllowingStateLoss();
        }
    }

    public void set_open_speed_little_runnable(Runnable r) {
        this.speedRunnable = r;
    }

    public void dismissAllDialogs() {
        if (resolutionFragment != null) resolutionFragment.dismissAllowingStateLoss();
        if (speedFragment != null) speedFragment.dismissAllowingStateLoss();
        if (subtitleFragment != null) subtitleFragment.dismissAllowingStateLoss();
    }

    public void setNextStartPlay(NextPlayListener lis) {
        nextStartListener = lis;
    }

    /**
     * Cancels any earlier countdown, then animates 0 to 1 over 6 seconds with deceleration, drawn
     * on the ring as 0 to 100; onAnimationEnd calls playNext.
     */
    private void startNextCountdown() {
        cancelNextCountdown();
        nextAnimator = CancelableAnimator.createFloat(0.f, 1.f); // progress from 0 to 100%
        nextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if (!((CancelableAnimator) animation).cancelled) {
                        float progress = (Float) animation.getAnimatedValue();
                        // Example: an animated value of 0.4 draws 40 on the ring.
                        nextProgressView.setProgress((int) (progress * 100));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playNext();
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        nextAnimator.setInterpolator(new DecelerateInterpolator());
        nextAnimator.setDuration(nextCountdownMs);
        nextAnimator.setRepeatCount(0);
        nextAnimator.start();
    }

    /**
     * Covers the video with the shutter, disables controls, which shows the separate back button,
     * restarts through the controller, then stops the countdown and hides the end layout.
     */
    private void replay() {
        shutterView.setVisibility(VISIBLE);
        showLoading();
        setControlsEnabled(false);
        if (controllerView != null) {
            controllerView.replay();
        }
        cancelNextCountdown();
        endLayout.setVisibility(GONE);
    }

    /**
     * Resolution, subtitle and speed choices are reset before the listener is told, so the next
     * video starts with default selections.
     */
    private void playNext() {
        resetSelection();
        endLayout.setVisibility(GONE);
        if (nextStartListener != null) {
            nextStartListener.onNextPlay(nextVideoTitle, nextVideoId);
        }
    }

    /**
     * The cancelled flag stops any update that still arrives from drawing; nulling the field makes
     * a second cancel do nothing.
     */
    private void cancelNextCountdown() {
        if (nextAnimator != null) {
            nextAnimator.cancel();
            nextAnimator.cancelled = true;
            nextAnimator = null;
        }
    }

    public void setPlayEndListener(PlayEndListener listener) {
        playEndListener = listener;
    }

    public void setOnOrientationClickListener(OnClickListener listener) {
        controllerView.setOnOrientationClkListener(listener);
    }

    public void setOnFsClickListener(OnClickListener listener) {
        controllerView.setOnFsClickListener(listener);
    }

    /**
     * Kept for this view's own back buttons and also passed to the controller.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backClickListener = listener;
        controllerView.setOnBackClickListener(listener);
    }

    public void setOnDownloadClickListener(PlayerCallbacks.ClickListener listener) {
        controllerView.setOnDownloadClickListener(listener);
    }

    public void hideControls() {
        controllerView.resetDownloadButton();
    }

    public View getmDownBtn() {
        return controllerView.getmDownBtn();
    }

    private void hideBuffering() {
        if (bufferingLoadingView != null && bufferingLoadingView.getVisibility() == View.VISIBLE) {
            bufferingLoadingView.start();
        }
    }

    /**
     * Any orientation change closes the inline speed popup.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        }
        if (speedPopupMenu != null && speedPopupMenu.getVisibility() == VISIBLE) {
            speedPopupMenu.setVisibility(GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches the controller between fullscreen and normal layouts; fullscreen also runs the
     * landscape hook.
     */
    public void setFullScreenLayout(boolean isFull, boolean isFakeFull) {
        controllerView.setFullScreenLayout(isFull, isFakeFull);
        if (isFull) {
            onLandscape();
            liteProgressBar.setVisibility(INVISIBLE);
        } else {
            liteProgressBar.setVisibility(controllerView.isVisible() ? INVISIBLE : INVISIBLE);
        }
        hideBuffering();
    }

    public void setTitleText(String title) {
        controllerView.setTitleText(title);
    }

    public int getCurBrightnessValue() {
        return brightness;
    }

    public void setProgressUpdateListener(@Nullable PlayerControlView.ProgressUpdateListener progressUpdateListener) {
        this.progressUpdateListener = progressUpdateListener;
        Log.d("mtest", "playerView  setProgressUpdateListener: "
                + (progressUpdateListener == null ? 0 : progressUpdateListener.hashCode())
                + "  playerView: " + this.hashCode());
    }

    /**
     * A disabled previous button cannot be clicked and is dimmed to 30% alpha.
     */
    public void setPreBtnEnable(boolean enable) {
        controllerView.getPreImg().setClickable(enable);
        controllerView.getPreImg().setAlpha(enable ? 1f : 0.3f);
    }

    public void setNextBtnEnable(boolean enable) {
        controllerView.getNextImg().setClickable(enable);
        controllerView.getNextImg().setAlpha(enable ? 1f : 0.3f);
    }

    public void setOnPreNextClickListener(PlayerCallbacks.VisibilityListener listener) {
        controllerView.setOnPreNextClickListener(listener);
    }

    public void setDottingListener(PlayerCallbacks.PlayerControlListener listener) {
        this.dottingListener = listener;
        controllerView.setDottingListener(listener);
    }

    public void setOnPlayerError(PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlayErrorText(String text) {
        if (errorHintTextView != null) {
            errorHintTextView.setText(text);
        }
    }

    /**
     * The controller is hidden whether the overlay is shown or removed.
     */
    public void setPlayErrorVisible(boolean visible) {
        if (visible) {
            errorOverlay.setVisibility(VISIBLE);
        } else {
            errorOverlay.setVisibility(GONE);
        }
        controllerView.hide(false);
    }

    public void setErrorButtonClickListener(OnClickListener l) {
        if (errorTextView != null) {
            errorTextView.setOnClickListener(l);
        }
    }

    /**
     * Views that implement LiveTypeListener adjust themselves; the others are hidden for live
     * streams and shown otherwise. The live badges do the opposite.
     */
    public void setLiveStreaming(boolean isLiveStreaming) {
        liveStreaming = isLiveStreaming;
        setVisibilityForLive(liveStreaming, R.id.exo_more);
        setVisibilityForLive(liveStreaming, R.id.exo_audio_only);
        setVisibilityForLive(liveStreaming, R.id.exit_floatingW);
        setVisibilityForLive(liveStreaming, R.id.exo_resolution);
        setVisibilityForLive(liveStreaming, R.id.exo_position);
        setVisibilityForLive(liveStreaming, R.id.exo_duration);
        setVisibilityForLive(liveStreaming, R.id.exo_prev15_sec);
        setVisibilityForLive(liveStreaming, R.id.exo_next15_sec);
        setVisibilityForLive(liveStreaming, R.id.full_screen_bottom_layout_portrait_position);
        setVisibilityForLive(liveStreaming, R.id.full_screen_bottom_layout_landscape_position);
        setVisibilityForLive(liveStreaming, R.id.full_screen_bottom_layout_portrait_duration);
        setVisibilityForLive(liveStreaming, R.id.full_screen_bottom_layout_landscape_duration);
        setVisibilityForLive(liveStreaming, R.id.full_screen_news_video_player_seek);
        setVisibilityForLive(liveStreaming, R.id.exit_full_floatingW);
        setVisibilityForLive(liveStreaming, R.id.full_screen_speed_text);
        setVisibilityForLive(liveStreaming, R.id.full_screen_resolution);
        setVisibilityForLive(liveStreaming, R.id.full_screen_subtitle);
        setVisibilityForLive(liveStreaming, R.id.ivVideoCut);
        setVisibilityForLive(liveStreaming, R.id.exo_full_prev15_sec);
        setVisibilityForLive(liveStreaming, R.id.exo_full_next15_sec);
        setVisibilityForLive(liveStreaming, R.id.exo_audio_only_full);
        setVisibilityForLive(liveStreaming, R.id.full_screen_download);
        setVisibilityForLive(liveStreaming, R.id.news_video_player_lite_progress);
        liveMarkView.setVisibility(liveStreaming ? VISIBLE : GONE);
        liveMarkFullView.setVisibility(liveStreaming ? VISIBLE : GONE);
    }

    /**
     * A missing id leaves view null, so the call throws and is caught and logged.
     */
    public void setVisibilityForLive(boolean isLiveStreaming, int id) {
        try {
            View view = findViewById(id);
            if (view instanceof LiveTypeListener) {
                ((LiveTypeListener) view).setLiveType(isLiveStreaming);
            } else {
                view.setVisibility(isLiveStreaming ? VISIBLE : GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNextAnimation() {
        cancelNextCountdown();
    }

    /**
     * Defaults between videos: no resolution (-1), subtitle index 0, which is the off entry when
     * one was inserted, and speed 1.0, which is not applied to the player here.
     */
    public void resetSelection() {
        resolutionIndex = -1;
        subtitleSelectIndex = 0;
        speed = 1;
    }

    private void updatePlayerState() {
    }

    private void updateSpeedView() {
    }

    /**
     * Covers the four straight directions, the four diagonals and the centre key.
     */
    @SuppressLint("InlinedApi")
    private boolean isDpadKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_UP_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    private void onLandscape() {
    }

    private void onPortrait() {
    }

    public void showCompletionView() {
    }

    public void hideCompletionView() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void setShutterAlpha(boolean visible) {
    }

    /**
     * Receives player state, errors, video size, first frame, tracks, cues and controller
     * visibility, and TextureView layout changes while a rotation is active.
     */
    private final class PlayerListener implements View.OnLayoutChangeListener,
            PlayerControlView.VisibilityListener, Player.EventListener, TextOutput, VideoListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            AppLog.log("200802p-PlayerView-onLoadingChanged-isLoading->" + isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            AppLog.log("200802p-PlayerView-onIsPlayingChanged-isPlaying->" + isPlaying);
        }

        /**
         * Refreshes the buffering spinner and the loading hooks on each state change.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            AppLog.log("200802p-PlayerView-onPlayerStateChanged-playbackState->" + playbackState);
            updateBuffering("onPlayerStateChanged");
            updatePlayerState();
            if (playbackState == Player.STATE_BUFFERING) {
                showLoading();
            } else {
                hideLoading();
            }

            // At STATE_ENDED the end listener is asked; a true answer means the end was handled
            // and the controller is left alone.
            boolean findEnd = playbackState == Player.STATE_ENDED && playEndListener != null
                    ? playEndListener.onPlayEnd() : false;

            if (isAdPlaying() && controllerHideDuringAds) {
                showController();
            } else if (!findEnd && Player.STATE_ENDED != playbackState) {
                // Outside ENDED the controller is refreshed without forcing it to show.
                showControllerForKey(false);
            }
        }

        /**
         * Errors are passed on with code 0 and a null message.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (errorListener != null) {
                errorListener.onError(error, 0, null);
            }
        }

        /**
         * Aspect ratio is width times pixel ratio over height, e.g. 1920×1080 with ratio 1 gives
         * about 1.78; a zero width or height gives 1.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
            float videoAspectRatio = (height == 0 || width == 0) ? 1
                    : (width * pixelWidthHeightRatio) / height;
            if (videoSurfaceView instanceof TextureView) {
                // A 90/270 degree rotation swaps the output width and height.
                if (rotationDegrees == 90 || rotationDegrees == 270) {
                    videoAspectRatio = 1 / videoAspectRatio;
                }
                // The layout listener is removed and added again so it stays registered only while
                // a rotation is active.
                if (textureViewRotation != 0) {
                    videoSurfaceView.removeOnLayoutChangeListener(this);
                }
                textureViewRotation = rotationDegrees;
                if (textureViewRotation != 0) {
                    videoSurfaceView.addOnLayoutChangeListener(this);
                }
                applyRotation((TextureView) videoSurfaceView, textureViewRotation);
            }
            applyAspectRatio(videoAspectRatio, contentFrame, videoSurfaceView);
        }

        /**
         * Hides the shutter to reveal video, enables controls and notifies the first-frame
         * listener.
         */
        @Override
        public void onRenderedFirstFrame() {
            if (shutterView != null) {
                shutterView.clearAnimation();
                shutterView.setVisibility(View.INVISIBLE);
                setShutterAlpha(false);
            }
            hideLoading();
            setControlsEnabled(true);
            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrameRendered();
            }
            // When a composer exists and HDR is off, the off state is pushed again now and once
            // more 100 ms later.
            if (hdrComposer != null && !hdrOn) {
                setPlayControlsVisible(false);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPlayControlsVisible(false);
                    }
                }, 100);
            }
            AppLog.log("PlayerView-onRenderedFirstFrame-->");
        }

        /**
         * Uses waitForRender false, so a track change does not cover a video that is already
         * showing.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateShutterVisibility(false);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if (isAdPlaying() && controllerHideDuringAds) {
                showController();
            }
        }

        /**
         * Called only while registered for a non-zero rotation; it reapplies the transform at the
         * new size.
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            applyRotation((TextureView) view, textureViewRotation);
        }

        @Override
        public void onVisibilityChanged(int visibility) {
            updateContentDescription();
        }

        @Override
        public void onCues(List<Cue> cues) {
            if (subtitleView != null) {
                subtitleView.onCues(cues);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    }

    /**
     * onPlayerError passes 0 as errorCode and null as message.
     */
    public interface PlayerErrorListener {
        void onError(ExoPlaybackException error, int errorCode, String message);
    }

    /**
     * Return true to claim the end of playback; onPlayerStateChanged then skips its controller
     * refresh.
     */
    public interface PlayEndListener {
        boolean onPlayEnd();
    }

    /**
     * Receives nextVideoTitle and nextVideoId from playNext, which runs on a countdown tap or when
     * the countdown animation ends.
     */
    public interface NextPlayListener {
        void onNextPlay(String title, String videoId);
    }

    public interface ResolutionSelectListener {
        void onSelected(int index);
    }

    public interface FirstFrameListener {
        boolean onFirstFrameRendered();
    }

    public interface VideoCutListener {
        void onVideoCut(String type, Bitmap bitmap);
    }

    public interface PhotoCaptureListener {
        void onPhotoCaptured(String type, Bitmap bitmap);
    }
}
