/*
 * Full-screen landscape player overlay. It shows a top bar, title, progress row, masks, action
 * strip and lock icon, toggles them on single taps and hides them five seconds after each show.
 * The rate label opens a speed picker. A static lock flag in FullScreenLock overrides normal taps:
 * while locked only the lock icon can appear, and unlocking restores every control. Hiding
 * controls enters system full screen outside portrait, and showing them leaves it. The back and
 * switch buttons rotate the activity to portrait.
 */
package com.cj.video.video.content.landscape;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.content.ContentView;
import com.cj.video.video.content.ControlPanel;
import com.cj.video.video.content.VideoListFullDetailContent;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.support.ScreenHelper;
import tv.danmaku.ijk.media.support.view.ViewHelper;

public class VideoListFullDetailContentLandscape extends VideoListFullDetailContent implements ContentView {

    /**
     * Delay before shown controls hide again; every show restarts it.
     */
    private static final long AUTO_HIDE_DELAY_MS = 5000L;
    /**
     * Whether the normal controls are shown. Single taps flip it, and showPauseButton and
     * hideControlsDefault set it outright.
     */
    private boolean controlsVisible = true;
    private View topMask;
    private View bottomMask;
    private TextView rateText;
    private PlayerRateViewLandscape rateView;
    private ImageView lockButton;
    private View titleView;
    /**
     * Created on the constructing thread, so the auto-hide task runs on that thread's looper.
     */
    private final Handler handler = new Handler();

    public VideoListFullDetailContentLandscape(Context context) {
        super(context);
    }

