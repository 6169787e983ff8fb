/*
 * Overlay on a player that switches between a loading indicator, a play icon and an error panel,
 * and handles play and back taps. After inflation, initViews finds the child views and queues the
 * loading indicator to appear 800 ms later. bind must follow: it attaches the VideoController and
 * PlayerView, and taps do nothing until it has run. setState drives visibility: loading is shown
 * at once or deferred through a main-thread Handler, and the other states cancel any pending show.
 * Subclasses decide through shouldShowFinish whether the finish button is forced visible.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerConfig;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.support.ScreenHelper;

import app.video.VisibilityCalculator;

public class VideoIdleLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "VideoIdleLayout";
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_HIDDEN = 4;
    private static final long DELAY_MS = 800;
    private final Handler handler;
    /**
     * One shared Runnable instance, so removeCallbacks in showLoading and hideLoading can cancel
     * every pending delayed show.
     */
    private final Runnable showLoadingRunnable;
    protected VideoController controller;
    protected PlayerView playerView;
    protected PlaylistItem video;
    private VideoErrorLayout errorLayout;
    private View playIcon;
    private View loadingView;
    private ImageView finishButton;

    /**
     * Each constructor builds the same main-looper Handler, so delayed shows run on the UI thread.
     */
    public VideoIdleLayout(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (VideoIdleLayout.this.loadingView != null) {
                    VideoIdleLayout.this.loadingView.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    public VideoIdleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
        this.showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (VideoIdleLayout.this.loadingView != null) {
                    VideoIdleLayout.this.loadingView.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    public VideoIdleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper());
        this.showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (VideoIdleLayout.this.loadingView != null) {
                    VideoIdleLayout.this.loadingView.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * Child views exist only after inflation, so they are looked up here rather than in a
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    /**
     * Needs initViews to have run, because errorLayout is used directly. The controller must be
     * non-null unless shouldShowFinish is true, because getUiStyle is then called on it.
     */
    public void bind(VideoController controller, PlayerView playerView) {
        this.controller = controller;
        this.playerView = playerView;
        this.errorLayout.injectController(controller, playerView);
        // The finish button becomes VISIBLE only when the subclass asks for it. UI styles 1 to 4
        // make it INVISIBLE, and any other style leaves it as it was.
        if (this.shouldShowFinish()) {
            this.findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
        } else if (this.controller.getUiStyle() == 2) {
            this.findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
        } else if (this.controller.getUiStyle() == 1) {
            if (this.isFullScreen() && !this.isLandscape()) {
                this.findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
            } else {
                this.findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
            }
        } else if (this.controller.getUiStyle() == 3) {
            this.findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
        } else if (this.controller.getUiStyle() == 4) {
            this.findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
        }

    }

    public void setCurrentVideo(PlaylistItem video) {
        this.video = video;
        this.errorLayout.setCurrentVideo(video);
    }

    /**
     * Example: setState(STATE_LOADING, false) queues the indicator for 800 ms and hides the play
     * icon and the error panel at once. A STATE_PAUSED call inside that window cancels the queued
     * show, so the indicator never appears. An unknown state changes nothing.
     */
    public void setState(int state, boolean showImmediately) {
        if (STATE_LOADING == state) {
            if (showImmediately) {
                this.showLoading();
            } else {
                this.showLoadingDelayed();
            }

            this.playIcon.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.INVISIBLE);
        } else if (STATE_PAUSED == state) {
            this.hideLoading();
            this.errorLayout.setVisibility(View.INVISIBLE);
            this.playIcon.setVisibility(View.VISIBLE);
        } else if (STATE_ERROR == state) {
            this.hideLoading();
            this.playIcon.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
        } else if (STATE_HIDDEN == state) {
            this.hideLoading();
            this.playIcon.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
        }

    }

    public void setState(int state) {
        this.setState(state, false);
    }

    /**
     * Repeated calls can leave several pending posts; hideLoading clears all of them because they
     * share one Runnable.
     */
    private void showLoadingDelayed() {
        this.handler.postDelayed(this.showLoadingRunnable, 800L);
    }

    private void showLoading() {
        this.handler.removeCallbacks(this.showLoadingRunnable);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The removal must come first; otherwise a show queued earlier would bring the indicator back
     * after it was hidden.
     */
    private void hideLoading() {
        this.handler.removeCallbacks(this.showLoadingRunnable);
        this.loadingView.setVisibility(View.INVISIBLE);
    }

    public void setErrorText(String errorText) {
        this.errorLayout.setErrorText(errorText);
    }

    private boolean shouldShowBackButton() {
        return this.controller == null ? true : this.controller.getUiStyle() != 2;
    }

    /**
     * Runs from onFinishInflate and queues the delayed show straight away, so a fresh layout shows
     * the indicator after 800 ms unless setState intervenes. The root view also routes its taps to
     * onClick, but only the finish and play ids trigger actions.
     */
    protected void initViews() {
        this.loadingView = this.findViewById(R.id.img_ic_loding);
        this.showLoadingDelayed();
        this.playIcon = this.findViewById(R.id.img_ic_play);
        this.playIcon.setOnClickListener(this);
        this.finishButton = (ImageView)this.findViewById(R.id.btn_finish);
        this.finishButton.setOnClickListener(this);
        this.errorLayout = (VideoErrorLayout)this.findViewById(R.id.error_tip_container);
        this.setOnClickListener(this);
    }

    private void updateBackIcon() {
        if (this.isLandscape()) {
            this.finishButton.setImageResource(R.drawable.player_panel_back_full);
        } else {
            this.finishButton.setImageResource(R.drawable.player_panel_back);
        }

    }

    private boolean isFullScreen() {
        return this.playerView != null && this.playerView.isFullScreen;
    }

    /**
     * Treats orientation values 0 and 8 from ScreenHelper as landscape.
     */
    private boolean isLandscape() {
        return ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(this.getContext())) == 0 || ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(this.getContext())) == 8;
    }

    @Override
    public void onClick(View v) {
        if (this.controller == null) {
            return;
        }
        PlayerConfig config = this.controller.getPlayerConfig();
        int uiStyle = this.controller.getUiStyle();
        int id = v.getId();
        if (id == R.id.btn_finish) {
            this.onBackClicked();
        } else if (id == R.id.img_ic_play) {
            this.onPlayClicked();
            // The state adapter hears of the tap even when onPlayClicked returned early for low
            // visibility, as long as a video is set and a config exists.
            if (this.video != null && config != null) {
                config.getStateAdapter().onClickPlay(uiStyle);
            }
        }

    }

    private void onPlayClicked() {
        if (this.controller != null) {
            // Only start playback when at least half of the view is visible
            if (VisibilityCalculator.calculateVisiblePercent(this, this.video) < 50) {
                return;
            }
            // Example: at 49 percent visible the method returns without playing; at 50 percent it
            // starts playback with CLICK_PLAY.
            this.controller.playCurrent(PlayType.CLICK_PLAY);
        }
    }

    /**
     * Checks run in order. Outside portrait, the player view's back handling runs and nothing more
     * happens. In portrait, a finish listener that returns true consumes the tap. Otherwise the
     * player view's onBackPressed runs, and the activity is finished when that returns false or no
     * player view is bound.
     */
    protected void onBackClicked() {

        if (this.playerView != null) {
            if (!this.playerView.isPortrait()) {
                this.playerView.onBackPressed();
                return;
            }
            PlayerBaseView.OnFinishClickListener listener = this.playerView.getOnFinishClickListener();
            if (listener != null && listener.onFinishClick(false)) {
                return;
            }
        }
        if (this.playerView == null || !this.playerView.onBackPressed()) {
            PluginViewUtils.getActivity(this.getContext()).finish();
        }

    }

    /**
     * Returns false here, so bind decides by UI style.
     */
    protected boolean shouldShowFinish() {
        return false;
    }
}
