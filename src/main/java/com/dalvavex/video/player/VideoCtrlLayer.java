/*
 * Stacks a cover image, an in-play panel and an end-of-playback panel in one RelativeLayout and
 * switches between them as playback moves through loading, playing, stopped, error and finished.
 * Children are looked up after inflation. A caller then injects the controller and player view,
 * sets the current item (which sizes and loads the cover and passes the item to both panels) and
 * drives the switch methods. Every switch method except switchEndState writes a state code into
 * playState, and the play, stop, show-play, loading and error switches also hand that code to the
 * idle panel. The screen size read at construction is the limit for automatic cover sizing.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.PlayerManager;
import com.dalvavex.video.fresco.FrescoImageLoader;

public class VideoCtrlLayer extends RelativeLayout {
    private static final String TAG = "VideoCtrlLayer";
    // 当前UI状态
    int playState;
    // 屏幕宽
    private final int screenWidth;
    // 屏幕高
    private final int screenHeight;
    // 覆盖图的Size是否自适应视频尺寸
    protected boolean autoScaleCover;
    // cover
    protected View coverView;
    // 播放中的UI
    protected VideoIdleLayout idleLayout;
    // 播放完成后的UI
    protected VideoEndLayout endLayout;
    // 当前视频
    private PlaylistItem currentVideo;
    /**
     * Fetched once from the shared PlayerHolder; injectController forwards its own playerView
     * argument to the panels rather than this field.
     */
    private final PlayerView playerView;

    public VideoCtrlLayer(Context context) {
        this(context, null);
    }

    public VideoCtrlLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCtrlLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.playerView = PlayerHolder.getInstance().getPlayerView(context);
        // Both fields are final, so the cover limits keep the display size seen at construction
        // and do not follow later rotation or resizing.
        DisplayMetrics btmLandDisplay = context.getResources().getDisplayMetrics();
        int screenWidth = btmLandDisplay.widthPixels;
        int screenHeight = btmLandDisplay.heightPixels;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups must wait until inflation has added the children. The switch methods
        // dereference idleLayout without a check, so the layout must contain video_idle before any
        // of them runs.
        initViews();
    }

    protected void initViews() {
        idleLayout = (VideoIdleLayout) findViewById(R.id.video_idle);
        endLayout =(VideoEndLayout) findViewById(R.id.video_end);
        coverView = findViewById(R.id.adapter_video_iv_cover);
        // 拦截点击事件
        setOnClickListener(new OnClickListener() {
            // The empty body still makes the layer clickable, so taps on it are consumed here
            // instead of reaching views behind it.
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setAutoScaleCoverMode(boolean autoScale) {
        this.autoScaleCover = autoScale;
    }

    /**
     * Either panel may be missing from the layout; whichever exists receives the same controller
     * and player view, the idle one through bind.
     */
    public void injectController(VideoController videoController, PlayerView playerView) {
        if (idleLayout != null) {
            idleLayout.bind(videoController, playerView);
        }
        if (endLayout != null) {
            endLayout.injectController(videoController, playerView);
        }
    }

    public void setEndPanelCallback(IPlayerPanelCallback panelCallback) {
        if (endLayout != null) {
            endLayout.setEndPanelCallback(panelCallback);
        }
    }

    /**
     * Same as updateVideo with rePlay false, so the cover image comes from the item's endpoint URI
     * through the Fresco loader.
     */
    public void setCurrentVideo(PlaylistItem currentVideo) {
        this.updateVideo(currentVideo, false);
    }

    /**
     * A null item skips all cover work but is still stored here and passed on to both panels.
     */
    public void updateVideo(PlaylistItem videoInfo, boolean rePlay) {
        // 封面
        if (coverView != null && videoInfo != null) {
            // With auto scale on, the cover takes the size calculateCoverSize gives for the screen
            // limits; otherwise it is forced to fill its parent.
            if (autoScaleCover) {
                int[] coverSize = calculateCoverSize(videoInfo, screenWidth, screenHeight);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                // Params are reassigned only when the size changes, since setLayoutParams requests
                // a new layout pass each time.
                if (params.width != coverSize[0] || params.height != coverSize[1]) {
                    params.width = coverSize[0];
                    params.height = coverSize[1];
                    coverView.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                if (params.width != LayoutParams.MATCH_PARENT || params.height != LayoutParams.MATCH_PARENT) {
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                    coverView.setLayoutParams(params);
                }
            }

            // A first set loads the endpoint URI through Fresco; a replay hands the whole item to
            // the PlayerManager cover loader instead.
            if (!rePlay) {
                FrescoImageLoader.setImageUri(coverView, videoInfo.getPlaylistEndpoint());
            } else {
                PlayerManager.getInstance().getCoverLoader().loadCover(coverView, videoInfo);
            }
        }

        currentVideo = videoInfo;
        // 播放中
        if (idleLayout != null) {
            idleLayout.setCurrentVideo(videoInfo);
        }

        // 播放完毕
        if (endLayout != null) {
            endLayout.setCurrentVideo(videoInfo);
        }
    }

    /**
     * Returns {width, height}. Example: a 1920x1080 video with limits 1080x2340 gives height 2340
     * and width 4160. That exceeds 1080, so height is scaled to about 607 and width capped at 1080.
     * Zero or negative video dimensions return the limits unchanged. The portrait branch never
     * caps height.
     */
    public static int[] calculateCoverSize(PlaylistItem video, int maxWidth, int maxHeight) {
        int videoWidth = video.getPlaylistWidth();
        int videoHeight = video.getPlaylistHeight();

        if (videoWidth > 0 && videoHeight > 0) {
            // Float math avoids integer division: 1920/1080 as ints would give 1, not about 1.778.
            float videoRatio = videoWidth * 1.0f / videoHeight;
            int width, height;
            // Equal sides take this branch, so a square video starts from maxHeight and is capped
            // like a landscape one.
            if (videoWidth >= videoHeight) {
                height = maxHeight;
                width = (int) (height * videoRatio);
                if (width > maxWidth) {
                    // Scaling height by maxWidth/width keeps the aspect ratio while width drops to
                    // the cap.
                    height = (int) (height * (maxWidth * 1.0f / width));
                    width = maxWidth;
                }
            } else {
                // Portrait fills the width and derives height: 720x1280 with maxWidth 1080 gives
                // ratio 0.5625 and height 1920.
                width = maxWidth;
                height = (int) (width / videoRatio);
            }
            return new int[]{width, height};
        }

        return new int[]{maxWidth, maxHeight};
    }

    /**
     * cancel, startAuto and resume only forward to end-panel hooks, which the base VideoEndLayout
     * leaves empty; a missing end panel makes them no-ops.
     */
    public void cancel(){
        LogUtils.debug(TAG, "cancel");
        if(endLayout != null){
            endLayout.onCancel();
        }
    }

    public void startAuto(){
        LogUtils.debug(TAG, "startAuto");
        if(endLayout != null){
            endLayout.onStartAuto();
        }
    }

    public void resume(){
        LogUtils.debug(TAG, "resume");
        // Resume reaches the end panel only while it is visible; cancel and startAuto have no such
        // check.
        if(endLayout != null && endLayout.getVisibility() == VISIBLE){
            endLayout.onResume();
        }
    }

    // 切换播放中的UI状态
    public void switchIdleStatePlay() {
        // Shows the idle panel, hides the end panel and records state 2; unlike
        // switchIdleStateForShowPlay it changes visibility.
        LogUtils.debug(TAG, "switchIdleState");
        idleLayout.setVisibility(View.VISIBLE);
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }

        idleLayout.setState(2);
        playState = 2;
    }

    // 切换停止的UI状态
    public void switchIdleStateStop() {
        // Same as the play switch except that both the idle panel and playState get code 4.
        LogUtils.debug(TAG, "switchIdleState");
        idleLayout.setVisibility(View.VISIBLE);
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }

        idleLayout.setState(4);
        playState = 4;
    }

    // 切换播放中的UI状态
    public void switchIdleStateForShowPlay() {
        // Only the state code changes; panel visibility is left as it is, so the end panel stays
        // visible if it already was.
        LogUtils.debug(TAG, "switchIdleStateForShowPlay");

        idleLayout.setState(2);
        playState = 2;
    }

    // 切换播放完成的UI状态
    public void switchEndState(boolean needPlayVideoAfter) {
        // playState is left unchanged here. Making the end panel visible runs its setVisibility
        // override first, and onStartAuto follows only when the flag is set.
        LogUtils.debug(TAG, "switchEndState, autoStart:" + needPlayVideoAfter);
        idleLayout.setVisibility(View.GONE);
        if (endLayout != null) {
            endLayout.setVisibility(View.VISIBLE);
            if(needPlayVideoAfter){
                endLayout.onStartAuto();
            }
        }
    }

    // 切换初始状态(还未播放时)
    public void switchNormalState() {
        // The only switch that shows coverView, so coverView must exist here; it records state 1
        // but gives the idle panel no state.
        setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        idleLayout.setVisibility(View.GONE);
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }

        playState = 1;
    }

    // 切换加载中的UI状态
    public void switchLoadingState(boolean nowstart) {
        // Makes the whole layer visible as well as the idle panel, and passes nowstart through the
        // two-argument setState with code 1.
        LogUtils.debug(TAG, "switchLoadingState rightNow:" + nowstart);
        setVisibility(View.VISIBLE);
        idleLayout.setVisibility(View.VISIBLE);
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }

        idleLayout.setState(1, nowstart);
        playState = 1;
    }

    // 切换报错中的UI状态
    public void switchIdleErrorState(String errorTip) {
        // The idle panel gets error code 3 before the tip text is set, and the end panel is
        // hidden.
        LogUtils.debug(TAG, "switchIdleErrorState rightNerrorow:" + errorTip);
        idleLayout.setVisibility(View.VISIBLE);
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }

        idleLayout.setState(3);
        idleLayout.setErrorText(errorTip);
        playState = 3;
    }

    /**
     * Forwards a View visibility constant to the end panel, which applies it to its finish button.
     */
    public void visibleBack(int visibility) {
        LogUtils.debug(TAG, "visibleBack visibleBack:" + visibility);
        if(endLayout != null){
            endLayout.visibleBack(visibility);
        }
    }
}
