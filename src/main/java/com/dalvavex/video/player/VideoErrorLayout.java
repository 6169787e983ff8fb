/*
 * Error panel with a finish button and a tip text whose visibility is set from the controller's UI
 * style when the controller is injected. The finish button leads to finishOrBack, which outside
 * portrait only sends a back press, and in portrait tries the player's finish listener, then back
 * handling, then finishing the activity. A retry path replays the current item only when at least
 * half of this view is visible. Subclasses decide through showsFinishButton whether style 1 shows
 * the finish button.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.VisibilityCalculator;

public class VideoErrorLayout extends ConstraintLayout implements View.OnClickListener{
    private static final String TAG = "VideoErrorLayout";
    protected VideoController controller;
    protected PlayerView playerView;
    protected PlaylistItem currentVideo;
    private Button finishButton;
    private TextView errorTipView;

    public VideoErrorLayout(Context context) {
        super(context);
    }

    public VideoErrorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentVideo(PlaylistItem videoInfo) {
        this.currentVideo = videoInfo;
    }

    /**
     * Needs an inflated layout and a non-null controller. Styles 2 and 3 hide the tip with GONE
     * and the button with INVISIBLE; style 4 keeps the tip but hides the button; other styles keep
     * the inflated visibility.
     */
    public void injectController(VideoController videoController, PlayerView playerView) {
        this.controller = videoController;
        this.playerView = playerView;
        LogUtils.debug(TAG, "injectController: this.videoController.getUiStyle():"
                + this.controller.getUiStyle());
        if(controller.getUiStyle()==2||controller.getUiStyle()==3){
            findViewById(R.id.btn_finish).setVisibility(INVISIBLE);
            findViewById(R.id.error_tip_text).setVisibility(GONE);
        } else if(controller.getUiStyle()==1){
            if (showsFinishButton()) {
                findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.error_tip_text).setVisibility(View.VISIBLE);
        }else if(controller.getUiStyle()==4){
            findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
            findViewById(R.id.error_tip_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * errorTipView is set in initViews, so this needs an inflated layout containing
     * error_tip_text.
     */
    public void setErrorText(String tip){
        errorTipView.setText(tip);
    }

    protected boolean showsFinishButton() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the finish button registers this listener.
        if (id == R.id.btn_finish) {
            finishOrBack();
        }
    }

    private void finishOrBack() {
        if (playerView != null) {
            // Outside portrait the back press result is ignored and the method returns, so this
            // path never finishes the activity.
            if (!playerView.isPortrait())   {
                playerView.onBackPressed();
                return;
            }
            PlayerBaseView.OnFinishClickListener l = playerView.getOnFinishClickListener();
            if (l != null) {
                // A true result means the listener handled finishing; true is passed as the
                // argument here, whereas the end panel passes false.
                if (l.onFinishClick(true)) {
                    return;
                }
            }
        }

        // Also reached without a player view, in which case the activity is finished directly.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }

        PluginViewUtils.getActivity(getContext()).finish();
    }

    private void onRetry() {
        replayOnClick();
    }

    private void replayOnClick() {
        if (controller != null) {
            // Below 50 percent nothing plays: 49 returns early, while 50 starts the current item
            // as a click play.
            int percent = VisibilityCalculator.calculateVisiblePercent(this, currentVideo);
            if (percent < 50) {
                return;
            }
            controller.playCurrent(PlayType.CLICK_PLAY);
        }
    }

    private void initViews() {
        findViewById(R.id.btn_finish).setOnClickListener(this);
        errorTipView = (TextView) findViewById(R.id.error_tip_text);
    }
}
