/*
 * Centre overlay of the player panel, holding play/pause, previous and next buttons and a loading
 * spinner. The child views are bound in onFinishInflate, so the methods that change them need
 * inflation first. updatePlayIcon and updatePlayControls also need setPlayer to have been called,
 * because they read the player's status directly. Previous and next stay hidden unless uiStyle is
 * 1 and the pre/next flag is on; updatePreNextState asks IPlayerNextCallback whether each is
 * clickable and which icon it shows. Clicks go to onNextVideo with 0 for previous and 1 for next,
 * and play calls player.continuePlay.
 */
package com.cj.video.detail.playerController.common;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cj.tubebrowser.R;

import tv.danmaku.ijk.media.panel.IPlayerNextCallback;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.support.view.ViewHelper;

public class PlayerPanelCenterLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView preButton;

    private ImageView nextButton;

    private ImageView playButton;

    private ProgressBar loadingBar;

    private PlayerBaseView player;

    /**
     * Starts as true, so until it is turned off, uiStyle alone decides whether previous and next
     * are shown.
     */
    private boolean preNextEnabled = true;

    protected int uiStyle;

    private IPlayerNextCallback nextCallback;

    public PlayerPanelCenterLayout(Context context) {
        super(context);
    }

    public PlayerPanelCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerPanelCenterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(PlayerBaseView player) {
        this.player = player;
    }

    public void setPlayerNextCallback(IPlayerNextCallback callback) {
        this.nextCallback = callback;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
        // Visibility is recomputed at once here; setCenterPreNextEnable does not do this, so after
        // changing the flag, call updatePreNextVisibility or setUiStyle.
        updatePreNextVisibility();
    }

    public void setCenterPreNextEnable(boolean enable) {
        preNextEnabled = enable;
    }

    public void updatePreNextVisibility() {
        // Buttons are shown only for style 1 with the flag on; INVISIBLE hides them but keeps
        // their layout space.
        if (uiStyle == 1 && preNextEnabled) {
            preButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
        } else {
            preButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
        }
    }

    public void updatePreNextState() {
        IPlayerNextCallback callback = nextCallback;
        // Without a callback, both buttons keep their current state.
        if (callback == null) {
            return;
        }
        if (preButton != null) {
            // An unavailable direction keeps its button but makes it unclickable and switches it
            // to the separate "unclickable" icon.
            if (callback.onHasPreVideo()) {
                preButton.setClickable(true);
                preButton.setImageResource(R.drawable.player_panel_pre);
            } else {
                preButton.setClickable(false);
                preButton.setImageResource(R.drawable.player_panel_pre_unclickable);
            }
        }
        if (nextButton != null) {
            if (nextCallback.onHasNextVideo()) {
                nextButton.setClickable(true);
                nextButton.setImageResource(R.drawable.player_panel_next);
            } else {
                nextButton.setClickable(false);
                nextButton.setImageResource(R.drawable.player_panel_next_unclickable);
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            ViewHelper.visible(loadingBar);
        } else {
            ViewHelper.invisible(loadingBar);
        }
    }

    public void setPlayButtonVisible(boolean visible) {
        if (visible) {
            ViewHelper.visible(playButton);
        } else {
            ViewHelper.invisible(playButton);
        }
    }

    public void updatePlayIcon() {
        // Statuses 3 and 4 show the play icon; every other status shows pause.
        if (player.getStatus() == 3 || player.getStatus() == 4) {
            ViewHelper.image(playButton, R.drawable.player_play);
        } else {
            ViewHelper.image(playButton, R.drawable.player_pause);
        }
    }

    public void updatePlayControls() {
        // Statuses -1, 0 and 1 hide the play button; any other status shows it, choosing the icon
        // the same way as updatePlayIcon.
        if (player.getStatus() == -1 || player.getStatus() == 0 || player.getStatus() == 1) {
            setPlayButtonVisible(false);
        } else {
            setPlayButtonVisible(true);
            if (player.getStatus() == 3 || player.getStatus() == 4) {
                ViewHelper.image(playButton, R.drawable.player_play);
            } else {
                ViewHelper.image(playButton, R.drawable.player_pause);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.player_panel_center_play);
        preButton = (ImageView) findViewById(R.id.player_panel_pre);
        nextButton = (ImageView) findViewById(R.id.player_panel_next);
        loadingBar = (ProgressBar) findViewById(R.id.app_video_loading);
        playButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Both start hidden until a style and flag call for them.
        preButton.setVisibility(INVISIBLE);
        nextButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_panel_center_play:
                onPlayClick();
                break;
            case R.id.player_panel_pre:
                onPreClick();
                break;
            case R.id.player_panel_next:
                onNextClick();
                break;
            default:
                // ignore
        }
    }

    /**
     * 0 asks the callback for the previous video.
     */
    private void onPreClick() {
        if (nextCallback != null) {
            nextCallback.onNextVideo(0);
        }
    }

    /**
     * 1 asks the callback for the next video.
     */
    private void onNextClick() {
        if (nextCallback != null) {
            nextCallback.onNextVideo(1);
        }
    }

    private void onPlayClick() {
        // Play taps are ignored until a player has been set.
        if (player != null) {
            player.continuePlay();
        }
    }
}
