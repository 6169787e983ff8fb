/*
 * Full-screen list item overlay for one video: description, seek bar, pause icon, loading view,
 * error text, duration label, top bar and a control panel, all found by id after inflation.
 * bindVideo stores the item, key and player and forwards them to the control panel. Playback
 * events arrive through the weakly held ListFullPlayer from getListFullPlayer, which calls the
 * show* and updateProgress methods here. Touches feed a GestureDetector where a single tap pauses
 * or resumes and a double tap hides a visible panel, unless a delegate consumes the gesture first.
 * Seek bar progress runs on a 0–1000 scale of the duration, and the loading view appears only
 * after an 800 ms delay that a later hide cancels.
 */
package com.cj.video.video.content;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.home.tube.HomeSourceManager;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.listfull.ListFullPlayer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;

import app.video.StatInfo;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.support.view.ViewHelper;

public class VideoListFullDetailContent extends RelativeLayout implements View.OnClickListener, ContentView {


    /**
     * Set by bindVideo even when null; callbacks check it before reading the item.
     */
    protected FeedItem videoData;
    protected String videoKey;
    protected ControlPanel controlPanel;
    protected IPlayerView player;
    protected TextView durationText;
    protected TextView errorText;
    protected SeekBar progressBar;
    protected ImageView pauseButton;
    protected View loadingView;
    protected View topBar;
    protected VideoFullProgressRoot progressRoot;
    protected VideoResInfo resInfo;

