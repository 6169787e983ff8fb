/*
 * Frame overlay on a list item's player that manages a cover image, a cover background, a
 * description panel and a long-press speed boost. initViews looks up the children after inflation.
 * setVideo loads the cover, and setPlayer supplies the player used for rate changes. A long press
 * during playback saves the current rate from PlayerRateManager and switches to 3x; lifting or
 * cancelling the touch restores the saved rate.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cj.video.player.VideoPlayer;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.fresco.FrescoImageLoader;

import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.PlayerManager;

public class VideoListPlayController extends FrameLayout {
    private static final String TAG = "VideoListPlayController";
    private VideoPlayer player;
    private VideoDescLayout descLayout;
    private SimpleDraweeView coverImage;
    private View coverView;
    private View longPressView;
    /**
     * Rate saved before the boost. Zero means there is nothing to restore, so restoreRate leaves
     * the player alone until startLongPressRate has stored a rate.
     */
    private float savedRate;
    private PlaylistItem video;

    public VideoListPlayController(Context context) {
        super(context);
    }

    public VideoListPlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListPlayController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCoverGray(boolean gray) {
        this.coverView.setBackgroundResource(gray ? R.drawable.player_cover_gray : R.drawable.player_cover);
    }

    public void setCoverVisible(boolean visible) {
        this.coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips the update unless this view is VISIBLE.
     */
    public void updateDescProgress(int currPosition, int duration) {
        if (this.getVisibility() == 0) {
            this.descLayout.updateDuration(currPosition, duration);
        }

    }

    public void showCover() {
        this.coverImage.setVisibility(View.VISIBLE);
    }

    public void hideCover() {
        this.coverImage.setVisibility(View.INVISIBLE);
    }

    public void showDesc() {
        this.descLayout.showLoading();
    }

    /**
     * Switches the panel to its playing state rather than hiding it.
     */
    public void hideDesc() {
        this.descLayout.showPlaying();
    }

    public void resetDesc() {
        this.descLayout.showWithoutIcon();
    }

    /**
     * A null item is stored but nothing else changes, so the previous cover and description stay.
     * Non-dynamic items load the cover straight from the endpoint with Fresco; dynamic ones go
     * through PlayerManager's cover loader.
     */
    public void setVideo(PlaylistItem video, boolean isDynamic) {
        this.video = video;
        if (this.video == null) {
            return;
        }

        if (!isDynamic) {
            FrescoImageLoader.setImageUri((View) coverImage, video.getPlaylistEndpoint());
        } else {
            PlayerManager.getInstance().getCoverLoader().loadCover(coverImage, video);
        }

        this.descLayout.setCurrentVideo(video);
    }

    public void setPlayer(PlayerView player) {
        this.player = player;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    /**
     * The touch listener returns false so events still reach the view's own long-press detection,
     * and it ends the boost on UP or CANCEL. coverView is found here, so the cover setters need
     * inflation to be done.
     */
    private void initViews() {
        this.coverImage = (SimpleDraweeView)this.findViewById(R.id.video_desc_cover);
        this.descLayout = (VideoDescLayout)this.findViewById(R.id.desc_root);
        this.coverImage.setVisibility(View.INVISIBLE);
        this.descLayout.setVisibility(View.VISIBLE);
        this.longPressView = this.findViewById(R.id.app_video_long_press);
        this.longPressView.setVisibility(View.INVISIBLE);
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.debug(
                        "VideoListPlayController",
                        "onLongClick: videoDescLayout"
                );
                VideoListPlayController.this.startLongPressRate();
                // Returning true consumes the long press, so no ordinary click follows the
                // release.
                return true;
            }
        });
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    LogUtils.debug(
                            "VideoListPlayController",
                            "onTouch: ACTION_UP ACTION_CANCEL"
                    );
                    VideoListPlayController.this.restoreRate();
                }

                return false;
            }
        });
        this.coverView = this.findViewById(R.id.player_cover);
    }

    /**
     * Does nothing unless a player is set and playing. Example: at 1.5x the saved rate becomes 1.5
     * and playback jumps to 3.0.
     */
    private void startLongPressRate() {
        if (this.player != null && this.player.isPlaying()) {
            if (this.longPressView != null) {
                this.longPressView.setVisibility(View.VISIBLE);
            }

            this.savedRate = PlayerRateManager.getInstance().getRate(this.video != null ? this.video.getVideoId() : "");
            this.player.changeRate(3.0F);
        }

    }

    /**
     * Runs on every UP or CANCEL, including plain taps. It touches the player only when savedRate
     * is positive, then clears it so a later UP does not apply it again.
     */
    private void restoreRate() {
        if (this.longPressView != null && this.longPressView.getVisibility() == 0) {
            this.longPressView.setVisibility(View.INVISIBLE);
        }

        if (this.savedRate > 0.0F) {
            this.player.changeRate(this.savedRate);
            this.savedRate = 0.0F;
        }

    }
}
