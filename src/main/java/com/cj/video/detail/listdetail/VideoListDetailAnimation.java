/*
 * Runs the enter and exit animations that swap the list page for the PGC detail panel around the
 * player view. playEnterAnimation lays the panel out, records the player's window top, jumps the
 * list up by the parent height, fades alphaView out and fades the panel in. playExitAnimation
 * reuses that recorded top to move the player, slides the list back and fades the panel out. Both
 * skip while the panel reports a running animation. Both send end and cancel to a finish step that
 * resets alpha and scrolling and notifies the PlayerAnimationListener.
 */
package com.cj.video.detail.listdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.zensato.immersive.ImmersiveView;

import app.video.ImmersiveManager;

/**
 * VideoListDetailAnimation
 * 右侧播放页与PGC剧集详情页动画
 */
class VideoListDetailAnimation {
    /**
     * DURATION_SHORT times the panel fade-out on exit; DURATION_LONG times the player, list and
     * alphaView moves in both directions. The enter fade-in of the panel uses its own 50 ms.
     */
    private static final int DURATION_SHORT = 150;
    private static final int DURATION_LONG = 350;

    //列表视频起始位置y坐标
    private int visibleTop;
    private final Context context;
    //顶部沉浸式
    private final boolean immersive;
    /**
     * Set on each enter and cleared after it is called once, so a second finish call does not call
     * it again.
     */
    private Animator.AnimatorListener endListener;
    private PlayerAnimationListener playerAnimListener;

    void clearEndListener() {
        endListener = null;
    }

    /**
     * A null panel counts as not animating.
     */
    boolean isAnimating(PgcDetailPanel detailView) {
        if (detailView != null) {
            return detailView.isAnimRunning();
        }

        return false;
    }

    VideoListDetailAnimation(Activity activity) {
        this.context = activity;
        // Read once here, so a later change to the window's immersive state is not reflected in
        // getImmersiveOffset.
        this.immersive = ImmersiveManager.getInstance().isImmersive(activity.getWindow());
    }

    void playEnterAnimation(View animatorView, final PgcDetailPanel detailView,
                            View listView,
                            final View alphaView, int parentHeight,
                            Animator.AnimatorListener listener, int detailViewTopMargin) {
        boolean animRunning = detailView.isAnimRunning();
        LogUtils.debug("VideoAnimation","VideoListDetailAnimation playerEnterAnimation:isAnimRunning:"+animRunning+",animatorView:"+animatorView+",detailView:"+detailView);

        if (animRunning) {
            return;
        }
        final View target = (View) detailView;

        // Runs before the panel is made visible, so its bottom rule and margins are already in
        // place when it first shows.
        prepareDetailLayout(animatorView, detailView, detailViewTopMargin);
        endListener = listener;
        detailView.setScrollEnabled(true);
        //child在Window上的坐标
        Rect rect = new Rect();
        animatorView.getGlobalVisibleRect(rect);
        // Kept for playExitAnimation, which aims the player's exit translation at this top. It
        // stays 0 if no enter has run yet.
        visibleTop = rect.top;

        AnimatorSet tempAnimatorSet = new AnimatorSet();
        AnimatorSet animatorSet = new AnimatorSet();
        // Animates translationY from 0 to 0, so the player stays where it is while the 350 ms set
        // runs.
        ObjectAnimator animYPlayer = ObjectAnimator.ofPropertyValuesHolder(animatorView,
                PropertyValuesHolder.ofFloat("translationY", 0, 0));

        ObjectAnimator animYlist = ObjectAnimator.ofPropertyValuesHolder(listView,
                PropertyValuesHolder.ofFloat("translationY", 0, -parentHeight));
        // Duration 0 makes the list jump at once; with parentHeight 1800 it sits 1800 px above its
        // place until the exit brings it back.
        animYlist.setDuration(0);

        PropertyValuesHolder holderPlayer = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator animPlayerAlpha = ObjectAnimator.ofPropertyValuesHolder(alphaView, holderPlayer);
        // Forces the fade to start from fully opaque even if an earlier run left alphaView at
        // another value.
        alphaView.setAlpha(1f);
        animatorSet.playTogether(animYPlayer, animPlayerAlpha);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(DURATION_LONG);

        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder((View) detailView, holder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The panel reaches full opacity after 50 ms, long before the 350 ms set ends.
        animator.setDuration(50);

        // Cancel and end share one finish path, so a cancelled enter still restores alpha,
        // scrolling and the callbacks.
        tempAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnterFinished(detailView, animation, alphaView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onEnterFinished(detailView, animation, alphaView);
            }
        });