    private final Handler handler = new Handler();
    /**
     * -1 means nothing was requested yet, so getLoadingVisible falls back to the view's real
     * visibility. Otherwise it holds the last VISIBLE or GONE request, which can differ from the
     * screen during the 800 ms delay.
     */
    private int loadingVisibility = -1;
    private PlaybackListener playbackListener;
    private TextView descText;
    private boolean hideFuncLayer;
    /**
     * While true, updateProgress drops player reports so the bar does not jump under the finger.
     */
    private boolean seeking;//是否正在拖动进度条
    /**
     * Gets the first look at single and double taps; returning true skips the built-in handling.
     */
    private GestureDetector.SimpleOnGestureListener gestureDelegate;
    /**
     * 检测用户的双击等行为
     */
    private final GestureDetector gestureDetector = new GestureDetector(
            getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With no delegate, or one returning false, the built-in handler runs; the tap counts
            // as handled either way.
            if (gestureDelegate == null || !gestureDelegate.onDoubleTap(e)) {
                handleDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureDelegate == null || !gestureDelegate.onSingleTapConfirmed(e)) {
                handleSingleTap(e);
            }
            return true;
        }
    });
    /**
     * Posted by showLoadingDelayed. When it runs it shows the loading view only if the last
     * request is still VISIBLE; a hide inside the window removes it before it runs.
     */
    private final Runnable hideLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadingView != null && loadingVisibility == View.VISIBLE) {
                showLoading();
            }
        }
    };

    public VideoListFullDetailContent(Context context) {
        super(context);
    }

    public VideoListFullDetailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every other method assumes these fields are set. topBar, durationText and errorText are used
     * here without null checks, so the layout must contain them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        descText = (TextView) findViewById(R.id.list_full_desc);
        pauseButton = (ImageView) findViewById(R.id.list_video_pause);
        loadingView = findViewById(R.id.app_video_loading);
        progressBar = (SeekBar) findViewById(R.id.list_bottom_progress);
        setupSeekBar(progressBar);
        // May be null when no view with that id exists, which is why most panel calls are guarded.
        controlPanel = findControlPanel();
        topBar = findViewById(R.id.content_root_top);
        topBar.setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.progress_duration_txt);
        Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
        if (typeface != null) {
            durationText.setTypeface(typeface);
        }
        errorText = (TextView) findViewById(R.id.error_tv);
        // The error text comes from an HTML string resource and stays hidden until showError;
        // clicking it replays via onClick.
        errorText.setText(Html.fromHtml(this.getResources().getString(R.string.list_full_error_desc)));
        errorText.setVisibility(View.GONE);
        errorText.setOnClickListener(this);
        progressRoot = (VideoFullProgressRoot) findViewById(R.id.progress_root);
    }

    private void setupSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.setClickable(true);
            seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                    if (fromUser && player != null) {
                        // Progress is capped at 990 of 1000, so a drag never maps to the full
                        // duration. For example, progress 1000 on a 60000 ms video gives 990 and a
                        // preview of 59400 ms.
                        int status = Math.min(progress, 990);

                        // Widened to long before multiplying so duration × 990 cannot overflow
                        // int; only the label changes here, and the real seek happens on release.
                        long newPosition = (long) player.getDuration() * status / 1000;
                        updateDuration(newPosition, player.getDuration());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Marks the drag first so incoming progress reports are ignored, then hides
                    // the panel and top bar and shows the duration label.
                    seeking = true;
                    hideControls();
                    if (player != null) {
                        updateDuration(player.getCurrentPos(), player.getDuration());
                    }
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_selected_transport));
                    Drawable drawable = getResources().getDrawable(getOnStartTrackingTouchProgressBarBg());
                    // The old drawable's bounds are grown by 1 px at the top and bottom and
                    // applied to the new drawable, so the bar looks thicker while dragged.
                    Rect bounds = seekBar.getProgressDrawable().getBounds();
                    bounds.top = bounds.top - 1;
                    bounds.bottom = bounds.bottom + 1;
                    seekBar.setProgressDrawable(drawable);
                    seekBar.getProgressDrawable().setBounds(bounds);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));

                    Drawable drawable = getResources().getDrawable(getStopTrackingTouchProgressBarBg());
                    // Shrinks the bounds by the same 1 px on each side, back to the height before
                    // the drag.
                    Rect bounds = seekBar.getProgressDrawable().getBounds();
                    bounds.top = bounds.top + 1;
                    bounds.bottom = bounds.bottom - 1;
                    seekBar.setProgressDrawable(drawable);
                    seekBar.getProgressDrawable().setBounds(bounds);

                    // Same 990 cap as the preview. Progress 500 on a 60000 ms video seeks to
                    // 30000, and that position is also stored under the video title.
                    int status = Math.min(seekBar.getProgress(), 990);
                    if (player != null) {
                        int newPosition = (int) ((long) player.getDuration() * status / 1000);
                        player.seekTo(newPosition);
                        if (videoData != null) {
                            PlayerPosition.setPosition(videoData.getTitle(), newPosition);
                        }
                    }
                    // Cleared only after the seek so player updates resume from the new position.
                    seeking = false;
                    showControls();
                }
            });
        }
    }

    /**
     * Used by the root view to carry loading state to the other orientation's child; at -1 it
     * reads loadingView directly.
     */
    protected int getLoadingVisible() {
        int _loadingVisibility = loadingVisibility;
        return _loadingVisibility == -1 ? loadingView.getVisibility() : _loadingVisibility;
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, counts as a hide.
     */
    public void setLoadingVisible(int visibility) {
        showLoadingDelayed(visibility == View.VISIBLE);
    }

    protected void setDurationVisibility(int visibility) {
        durationText.setVisibility(visibility);
    }

    /**
     * The duration label stands in for the hidden controls while dragging.
     */
    protected void hideControls() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.INVISIBLE);
        }
        topBar.setVisibility(View.INVISIBLE);
        setDurationVisibility(VISIBLE);
    }

    /**
     * Panel and top bar come back only when hideFuncLayer is off; the duration label is hidden
     * either way.
     */
    protected void showControls() {
        if (!hideFuncLayer) {
            if (controlPanel != null) {
                controlPanel.setVisibility(View.VISIBLE);
            }
            topBar.setVisibility(View.VISIBLE);
        }
        setDurationVisibility(GONE);
    }

    /**
     * Converts milliseconds to whole seconds before formatting, so pos 65000 and duration 180000
     * format 65 and 180.
     */
    protected void updateDuration(long pos, long duration) {
        if (durationText != null) {
            durationText.setText(String.format("%s/%s", FormatUtils.formatSeconds((int) (pos / 1000)),
                    FormatUtils.formatSeconds((int) (duration / 1000))));
        }
    }

    /**
     * Only the error text is handled: it restarts at 0 and hides itself if a player is bound. Top
     * bar clicks also arrive here and change nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.error_tv) {
            if (player != null) {
                player.replayVideo(0);
                ViewHelper.gone(errorText);
            }
        }
    }

    /**
     * Returns true for every event so this view keeps receiving the full touch stream the detector
     * needs to recognise taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return true;
    }

    @Override
    public void setGestureDetectorDelegate(GestureDetector.SimpleOnGestureListener simpleOnGestureListener) {
        this.gestureDelegate = simpleOnGestureListener;
    }

    /**
     * 响应双击
     *
     * @param e 事件
     */
    protected void handleDoubleTap(MotionEvent e) {
        // Acts only with a bound video and a panel that is itself a View currently VISIBLE; the
        // instanceof check covers panels that are not views.
        if (videoData != null) {
            if (controlPanel != null && controlPanel instanceof View
                    && ((View) controlPanel).getVisibility() == View.VISIBLE) {
                controlPanel.hide();
            }
        }
    }

    /**
     * 处理单击，暂停或继续播放
     *
     * @param e 事件
     */
    protected void handleSingleTap(MotionEvent e) {
        if (player != null) {
            player.pauseOrResume();
        }
    }

    /**
     * Key and player are replaced even for null data. In that case the method returns before the
     * description or panel is touched, so they keep the previous video's content.
     */
    @Override
    public void bindVideo(FeedItem data, String key, boolean isFullscreen, IPlayerView player) {
        videoData = data;
        videoKey = key;
        this.player = player;
        if (videoData == null) {
            return;
        }
        bindResInfo(data);
        if (controlPanel != null) {
            controlPanel.bindVideo(videoData, videoKey, player);
        }
    }

    /**
     * The cast requires every bound FeedItem to be a VideoResInfo, otherwise ClassCastException;
     * the description shows its page link.
     */
    private void bindResInfo(FeedItem item) {
        resInfo = (VideoResInfo) item;
        descText.setText(resInfo.getPageLink());
    }

    /**
     * Created lazily once; later calls return the same listener.
     */
    @Override
    public ListFullPlayer getListFullPlayer() {
        if (playbackListener == null) {
            playbackListener = new PlaybackListener(this);
        }
        return playbackListener;
    }

    @Override
    public void pause() {
        if (controlPanel != null) {
            controlPanel.pause();
        }
    }

    @Override
    public void shiftBelowScreen() {
        VideoFullProgressRoot progressRoot = this.progressRoot;
        if (progressRoot != null) {
            progressRoot.shiftBelowScreen();
        }
    }

    /**
     * Holds the view weakly so the player side keeping this listener does not keep the view alive.
     * Each callback does nothing once the view is collected.
     */
    private static class PlaybackListener implements ListFullPlayer {

        private final WeakReference<VideoListFullDetailContent> contentRef;

        PlaybackListener(VideoListFullDetailContent content) {
            this.contentRef = new WeakReference<>(content);
        }

        @Override
        public void onPause() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showPausedState();
            }
        }

        @Override
        public void onResume() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showPlayingState();
            }
        }

        @Override
        public void onStatusChange(int status) {

        }

        @Override
        public void onStop() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showPauseButton();
            }
        }

        @Override
        public void onStart() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showStartState();
            }
        }

        @Override
        public void onFirstFrame() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showStartState();
            }
        }

        @Override
        public void onProgressChange(int total, int cur) {
            updateProgress(total, cur);
        }

        @Override
        public void onError(int status, long currentPosition, String message) {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showError(status, currentPosition);
            }
        }

        @Override
        public void onComplete() {
            VideoStatHelper.reportAll();
        }

        @Override
        public void onBufferingStart() {
            onVideoLoadStateChange(true);
        }

        @Override
        public void onBufferingEnd() {
            onVideoLoadStateChange(false);
        }

        @Override
        public void onSizeChange(int w, int h) {

        }

        /**
         * completed false schedules the loading view; true hides it at once.
         */
        @Override
        public void onVideoLoadStateChange(boolean completed) {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.showLoadingDelayed(!completed);
            }
        }

        /**
         * Fills stat fields from the bound item, doing nothing without a view or video. A
         * "duration" stat takes uid from getExtra and author id from getCoverImage and is recorded
         * under the source-suffixed key. Any other stat defaults its key to "play" when empty and
         * gets label, video id, uid and strategy set, but is not recorded here.
         */
        @Override
        public void reportStat(StatInfo info) {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null && content.videoData != null) {
                if ("duration".equals(info.key)) {
                    info.setUid(content.videoData.getExtra());
                    info.setAuthorId(content.videoData.getCoverImage());
                    VideoStatHelper.recordStatFromInfo(info,
                            HomeSourceManager.getInstance().withSourceSuffix(content.videoKey));
                } else {
                    if (TextUtils.isEmpty(info.key)) {
                        info.setKey("play");
                    }
                    info.setLabel(content.videoKey)
                            .setVideoId(content.videoData.getTitle())
                            .setUid(content.videoData.getCoverImage())
                            .setStrategy(content.videoData.getId());
                }
            }
        }

        @Override
        public void onRepeat() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.onPlayRepeat();
            }
        }

        @Override
        public void onVideoOffline(PlaylistItem item) {

        }

        private void updateProgress(int total, int cur) {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.updateProgress(total, cur);
            }
        }

        @Override
        public void start() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.onAdEndPlaceholder();
            }
        }

        /**
         * Resets the view's progress to zero and hides the error, pause and loading views.
         */
        @Override
        public void pause() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.resetProgress();
            }
        }

        @Override
        public void release() {
            VideoListFullDetailContent content = contentRef.get();
            if (content != null) {
                content.onAdStartPlaceholder();
            }
        }
    }

    /**
     * Cancels any pending loading view and switches to the selected thumb; resources come from the
     * application context.
     */
    public void showPausedState() {
        ViewHelper.visible(pauseButton);
        showLoadingDelayed(false);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_selected_transport));
    }

    public void showPlayingState() {
        ViewHelper.gone(pauseButton);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));
    }

    /**
     * Shared by onStart and onFirstFrame, and by the root view when the player is playing; it also
     * clears a previous error.
     */
    public void showStartState() {
        ViewHelper.gone(errorText);
        ViewHelper.gone(pauseButton);
        showLoadingDelayed(false);
        progressBar.setThumb(AppContext.getContext().getResources().getDrawable(R.drawable.ijkplayer_ic_thmub_transport));
    }

    /**
     * The root view calls this with -1, -1 when carrying an error across orientations.
     */
    public void showError(int status, long currentPosition) {
        ViewHelper.visible(errorText);
        showLoadingDelayed(false);
        ViewHelper.gone(pauseButton);
    }

    /**
     * Skipped while dragging, while the bar is hidden, for a non-positive total (no division by
     * zero) or when cur exceeds total. For example, cur 15000 of 60000 gives 15000 × 1000 / 60000
     * = 250; long math keeps cur × 1000 from overflowing, and the bar is set only when the value
     * changes.
     */
    protected void updateProgress(int totalDuration, int cur) {
        if (seeking) {
            return;
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE &&
                totalDuration > 0 && cur <= totalDuration) {
            long status = (long) cur * 1000 / totalDuration;
            if (progressBar.getProgress() != (int) status) {
                progressBar.setProgress((int) status);
            }
        }
    }

    private void onAdEndPlaceholder() {
    }

    private void onAdStartPlaceholder() {
    }

    private void onPlayRepeat() {

    }

    private void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        ViewHelper.gone(errorText);
        ViewHelper.gone(pauseButton);
        ViewHelper.gone(loadingView);
    }

    private void showPauseButton() {
        ViewHelper.visible(pauseButton);
    }

    /**
     * The flag is remembered so showControls after a drag respects it; it also applies immediately
     * here.
     */
    @Override
    public void setHideFuncLayer(boolean hideFuncLayer) {
        this.hideFuncLayer = hideFuncLayer;
        if (hideFuncLayer) {
            controlPanel.setVisibility(INVISIBLE);
            topBar.setVisibility(INVISIBLE);
        } else {
            controlPanel.setVisibility(VISIBLE);
            topBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPanelClick(PanelClickListener listener) {
        if (controlPanel != null) {
            controlPanel.setPanelClickProxy(listener);
        }
    }

    @Override
    public void onHeadlessChange(boolean isHeadless, boolean fromOrientationChange) {

    }

    /**
     * Overridable lookup. A view with that id must implement ControlPanel or the cast throws; no
     * such view gives null.
     */
    protected ControlPanel findControlPanel() {
        return (ControlPanel) findViewById(R.id.count_root);
    }

    /**
     * Records the request and drops any pending show. For example, show at 0 ms and hide at 500 ms
     * means the loading view never appears, while a show left alone appears at 800 ms.
     */
    protected void showLoadingDelayed(boolean visible) {
        loadingVisibility = visible ? View.VISIBLE : View.GONE;
        handler.removeCallbacks(hideLoadingRunnable);
        if (visible) {
            handler.postDelayed(hideLoadingRunnable, 800);
        } else {
            ViewHelper.gone(loadingView);
        }
    }

    /**
     * Hides the pause icon and error text so they do not overlap the loading view.
     */
    protected void showLoading() {
        ViewHelper.gone(pauseButton);
        ViewHelper.gone(errorText);
        ViewHelper.visible(loadingView);
    }


    /**
     * The root view reads this to carry an error to the child being shown.
     */
    public boolean isErrorShowing() {
        if(errorText == null){
            return false;
        }
        return errorText.getVisibility() == VISIBLE;
    }

    /**
     * Overridable drawable ids swapped in at drag start and stop.
     */
    protected int getOnStartTrackingTouchProgressBarBg() {
        return R.drawable.ijkplayer_player_progressbar;
    }

    protected int getStopTrackingTouchProgressBarBg() {
        return R.drawable.player_progressbar2;
    }

}
