/*
 * Base for the player's control panels. Construction builds the views through initView and then
 * initData. The setters wire in the player and the page and subtitle callbacks. The progress,
 * loading, state and gesture hooks have do-nothing defaults, so a subclass overrides only what its
 * layout uses. The full-screen icon is read from mPlayer.isFullScreen each time fullViewChanged or
 * updateFullScreenButton runs.
 */
package tv.danmaku.ijk.media.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.player.PlayerView;

/**
 * A player's control panel (portrait, full-screen portrait or landscape). PlayerBaseView shows the
 * one that fits its orientation and hands it progress, state and gestures; the panel drives the
 * player back through mPlayer. Subclasses inflate their layout in initView.
 */
public abstract class AbstractPlayerPanelView extends FrameLayout implements View.OnClickListener, IPlayerPanelGesture {

    /**
     * Null until setPlayer is called; toggleFullScreen and updateFullScreenButton check it and do
     * nothing before then.
     */
    protected PlayerView mPlayer;
    protected IPlayerPanelCallback mPanelCallback;
    protected IPlayerSubTitleCallback mSubTitleCallback;
    /**
     * Left for a subclass's initView to assign; while it is null, updateFullScreenButton changes
     * nothing.
     */
    protected ImageView fullScreenImg;

    public AbstractPlayerPanelView(Context context) {
        this(context, null);
    }

    public AbstractPlayerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView and initData run inside this superclass constructor, before a subclass's own field
     * initializers. So initView must not read those fields, and any field it assigns that also has
     * an initializer is overwritten by that initializer afterwards.
     */
    public AbstractPlayerPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    protected abstract void initView();

    /**
     * Hook that runs right after initView, once the views exist; empty by default.
     */
    protected void initData() {
    }

    public void setPlayer(PlayerView player) {
        mPlayer = player;
    }

    public void setPanelCallback(IPlayerPanelCallback callback) {
        mPanelCallback = callback;
    }

    public void setSubTitleCallback(IPlayerSubTitleCallback callback) {
        mSubTitleCallback = callback;
    }

    public void setUiStyle(int uiStyle) {
    }

    public void setCurrentVideo(PlaylistItem video) {
    }

    /**
     * Here only the button icon follows the change.
     */
    public void fullViewChanged(boolean isFullView) {
        updateFullScreenButton();
    }

    /** Asks the player to enter or leave full screen. */
    protected void toggleFullScreen(boolean animate) {
        if (mPlayer != null) {
            mPlayer.toggleFullScreen(animate);
        }
    }

    /** The full-screen button shows "exit" while the player is full screen. */
    public void updateFullScreenButton() {
        if (fullScreenImg != null && mPlayer != null) {
            // isFullScreen is read at call time, so calling this before the player flips the flag
            // shows the old icon.
            fullScreenImg.setImageResource(mPlayer.isFullScreen ? R.drawable.player_exit_fullscreen : R.drawable.player_fullscreen);
        }
    }

    public void showControllerPanel() {
    }

    public void syncProgress(long position, long duration) {
    }

    public void showVideoLoading(boolean show) {
    }

    public void showPlayerCenter(boolean show) {
    }

    public void restoreStaticIcon() {
    }

    public int getTipBottomMargin() {
        return 0;
    }

    public boolean isLongPress() {
        return false;
    }

    public boolean isDragging() {
        return false;
    }

    public boolean isShowMenu() {
        return false;
    }

    public boolean showGestureGuideLayout() {
        return false;
    }

    public boolean isShowGestureGuideLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * These gesture defaults return false or do nothing, which leaves each gesture to the player.
     */
    @Override
    public boolean onSingleTapConfirmed() {
        return false;
    }

    @Override
    public boolean onDoubleTapConfirmed() {
        return false;
    }

    @Override
    public void hideGesture(Object tag) {
    }

    @Override
    public void hideGestureGuide() {
    }

    @Override
    public boolean endGesture() {
        return false;
    }

    @Override
    public boolean onProgressSlide(float percent) {
        return false;
    }

    @Override
    public boolean onFlingYUp() {
        return false;
    }

    @Override
    public boolean onBrightnessSlide(float percent) {
        return false;
    }

    @Override
    public boolean onVolumeSlide(float percent) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }
}
