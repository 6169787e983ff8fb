/*
 * Extends PlayerView so that full screen moves the player into a separate container. On the first
 * full-screen change it creates a FullEmbedView and inserts it, plus an optional full control
 * view, into a host container below the comment and danmu input views; the embed view then decides
 * whether the change proceeds. toggleFullScreen chooses between requesting a new activity
 * orientation and a layout-only switch, and orientation changes return through
 * onConfigurationChanged into fullViewChanged. doOnConfigurationChanged resizes this view to the
 * display, either animated or at once. It also toggles system UI, danmu mode and background
 * through setFullScreen, then notifies the play listener.
 */
package tv.danmaku.ijk.media.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;

import tv.danmaku.ijk.media.FullContainerProvider;
import tv.danmaku.ijk.media.support.NetMonitor;
import tv.danmaku.ijk.media.support.ScreenHelper;

public class PlayerViewOld extends PlayerView {
    public static final String TAG = "PlayerOrientationView";

    /**
     * Milliseconds, used both as the resize animator's duration and as the interval handed to the
     * embed view for a smooth return to portrait.
     */
    private static final int ANIMATION_INTERVAL = 300;
    private final int lastSystemVisibility;
    /**
     * This class's own saved window flags, separate from PlayerView's private copy, with the same
     * -1 meaning nothing is saved.
     */
    private int lastFlags;
    /**
     * True only after an animated switch to full screen; it makes the next return to portrait
     * smooth.
     */
    private boolean lastWithAnimation;
    private FullEmbedView fullEmbedView;
    /**
     * Set when a different control view replaces an existing one; fullViewChanged consumes it to
     * swap the view in the container.
     */
    private boolean fullCtrlChange;
    private View fullCtrlView;

    public PlayerViewOld(Context context, NetMonitor netMonitor, boolean isJustForIJKPlayer) {
        super(context, netMonitor, isJustForIJKPlayer);
        lastFlags = -1;
        lastSystemVisibility = -1;
    }

    @Override
    public void resumeLife() {
        super.resumeLife();
        // Before initialisation nothing is reapplied; after it, system UI, danmu mode and
        // background are set again from the stored isFullScreen.
        if (inited) {
            LogUtils.d(TAG, "resumeLife: isFullScreen:" + isFullScreen);
            setFullScreen(isFullScreen);
        }
    }

    public void setFullEmbedView(FullEmbedView fullEmbedView) {
        this.fullEmbedView = fullEmbedView;
    }

    @Override
    public FullEmbedView getFullEmbedView() {
        return fullEmbedView;
    }

    @Override
    public void setFullCtrlView(View fullCtrlView) {
        // Setting the first control view or the same one again marks no change, but replacing an
        // existing view with null does.
        if(this.fullCtrlView != null && this.fullCtrlView != fullCtrlView) {
            fullCtrlChange = true;
        }
        this.fullCtrlView = fullCtrlView;
    }

    @Override
    public View getFullCtrlView() {
        return fullCtrlView;
    }

    @Override
    public void toggleFullScreen(boolean animate) {
        boolean handle = false;
        // An interceptor returning true consumes the click, and nothing below runs, not even the
        // button refresh.
        if (playerViewIntercept != null) {
            handle = playerViewIntercept.fullScreenClick();
        }

        if (handle) {
            return;
        }

        int currentOrientaion = 0;
        // Landscape video: a landscape screen in either direction requests portrait; otherwise, if
        // portrait, it requests landscape; otherwise it returns to portrait by layout alone,
        // without animation. Portrait video never requests landscape; it flips the portrait flag
        // and switches layout, animated if asked.
        if (mIsVideoLandscape) {
            currentOrientaion = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext()));
            if (currentOrientaion == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentOrientaion == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(PluginViewUtils.getActivity(getContext()), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setPortrait(true);
            } else if (portrait) {
                setRequestedOrientation(PluginViewUtils.getActivity(getContext()), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setPortrait(false);
            } else {
                setPortrait(true);
                fullViewChanged(false);
            }
        } else {
            currentOrientaion = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext()));
            if (currentOrientaion == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentOrientaion == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(PluginViewUtils.getActivity(getContext()), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setPortrait(true);
            } else {
                setPortrait(!portrait);
                fullViewChanged(animate);
            }
        }

