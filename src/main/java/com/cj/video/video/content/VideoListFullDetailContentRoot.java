/*
 * Holds a portrait and a landscape content child, shows one at a time, and routes ContentView
 * calls to the visible child or to both. Binding data is cached so an orientation change, from
 * onConfigurationChanged or updateOrientation, rebinds the newly visible child with the same item,
 * key, flag and player. That child also gets the play, pause, error and loading state read from
 * the player or the other child. The landscape flag is mirrored into a ListFullDelegate that also
 * holds both children and is the ListFullPlayer handed out. An optional listener is told of real
 * configuration changes along with the set list position.
 */
package com.cj.video.video.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.cj.tubebrowser.R;
import com.cj.video.video.content.landscape.VideoListFullDetailContentLandscape;
import com.cj.video.video.content.portrait.VideoListFullDetailContentPortrait;
import com.cj.video.video.listfull.ListFullPlayer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.ScreenUtils2;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.support.ScreenHelper;

public class VideoListFullDetailContentRoot extends FrameLayout implements ContentView {

    /**
     * Starts false, so binds go to the portrait child until the first orientation change.
     */
    private boolean isLandscape;
    private VideoListFullDetailContentPortrait portraitContent;
    private VideoListFullDetailContentLandscape landscapeContent;
    private final ListFullDelegate listenerProxy = new ListFullDelegate();

    /**
     * Cached so refreshContent can rebind whichever child becomes visible.
     */
    private FeedItem dataItem;
    private String contentKey;
    private boolean fullscreenFlag;
    private IPlayerView player;
    private OnConfigurationChangedListener configListener;
    private int position;

    public VideoListFullDetailContentRoot(@NonNull Context context) {
        super(context);
    }