        // The outer set ends when its longest child ends, here the 350 ms set, so onEnterFinished
        // waits for the player and alphaView animations.
        tempAnimatorSet.playTogether(animatorSet, animator,animYlist);
        tempAnimatorSet.start();
        // Made visible at alpha 0 with any old translation cleared, so the 0-to-1 fade is what
        // reveals the panel.
        if (target instanceof View) {
            target.setAlpha(0f);
            target.setVisibility(View.VISIBLE);
            target.setTranslationY(0);
        }

        detailView.hideContent();
    }

    /**
     * Sets both alphas to 1 wherever the fades stopped. A cancelled AnimatorSet reports cancel and
     * then end, so this runs twice in that case; clearing endListener keeps that callback to a
     * single call.
     */
    private void onEnterFinished(PgcDetailPanel detailView, Animator animation, View alphaView) {

        if (detailView instanceof View) {
            ((View) detailView).setAlpha(1f);
        }
        detailView.setScrollEnabled(false);
        alphaView.setAlpha(1f);

        if (endListener != null) {
            endListener.onAnimationEnd(animation);
            clearEndListener();
        }

        if (playerAnimListener != null) {
            playerAnimListener.onEnterAnimationEnd();
        }
    }

    /**
     * The panel's layout params must be RelativeLayout.LayoutParams or the cast throws. The panel
     * is pinned to the parent bottom with the given top margin, and its inner top margin is set to
     * the player view's current height.
     */
    void prepareDetailLayout(View animatorView, PgcDetailPanel detailView, int detailViewTopMargin) {
        if (detailView instanceof View) {
            View target = (View) detailView;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = detailViewTopMargin;
            target.setLayoutParams(params);
            detailView.setTopMargin(animatorView.getHeight());
        }
    }

    /**
     * Takes no end listener; only playerAnimListener hears when the exit finishes.
     */
    void playExitAnimation(View animatorView, PgcDetailPanel detailView,
                           View listView, final View alphaView, int parentHeight) {
        if (detailView.isAnimRunning()) {
            return;
        }

        detailView.setScrollEnabled(true);
        AnimatorSet tempAnimatorSet = new AnimatorSet();
        AnimatorSet animatorSet = new AnimatorSet();

        // Moves the player from 0 to visibleTop minus parentHeight minus the immersive offset. For
        // example, 600 - 1800 - 60 gives -1260 px.
        ObjectAnimator animYCube = ObjectAnimator.ofPropertyValuesHolder(animatorView,
                PropertyValuesHolder.ofFloat("translationY", 0, visibleTop - parentHeight - getImmersiveOffset(context)));

        // Reverses the instant list jump made on enter, this time over 350 ms.
        ObjectAnimator animYlist = ObjectAnimator.ofPropertyValuesHolder(listView,
                PropertyValuesHolder.ofFloat("translationY", -parentHeight, 0));

        PropertyValuesHolder holderPlayer = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator animPlayerAlpha = ObjectAnimator.ofPropertyValuesHolder(alphaView, holderPlayer);
        // Starts alphaView from transparent so its fade back in is visible.
        alphaView.setAlpha(0f);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(DURATION_LONG);
        animatorSet.playTogether(animYCube, animYlist,animPlayerAlpha);

        final View target = (View) detailView;
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, holder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The panel fades out in 150 ms, while the rest of the exit takes 350 ms.
        animator.setDuration(DURATION_SHORT);
        tempAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onExitFinished(detailView, alphaView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onExitFinished(detailView, alphaView);
            }
        });
        tempAnimatorSet.playTogether(animatorSet, animator);
        tempAnimatorSet.start();
    }

    /**
     * Leaves the panel GONE at alpha 0 and alphaView opaque, and restores the panel content hidden
     * on enter. Like the enter finish, a cancel makes this run twice.
     */
    void onExitFinished(PgcDetailPanel detailView, View alphaView) {
        detailView.setScrollEnabled(false);
        alphaView.setAlpha(1f);
        if (detailView instanceof View) {
            View target = (View) detailView;
            target.setAlpha(0f);
            target.setVisibility(View.GONE);
        }

        detailView.showContent();
        if (playerAnimListener != null) {
            playerAnimListener.onExitAnimationEnd();
        }
    }


    public void setPlayerAnimEndListener(PlayerAnimationListener listener) {
        this.playerAnimListener = listener;
    }

    /**
     * Returns 0 only for an immersive window whose activity has a navigation bar; every other case
     * returns the status bar height from the application context.
     */
    public int getImmersiveOffset(Context context){
        if (immersive) {
            if (KeyboardLayoutListener.hasNavigationBar(context)) {
                return 0;
            } else {
                return ImmersiveView.getStatusBarHeight(AppContext.getContext());
            }
        } else {
            return ImmersiveView.getStatusBarHeight(AppContext.getContext());
        }
    }

    /**
     * Only the two end callbacks are invoked by this class.
     */
    public interface PlayerAnimationListener {
        void onEnterAnimationEnd();
        void onExitAnimationEnd();
        void onAnimationReset();
        void onAnimationStart();
    }
}