    public VideoListFullDetailContentLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view as the click handler for back, switch, rate label, lock and pause. It
     * also paints the rate label before any video is bound; bindVideo repaints it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.app_video_back).setOnClickListener(this);
        findViewById(R.id.list_full_switch).setOnClickListener(this);

        rateView = (PlayerRateViewLandscape) findViewById(R.id.player_rate_landscape);
        rateText = (TextView) findViewById(R.id.play_rate);
        rateText.setOnClickListener(this);

        Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
        if (typeface != null) {
            rateText.setTypeface(typeface);
        }

        refreshRateText();

        // The picker reports each choice through rateChangeListener, which closes the picker and
        // refreshes the label.
        rateView.setRateChangeListener(rateChangeListener);
        lockButton = (ImageView) findViewById(R.id.lock_root);
        lockButton.setOnClickListener(this);

        titleView = findViewById(R.id.content_landscape_title);

        pauseButton.setOnClickListener(this);

        bottomMask = findViewById(R.id.mask_bottom);
        topMask = findViewById(R.id.mask_top);
    }

    /**
     * Always passes the player to the picker, but passes the item only when it is a PlaylistItem;
     * otherwise the picker keeps the item it had before.
     */
    @Override
    public void bindVideo(FeedItem item, String videoKey, boolean isRecommend, IPlayerView iPlayer) {
        super.bindVideo(item, videoKey, isRecommend, iPlayer);

        rateView.setPlayer(iPlayer);
        if (item != null && item instanceof PlaylistItem) {
            rateView.setVideoResInfo((PlaylistItem) item);
        }
        refreshRateText();
    }

    /**
     * Opening the picker also hides the other controls through hideControlsDefault. Back and
     * switch share the rotate-to-portrait path, and ids not listed here go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_rate:
                rateView.setVisibility(View.VISIBLE);
                hideControlsDefault();
                break;

            case R.id.lock_root:
                toggleLock();
                break;

            case R.id.list_full_switch:
            case R.id.app_video_back:
                onAdEndPlaceholder();
                break;

            case R.id.list_video_pause:
                if (player != null)
                    player.pauseOrResume();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Flips the static lock flag, then reads it again to decide whether to lock or unlock the
     * controls.
     */
    private void toggleLock() {
        boolean lock = FullScreenLock.isLock();
        FullScreenLock.setLock(!lock);

        if (FullScreenLock.isLock()) {
            lockControls();
        } else {
            unlockControls();
        }
    }

    /**
     * Unlocks and returns true when the screen is locked; otherwise returns false and changes
     * nothing.
     */
    public boolean resetProgress() {
        if (FullScreenLock.isLock()) {
            toggleLock();
            return true;
        }
        return false;
    }

    /**
     * A double tap toggles pause and resume unless the screen is locked.
     */
    @Override
    protected void handleDoubleTap(MotionEvent ev) {
        if (FullScreenLock.isLock()) return;

        if (player != null) player.pauseOrResume();
    }

    /**
     * Checks run in priority order. While locked, a tap only shows or hides the lock icon. If the
     * speed picker is open, it is closed and the controls are shown. Only otherwise do the
     * controls toggle.
     */
    @Override
    protected void handleSingleTap(MotionEvent ev) {
        if (FullScreenLock.isLock()) {
            // 点击锁屏图区域显示/隐藏解锁图标
            if (lockButton.getVisibility() == VISIBLE) {
                hideLockedControls();
            } else {
                showLockedControls();
            }
            return;
        }

        if (rateView != null && rateView.getVisibility() == VISIBLE) {
            rateView.setVisibility(GONE);
            showPauseButton();
            return;
        }

        controlsVisible = !controlsVisible;
        if (controlsVisible) {
            showControls2();
        } else {
            hideControls2();
        }
    }

    /**
     * Hides every control except the pause button and enters full screen outside portrait. A
     * pending auto-hide is not cancelled and will simply hide everything again.
     */
    private void hideControls2() {
        topBar.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setActionsVisible(View.GONE);
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setLockVisible(View.GONE);
        progressRoot.setVisibility(View.GONE);
        bottomMask.setVisibility(View.INVISIBLE);
        topMask.setVisibility(View.INVISIBLE);
        setFullScreen(true);
    }

    /**
     * Both are left empty; this class changes control visibility only through showControls2 and
     * hideControls2.
     */
    @Override
    protected void hideControls() {
    }

    @Override
    protected void showControls() {
    }

    /**
     * Restarts the five-second timer before showing, so every show ends in hideControlsDefault
     * unless another show restarts the timer.
     */
    private void showControls2() {
        scheduleHide();

        topBar.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setActionsVisible(VISIBLE);
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setLockVisible(VISIBLE);
        progressRoot.setVisibility(View.VISIBLE);
        bottomMask.setVisibility(View.VISIBLE);
        topMask.setVisibility(View.VISIBLE);
        setFullScreen(false);
    }

    /**
     * While locked, reveals only the lock icon. The scheduled hideControlsDefault later hides it
     * again along with everything else.
     */
    private void showLockedControls() {
        scheduleHide();

        ((VideoListFullDetailContentPanelLandscape) controlPanel).setLockVisible(VISIBLE);
    }

    private void hideLockedControls() {
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setLockVisible(GONE);
    }

    /**
     * Switches to the locked image and hides every control except the lock icon, which stays
     * visible.
     */
    private void lockControls() {
        setLockIcon(true);

        topBar.setVisibility(GONE);
        titleView.setVisibility(GONE);
        progressRoot.setVisibility(GONE);
        bottomMask.setVisibility(View.INVISIBLE);
        topMask.setVisibility(View.INVISIBLE);

        ((VideoListFullDetailContentPanelLandscape) controlPanel).setActionsVisible(GONE);

        setFullScreen(true);
    }

    /**
     * Restores every control, marks them visible and starts the auto-hide timer, so unlocking
     * behaves like a fresh show.
     */
    private void unlockControls() {
        setLockIcon(false);
        controlsVisible = true;
        scheduleHide();

        topBar.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        progressRoot.setVisibility(VISIBLE);
        bottomMask.setVisibility(View.VISIBLE);
        topMask.setVisibility(View.VISIBLE);
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setActionsVisible(VISIBLE);
        setFullScreen(false);
    }

    private void setLockIcon(boolean isLock) {
        lockButton.setImageResource(isLock ? R.drawable.list_full_lock : R.drawable.list_full_unlock);
    }

    /**
     * Releases the lock if it is set and leaves an unlocked screen as it is.
     */
    public void onAdStartPlaceholder() {
        if (FullScreenLock.isLock()) {
            toggleLock();
        }
    }

    /**
     * Nothing happens while locked or when the context is not an Activity. Otherwise an activity
     * in landscape or reverse landscape is rotated to portrait, but only when the current thread
     * has a Looper.
     */
    void onAdEndPlaceholder() {
        //全屏锁屏时直接不处理
        if (FullScreenLock.isLock()) return;

        if (getContext() instanceof Activity) {
            Activity mActivity = PluginViewUtils.getActivity(getContext());
            if (mActivity != null) {
                if (ScreenHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || ScreenHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    if (Looper.myLooper() != null) {
                        PluginViewUtils.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity);
                    }
                }
            }
        }
    }

    /**
     * The three state methods all keep the pause button visible and differ in its icon and the
     * progress thumb. Paused uses the selected thumb, playing and start use the plain thumb, and
     * start also hides the error text.
     */
    @Override
    public void showPausedState() {
        ViewHelper.visible(pauseButton);
        showLoadingDelayed(false);
        pauseButton.setImageResource(R.drawable.list_full_content_pause);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_selected_transport));
    }

    @Override
    public void showPlayingState() {
        ViewHelper.visible(pauseButton);
        pauseButton.setImageResource(R.drawable.list_full_conent_playing);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));
    }

    @Override
    public void showStartState() {
        ViewHelper.gone(errorText);
        ViewHelper.visible(pauseButton);
        pauseButton.setImageResource(R.drawable.list_full_conent_playing);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));
    }

    /**
     * Shows the error text, cancels the loading indicator and keeps the pause button visible.
     */
    @Override
    public void showError(int framework_err, long impl_err) {
        ViewHelper.visible(errorText);
        showLoadingDelayed(false);
        ViewHelper.visible(pauseButton);
    }

    /**
     * Empty, so this class never changes the duration view's visibility.
     */
    @Override
    protected void setDurationVisibility(int visibility) {
    }

    @Override
    protected void showLoading() {
        ViewHelper.visible(pauseButton);
        ViewHelper.gone(errorText);
        ViewHelper.visible(loadingView);
    }

    /**
     * Also refreshes the duration text, passing playTime before percent.
     */
    @Override
    protected void updateProgress(int percent, int playTime) {
        super.updateProgress(percent, playTime);
        updateDuration(playTime, percent);
    }

    /**
     * The base class's panel must be the landscape panel, or the cast throws. The panel then gets
     * a back-reference to this view.
     */
    @Override
    protected ControlPanel findControlPanel() {
        ControlPanel controlPanel = super.findControlPanel();
        ((VideoListFullDetailContentPanelLandscape) controlPanel).setContentRoot(this);
        return controlPanel;
    }

    private final RateChangeListener rateChangeListener = new RateChangeListener() {
        @Override
        public void onRateChanged() {
            rateView.setVisibility(View.GONE);
            refreshRateText();
            showPauseButton();
        }
    };

    /**
     * Formats the stored rate for the bound video with %s, so 1.0f shows as 1.0X and 1.25f as
     * 1.25X. With nothing bound, the lookup uses an empty key.
     */
    private void refreshRateText() {
        float rate = PlayerRateManager.getInstance().getRate(resInfo != null ? resInfo.getVideoKey() : "");
        rateText.setText(String.format("%sX", rate));
    }

    /**
     * Resets for a replay: refreshes the label and the picker highlight, closes the picker,
     * releases any lock, syncs the lock icon, then shows the controls with a fresh timer.
     */
    public void onPlayRepeat() {
        refreshRateText();
        rateView.refreshRate();
        rateView.setVisibility(View.GONE);
        onAdStartPlaceholder();
        setLockIcon(FullScreenLock.isLock());
        showPauseButton();
    }

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControlsDefault();
        }
    };

    /**
     * Removing the task first keeps at most one hide pending, so repeated shows push the deadline
     * back instead of stacking hides.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, AUTO_HIDE_DELAY_MS);
    }

    /**
     * Full screen is only entered outside portrait; in portrait every request becomes a request to
     * leave full screen.
     */
    private void setFullScreen(boolean fullScreen) {
        if (ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ScreenUtils2.setFullScreen(fullScreen, getContext());
        } else {
            ScreenUtils2.setFullScreen(false, getContext());
        }
    }

    /**
     * Marks the controls visible and shows them all, which restarts the auto-hide timer.
     */
    void showPauseButton() {
        controlsVisible = true;
        showControls2();
    }

    void hideControlsDefault() {
        controlsVisible = false;
        hideControls2();
    }

    /**
     * Both tracking states use the same progress bar background.
     */
    @Override
    protected int getOnStartTrackingTouchProgressBarBg() {
        return R.drawable.player_progressbar3;
    }

    @Override
    protected int getStopTrackingTouchProgressBarBg() {
        return R.drawable.player_progressbar3;
    }
}