    public VideoListFullDetailContentRoot(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both children must exist under these ids with these types before any other call, since most
     * methods use them without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        portraitContent = (VideoListFullDetailContentPortrait) findViewById(R.id.video_list_full_content_portrait);
        landscapeContent = (VideoListFullDetailContentLandscape) findViewById(R.id.video_list_full_content_landscape);
        listenerProxy.setContents(portraitContent, landscapeContent);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig, true);
    }

    /**
     * flag is true only for a system configuration change; updateOrientation passes false so the
     * listener hears only real changes. onHeadlessChange runs before the rebind, so the rebind
     * goes to the child just made visible.
     */
    private void applyConfiguration(Configuration newConfig, boolean flag) {
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        onHeadlessChange(isLand, false);
        refreshContent();
        if (flag && configListener != null) {
            configListener.onConfigurationChanged(newConfig, this.position);
        }
    }

    /**
     * Only an Activity context can be asked; any orientation value other than 1 counts as
     * landscape, and nothing happens when it already matches isLandscape.
     */
    public void updateOrientation() {
        Context context = this.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        boolean isLand = ScreenHelper.getScreenOrientation((Activity) context) != 1;
        if (isLandscape != isLand) {
            Configuration newConfig = new Configuration();
            newConfig.orientation = isLand ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            applyConfiguration(newConfig, false);
        }
    }

    private void refreshContent() {
        if (isLandscape) {
            landscapeContent.bindVideo(this.dataItem, this.contentKey, this.fullscreenFlag, this.player);
        } else {
            portraitContent.bindVideo(this.dataItem, this.contentKey, this.fullscreenFlag, this.player);
        }
    }

    /**
     * The first flag is the landscape flag. fromOrientationChange is inverted for updatePlayState,
     * so applyConfiguration's false copies loading state across. Going to portrait also leaves
     * full screen.
     */
    @Override
    public void onHeadlessChange(boolean isHeadless, boolean fromOrientationChange) {
        isLandscape = isHeadless;
        listenerProxy.setLandscape(isHeadless);
        if (isHeadless) {
            landscapeContent.setVisibility(View.VISIBLE);
            portraitContent.setVisibility(View.GONE);
        } else {
            landscapeContent.setVisibility(View.GONE);
            portraitContent.setVisibility(View.VISIBLE);
            ScreenUtils2.setFullScreen(false, this.getContext());
        }
        updatePlayState(!fromOrientationChange);
    }

    /**
     * Set on both children so the hidden one is ready when shown.
     */
    @Override
    public void setGestureDetectorDelegate(GestureDetector.SimpleOnGestureListener simpleOnGestureListener) {
        landscapeContent.setGestureDetectorDelegate(simpleOnGestureListener);
        portraitContent.setGestureDetectorDelegate(simpleOnGestureListener);
    }

    /**
     * Priority is playing, then paused, then an error shown on the previously visible child; with
     * no player only loading state is copied. For example, rotating to landscape while portrait's
     * loading request is VISIBLE passes VISIBLE to the landscape child's setLoadingVisible.
     */
    private void updatePlayState(boolean isOriChange) {
        if (player != null) {
            if (player.isPlaying()) {
                if (isLandscape) {
                    landscapeContent.showStartState();
                } else {
                    portraitContent.showStartState();
                }
            } else if (player.isPaused()) {
                if (isLandscape) {
                    landscapeContent.showPausedState();
                } else {
                    portraitContent.showPausedState();
                }
            } else if (isPortraitErrorShowing()) {
                if (isLandscape) {
                    landscapeContent.showError(-1, -1);
                } else {
                    portraitContent.showError(-1, -1);
                }
            }
        }
        if (isOriChange) {
            if (isLandscape) {
                landscapeContent.setLoadingVisible(portraitContent.getLoadingVisible());
            } else {
                portraitContent.setLoadingVisible(landscapeContent.getLoadingVisible());
            }
        }
        if (isLandscape) {
            landscapeContent.onPlayRepeat();
        } else {
            portraitContent.resetProgress();
            landscapeContent.onAdStartPlaceholder();
        }
    }

    /**
     * Called after isLandscape is updated, so it reads the child that was visible before the
     * switch, falling back to the landscape child when the portrait one is null.
     */
    private boolean isPortraitErrorShowing() {
        if (isLandscape) {
            if (portraitContent != null) {
                return portraitContent.isErrorShowing();
            }
        }
        if (landscapeContent != null) {
            return landscapeContent.isErrorShowing();
        }
        return false;
    }

    @Override
    public void setPanelClick(PanelClickListener listener) {
        landscapeContent.setPanelClick(listener);
        portraitContent.setPanelClick(listener);
    }

    @Override
    public void shiftBelowScreen() {
        if (isLandscape) {
            landscapeContent.shiftBelowScreen();
        } else {
            portraitContent.shiftBelowScreen();
        }
    }

    /**
     * Only the visible child is bound now; the other gets the cached values through refreshContent
     * on the next orientation change.
     */
    @Override
    public void bindVideo(FeedItem data, String contentKey, boolean isFullscreenMode, IPlayerView player) {
        this.dataItem = data;
        this.contentKey = contentKey;
        this.fullscreenFlag = isFullscreenMode;
        this.player = player;
        if (isLandscape) {
            landscapeContent.bindVideo(data, contentKey, isFullscreenMode, player);
        } else {
            portraitContent.bindVideo(data, contentKey, isFullscreenMode, player);
        }
    }

    @Override
    public void setHideFuncLayer(boolean hideFuncLayer) {
        landscapeContent.setHideFuncLayer(hideFuncLayer);
        portraitContent.setHideFuncLayer(hideFuncLayer);
    }


    @Override
    public void pause() {
        landscapeContent.pause();
        portraitContent.pause();
    }

    /**
     * The same delegate each time, so callers keep receiving events across orientation switches.
     */
    @Override
    public ListFullPlayer getListFullPlayer() {
        return listenerProxy;
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        configListener = listener;
    }

    /**
     * Passed with each real configuration change to the listener.
     */
    public void setPosition(int position) {
        this.position = position;
    }

}
