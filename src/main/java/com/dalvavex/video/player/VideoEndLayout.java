/*
 * End-of-playback panel with a finish button and a replay button. A parent supplies the
 * controller, player view, current item and panel callback. Replay clicks go to the controller.
 * Finish clicks run a chain that tries the player's finish listener, then the player's back
 * handling, and only then finishes the hosting activity. Subclasses change behaviour through
 * showsFinishButton, onFinishClick and the empty onStartAuto, onCancel and onResume hooks, and
 * every visibility change also calls onShownEnd or onHiddenEnd, both empty here.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.PlayerConfig;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.player.PlayerView;

public class VideoEndLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "VideoEndLayout";
    protected PlaylistItem currentVideo;
    protected ImageView finishButton;
    protected View replayButton;
    protected VideoController controller;
    protected PlayerView playerView;

    private IPlayerPanelCallback panelCallback;

    public VideoEndLayout(Context context) {
        this(context, null);
    }

    public VideoEndLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug(TAG, "onDetachedFromWindow");
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, counts as hidden; super runs before
     * either hook.
     */
    @Override
    public void setVisibility(int visibility) {
        LogUtils.debug(TAG, "setVisibility visibility:" + visibility);
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            onShownEnd();
        } else {
            onHiddenEnd();
        }
    }

    public void setEndPanelCallback(IPlayerPanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    /**
     * Needs an inflated btn_finish, and a non-null controller whenever showsFinishButton is false.
     * UI styles 1 to 4 make the button INVISIBLE, keeping its space; any other style leaves the
     * inflated visibility.
     */
    public void injectController(VideoController videoController, PlayerView playerView) {
        this.controller = videoController;
        this.playerView = playerView;
        if (showsFinishButton()) {
            findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
        }else if(controller.getUiStyle()==2||controller.getUiStyle()==3
                ||controller.getUiStyle()==4){
            findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
        } else if(controller.getUiStyle()==1){
            findViewById(R.id.btn_finish).setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentVideo(PlaylistItem videoInfo) {
        this.currentVideo = videoInfo;
    }

    protected void initViews() {
        // Both ids must exist in the layout; this panel handles both clicks, and subclasses can
        // override onClick.
        finishButton = (ImageView) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        replayButton = findViewById(R.id.video_center_replay);
        replayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_center_replay) {
            // onHiddenEnd runs before either action, even though the panel's visibility does not
            // change here.
            onHiddenEnd();
            replay();
        } else if (id == R.id.btn_finish) {
            onHiddenEnd();
            onFinishClick();
        }
    }

    private void onHiddenEnd() {
    }

    private void onShownEnd() {
    }

    protected boolean showsFinishButton() {
        return false;
    }

    /**
     * 播放下一集
     */
    private void playNextVideo() {
        // Asks for the next video with argument 1; without a callback nothing happens.
        if (panelCallback != null) {
            panelCallback.onNextVideo(1);
        }
    }

    private void share(View view) {
        // Shares the current item through the callback with a fixed channel string; without a
        // callback nothing happens.
        if (panelCallback != null) {
            panelCallback.onShare(view, currentVideo, "weixin");
        }
    }

    protected void onFinishClick() {
        // The listener gets false here, while VideoErrorLayout passes true; a true result stops
        // the chain before back handling.
        if (playerView != null) {
            PlayerBaseView.OnFinishClickListener l = playerView.getOnFinishClickListener();
            if (l != null) {
                if (l.onFinishClick(false)) {
                    return;
                }
            }
        }

        // If the player consumes back, the activity stays; otherwise the activity resolved from
        // this view's context is finished.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }
        PluginViewUtils.getActivity(getContext()).finish();
    }

    protected void replay() {
        // controller must already be injected; the state adapter hears of the replay only when a
        // player config exists.
        controller.replay();
        PlayerConfig playerConfig = controller.getPlayerConfig();
        if(playerConfig != null){
            playerConfig.getStateAdapter().onClickReplay();
        }
    }

    public void onStartAuto() {
    }

    public void onCancel(){
    }

    public void onResume(){
    }

    public void visibleBack(int visible) {
        // The stack trace string is built only when debug logging is on.
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, "visibleBack:" + visible + ",stack:" + Log.getStackTraceString(new Throwable()));
        }
        if (finishButton != null) {
            finishButton.setVisibility(visible);
        }
    }

}