        // The button refresh runs after every branch, because each branch changes the portrait
        // flag.
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.updateFullScreenButton();
        }
    }

    private void removeCtrlView() {
        // Whatever view carries the tag is removed, not necessarily the current fullCtrlView, and
        // only while a control view is set.
        if (this.fullCtrlView != null && contentParent != null) {
            View oldFullCtrlView = contentParent.findViewWithTag("player_control_full_view_tag");
            if (oldFullCtrlView != null) {
                contentParent.removeView(oldFullCtrlView);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "PlayerView newConfig.orientation:" + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "竖屏" : "横屏"));
        setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // In list immersive mode the interceptor takes the change and the full-screen container is
        // never touched; the portrait flag has already been updated.
        if (playerViewIntercept != null && playerViewIntercept.isListImmersiveMode()) {
            playerViewIntercept.onConfigurationChanged(newConfig);
            return;
        }
        fullViewChanged(false);
    }

    @Override
    protected void fullViewChanged(boolean animate) {
        super.fullViewChanged(animate);
        // The embed view is created lazily on the first change, and the container chosen here is
        // kept in contentParent for later calls.
        if (fullEmbedView == null) {
            if (getContext() instanceof FullContainerProvider) {
                contentParent = ((FullContainerProvider) getContext()).getFullContainerView();
            }
            if (contentParent == null) {
                contentParent = (ViewGroup) PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            }
            // An index of -1 makes addView append at the end, which is used when neither comment
            // nor input view is present.
            int ijkIndex = -1;
            int ctrlViewIndex = -1;
            View commentView = contentParent.findViewById(R.id.comment_view_root);
            View inputView = contentParent.findViewById(R.id.danmu_input_view_root);

            // the player goes below the comment and danmu input views
            if (commentView != null || inputView != null) {
                ijkIndex = Integer.MAX_VALUE;
                if (commentView != null) {
                    ijkIndex = Math.min(contentParent.indexOfChild(commentView), ijkIndex);
                }

                if (inputView != null) {
                    ijkIndex = Math.min(contentParent.indexOfChild(inputView), ijkIndex);
                }

                // Example: comment view at index 3 and input view at 5 gives ijkIndex 3. The embed
                // view goes in at 3, pushing the comment view to 4, and the control view is
                // inserted at 4, just before it.
                ctrlViewIndex = ijkIndex + 1;
            }

            fullEmbedView = new FullEmbedView(getContext(), this);
            fullEmbedView.setVisibility(View.GONE);
            contentParent.addView(fullEmbedView, ijkIndex);

            // The tag check keeps a second control view from being added when one already sits in
            // the container.
            if (fullCtrlView != null && contentParent.findViewWithTag("player_control_full_view_tag") == null) {
                contentParent.addView(fullCtrlView, ctrlViewIndex);
            }
        } else {
            if(fullCtrlChange) {
                fullCtrlChange = false;
                // A swapped control view is appended at the end, above every other child, unlike
                // the first insertion below the comment views.
                removeCtrlView();

                if (fullCtrlView != null && contentParent != null) {
                    contentParent.addView(fullCtrlView, -1);
                }
            }
        }

        if (fullEmbedView != null) {
            boolean willPortrait = portrait && !mIsVideoLandscape;
            // Example: a portrait video animated into full screen sets lastWithAnimation; toggling
            // back makes portrait true, so isSmooth is true and the embed view gets 300.
            boolean isSmooth = lastWithAnimation && willPortrait;
            // If the embed view accepts the change but does not handle it itself, this view is
            // resized here; after a smooth transition, portrait layout params are not reset. A
            // rejected change forces portrait back on.
            if (fullEmbedView.onConfigurationChanged(this, portrait, mIsVideoLandscape, isSmooth ? ANIMATION_INTERVAL : 0)) {
                if (!fullEmbedView.doHandleConfigurationChanged(portrait)) {
                    doOnConfigurationChanged(portrait, true, null, animate, !isSmooth);
                }
            } else {
                setPortrait(true);
                if (mCurrentPlayerPanelView != null) {
                    mCurrentPlayerPanelView.updateFullScreenButton();
                }
            }
        }

        // Layout, panel update and listener run on every call, even when no embed view exists.
        playerController.requestLayout();
        updatePlayerPanelView();
        if (onPlayListener != null) {
            onPlayListener.fullViewChanged(isPortrait());
        }
    }

    @Override
    public void doOnConfigurationChanged(boolean isPortrait, boolean show, Object arg) {
        doOnConfigurationChanged(isPortrait, show, arg, false, true);
    }

    @Override
    public void doOnConfigurationChangedResetPortrait() {
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Example with a screen 1080 wide: initWidth 0 gives a fixed width of 1080, initWidth 1080
        // gives MATCH_PARENT, and initWidth 720 stays 720. Height always becomes MATCH_PARENT.
        if (initWidth == 0) {
            layoutParams.width = screenWidth;
        } else {
            layoutParams.width = initWidth;
        }
        if (screenWidth == initWidth) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        isFullScreen = false;
    }

    private void doOnConfigurationChanged(boolean isPortrait, boolean show, Object arg, boolean animate, boolean resetPortrait) {
        setPortrait(isPortrait);
        // Without a video player only the portrait flag changes; no resize, button refresh or
        // listener call happens.
        if (videoPlayer != null) {
            setFullScreen(!isPortrait);
            if (isPortrait) {
                if(resetPortrait) {
                    doOnConfigurationChangedResetPortrait();
                }
                lastWithAnimation = false;
            } else {
                // Target size comes from display metrics, then the decor view height. Example: for
                // metrics 1920x1080 with decor height 1080, the width stays 1920; for metrics
                // 1080x2340, the height becomes the decor height. Any exception keeps the metrics
                // values.
                int showHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                int showWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                try {
                    int custView = PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().getHeight();
                    if (showHeight <= showWidth) {
                        showWidth = Math.max(showWidth, custView);
                    } else {
                        showHeight = custView;
                    }
                } catch (Exception e) {
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = showWidth;
                int startTopMargin = 0;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    startTopMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
                }
                // Start height and difference are captured once. Example: height 600 and target
                // 1080 give a difference of 480, so at percent 0.5 the height is 840; a top margin
                // of 100 shrinks to 50, for portrait videos only.
                final int heightDiff = showHeight - getHeight();
                final int currentHeight = getHeight();
                final int totalMargin = startTopMargin;
                if (animate) {
                    final ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
                    mValueAnimator.setDuration(ANIMATION_INTERVAL);
                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float percent = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams params = getLayoutParams();
                            params.height = currentHeight + (int) (heightDiff * percent);
                            if (!mIsVideoLandscape && params instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams) params).setMargins(0, (int) (totalMargin * (1 - percent)), 0, 0);
                            }
                            setLayoutParams(params);
                        }
                    });
                    mValueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // isFullScreen turns true only when the animation ends, so a resume
                            // during the 300 ms still sees the old state.
                            isFullScreen = true;
                            // Both listeners are dropped so that the animator keeps no callbacks
                            // after its single run.
                            mValueAnimator.removeListener(this);
                            mValueAnimator.removeAllUpdateListeners();
                        }
                    });
                    mValueAnimator.start();
                    lastWithAnimation = true;
                } else {
                    params.height = showHeight;
                    setLayoutParams(params);
                    lastWithAnimation = false;
                    isFullScreen = true;
                }
            }
            if (mCurrentPlayerPanelView != null) {
                mCurrentPlayerPanelView.updateFullScreenButton();
            }

            if (show && status != 3) {
                handleFadeOutDelay();
            }

            // When showing, only a portrait switch in status 4 reports completion. When not
            // showing, every portrait switch reports onPortrait with the caller's arg.
            if (show && status == 4) {
                if (isPortrait) {
                    if (onPlayListener != null) {
                        onPlayListener.onComplete(uiStyle, mCurrentPlayType);
                    }
                }
            } else if (!show) {
                if (isPortrait) {
                    if (onPlayListener != null) {
                        onPlayListener.onPortrait(arg);
                    }
                }
            }
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        // Danmu mode is set first, then system UI through this class's override, then the
        // background.
        updateDanmuUI(isFullScreen);
        updateSystemUi(isFullScreen);
        updateBackground(isFullScreen);
    }

    private void updateBackground(boolean isFull) {
        if (fullEmbedView != null) {
            // The background becomes black whatever isFull says, and only once the embed view
            // exists.
            fullEmbedView.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        }
    }

    private void updatePlayerView(boolean isFull) {
        if (fullEmbedView != null) {
            int realHeight, realWidth;
            {
                DisplayMetrics dm = new DisplayMetrics();
                PluginViewUtils.getActivity(getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                realHeight = dm.heightPixels;
                realWidth = dm.widthPixels;
            }
            LogUtils.d(TAG, "PlayerView updatePlayerView realH:" + realHeight + ",realW:" + realWidth);
            int width;
            if (isFull) {
                width = Math.max(realWidth, realHeight);
            } else {
                width = Math.min(realWidth, realHeight);
            }
            LogUtils.d(TAG, "PlayerView updatePlayerView width:" + width);

            View parent = (View) fullEmbedView.getParent();
            if (parent != null) {
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                parent.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                parent.setLayoutParams(params);
            }

            ViewGroup.LayoutParams params = fullEmbedView.getLayoutParams();
            fullEmbedView.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            fullEmbedView.setLayoutParams(params);

            View mTextureWrapper = fullEmbedView.getChildAt(0);
            if (mTextureWrapper != null) {
                params = mTextureWrapper.getLayoutParams();
                params.width = width;
                mTextureWrapper.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                mTextureWrapper.setLayoutParams(params);
            }
        }
    }

    private void updateDanmuUI(boolean isFull) {
        setPlayerFull(isFull);
    }

    /**
     * set system ui
     */
    @Override
    public void updateSystemUi(boolean isFull) {
        LogUtils.d(TAG, "updateSystemUi: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        updateSystemVisibility(isFull);
        updateWindowFlags(isFull);
    }

    /**
     * set system visibility necessary
     */
    private void updateSystemVisibility(boolean isFull) {
        LogUtils.d(TAG, "updateSystemVisibility: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        Window window = PluginViewUtils.getActivity(getContext()).getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Only the five immersive and layout bits change; other visibility bits are kept.
        int systemVisibility = decorView.getSystemUiVisibility();
        if (isFull) {
            systemVisibility = systemVisibility
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            systemVisibility = systemVisibility
                    & (~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    & (~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                    & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                    & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(systemVisibility);
    }

    /**
     * set window flags necessary
     */
    private void updateWindowFlags(boolean isFull) {
        LogUtils.d(TAG, "updateWindowFlags: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        Window window = PluginViewUtils.getActivity(getContext()).getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        boolean isFullScreen = !((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Returning on a match keeps a repeated enter from saving flags that already include
        // FLAG_FULLSCREEN.
        if (isFull == isFullScreen) {
            return;
        }

        if (isFull) {
            // The flags saved here are written back whole on exit, reverting any flag changed in
            // between.
            lastFlags = attrs.flags;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // With nothing saved, exit leaves a full-screen flag set elsewhere in place.
            if (lastFlags == -1) {
                return;
            }
            attrs.flags = lastFlags;
            lastFlags = -1;
        }
        window.setAttributes(attrs);
    }
}
