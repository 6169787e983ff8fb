/*
 * Shows a label with either a loading or a playing spinner, and hides itself three seconds after
 * the playing state is shown. A single Handler message carries the hide: showPlaying replaces any
 * pending one, while showLoading and showWithoutIcon cancel it so those states stay up. The label
 * holds either the remaining time from updateDuration or the item's tag from setCurrentVideo,
 * whichever was written last. Views are found after inflation, so the public methods expect an
 * inflated layout.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.FormatUtils;

public class VideoDescLayout extends LinearLayout {
    private static final int MSG_HIDE_DESC = 100;
    private static final long HIDE_DELAY_MS = 3000;
    // duration文字的容器
    private FrameLayout durationIconLayout;
    // 时长
    private TextView durationView;
    // Loading
    private ProgressBar loadingIcon;
    // Playing
    private ProgressBar playingIcon;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread
     * creating the view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_HIDE_DESC) {
                hideSelf();
            }
        }
    };

    public VideoDescLayout(Context context) {
        super(context);
    }

    public VideoDescLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDescLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void hideSelf() {
        setVisibility(View.GONE);
    }

    private void removeHideMessage(){
        handler.removeMessages(MSG_HIDE_DESC);
    }

    private void scheduleHide() {
        // Dropping the pending message first restarts the delay rather than stacking hides: each
        // call pushes the hide a full 3000 ms ahead.
        handler.removeMessages(MSG_HIDE_DESC);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_DESC), HIDE_DELAY_MS);
    }

    // 更新时长
    public void updateDuration(int totalDurationMs, int playPositionMs) {
        // Updates are skipped while hidden, so after showing, the label keeps its old text until
        // the next update.
        if(durationView==null || getVisibility() != View.VISIBLE) return;
        // Remaining time floors to whole seconds and never goes negative: total 65000 and position
        // 5000 give 60; a position past the end gives 0.
        durationView.setText(FormatUtils.formatSeconds(Math.max(totalDurationMs - playPositionMs, 0) / 1000));
    }

    // 显示Loading Icon
    public void showLoading() {
        setVisibility(View.VISIBLE);
        showIcon(loadingIcon);
        removeHideMessage();
    }

    public void showPlaying() {
        setVisibility(View.VISIBLE);
        showIcon(playingIcon);
        scheduleHide();
    }

    public void showWithoutIcon(){
        setVisibility(View.VISIBLE);
        // Hides the whole spinner container, and the pending hide is cancelled so the layout stays
        // visible.
        durationIconLayout.setVisibility(View.GONE);
        removeHideMessage();
    }

    public void setCurrentVideo(PlaylistItem currentVideo) {
        if (currentVideo == null) return;
        // Writes the tag into the same view updateDuration uses, so the next duration update made
        // while visible overwrites it.
        durationView.setText(currentVideo.getPlaylistTag());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        durationIconLayout = (FrameLayout) findViewById(R.id.video_duration_icon_layout);
        durationView = (TextView) findViewById(R.id.videoDuration);
        Typeface tp = CustomTypefaceUtils.getCustomTypeface();
        if (tp != null) {
            durationView.setTypeface(tp);
        }
        loadingIcon = (ProgressBar) findViewById(R.id.video_loading_icon);
        playingIcon = (ProgressBar) findViewById(R.id.video_playing_icon);
    }

    // 显示图标
    private void showIcon(View icon) {
        durationIconLayout.setVisibility(View.VISIBLE);
        // All spinners are hidden before the chosen one is shown, so at most one is visible; a
        // null icon leaves none.
        hideIcons();
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏全部图标
    private void hideIcons() {
        loadingIcon.setVisibility(View.GONE);
        playingIcon.setVisibility(View.GONE);
    }
}
