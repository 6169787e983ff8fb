/*
 * Moves a video player between a full-width detail layout and a small floating window docked above
 * the bottom tabs. Tap-driven transitions and the settle-after-gesture methods build AnimatorSets
 * that animate translationY and alpha, and resize views frame by frame through their layout
 * params. updateDragProgress and updateDragReverse instead place the views directly from a finger
 * position. Exits finish in endOutAnimation and expansions in onPlayerOutEnd, which fix the final
 * layout, turn detail scrolling back off and notify the PlayerAnimationListener and the one-shot
 * enter listener. Every animate method returns early while the detail panel reports an animation
 * running. The docked offset saved at exit feeds applyOffsetY and addOffsetY.
 */
package com.cj.video.detail.listdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import app.video.FragmentPageManager;
import app.video.ImmersiveManager;
import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.player.VideoController;
import com.zensato.immersive.ImmersiveView;

/**
 * Instance state is the listener pair and the docked offset; each call receives the views it moves
 * as arguments, so one instance can serve whatever views the caller passes.
 */
class VideoListLittleAnimator {
    private static final String TAG = "VideoListLittleAnim";
    private static final int LONG_DURATION = 300;
    private static final int SHORT_DURATION = 100;
    private static final int MEDIUM_DURATION = 150;
    /**
     * These three pixel sizes are read once per instance from the application resources.
     * bottomTabHeight is subtracted from every docked position and, when a top fragment exists, is
     * added back by callers as delta.
     */
    private final int bottomTabHeight = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h);
    private final int floatVideoWidth = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.float_detail_video_w);
    private final int floatVideoHeight = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.float_detail_h);
    private VideoListDetailAnimation.PlayerAnimationListener animListener;
    /**
     * Read once from the activity's window when constructed; it is not refreshed if the window's
     * immersive state changes later.
     */
    boolean immersive;
    /**
     * A one-shot listener stored by animatePlayerEnter, fired and then cleared by onPlayerOutEnd,
     * so a later enter call replaces any listener that has not fired.
     */
    private Animator.AnimatorListener enterListener;
    /**
     * The docked Y of controllerParent minus the fragment delta, saved by endOutAnimation;
     * addOffsetY shifts it and applyOffsetY adds a delta back when applying it.
     */
    private float offsetY;


    void clearEnterListener(){
        enterListener = null;
    }

    VideoListLittleAnimator(Activity activity){
        immersive = ImmersiveManager.getInstance().isImmersive(activity.getWindow());
    }

    public void setPlayerAnimEndListener(VideoListDetailAnimation.PlayerAnimationListener listener){
        animListener = listener;
    }


    /**
     * Shrinks animatorView from its current size to floatVideoWidth x floatVideoHeight. At the
     * same time it slides controllerParent down to the docked Y, drops videoRoot from -titleBarH
     * to 0 and fades the detail panel out. The end state is fixed by endOutAnimation.
     */
    void animatePlayerOut(final View animatorView, final PgcDetailPanel detailView, final View videoRoot,
                          final View activityRoot, final int titleBarH, final View controllerParent, final View bottomBar, int extraOffset, final View pageView){
        if(LogUtils.isDebug())
            LogUtils.debug(TAG, "playerOutAnimation animatorView：" + animatorView + ",detailView:" + detailView + ",videoRoot:" + videoRoot + ",activityRoot:" + activityRoot +
                ",controllerParent:" + controllerParent + ",bottomBar:" + bottomBar + ",titleBarH:" + titleBarH);

        // A second call during a running transition is ignored instead of stacking a competing
        // AnimatorSet.
        if(detailView.isAnimRunning())
            return;

        // When a top fragment name exists, the bottom tab height is added back, so the docked Y
        // sits lower by that amount. Example: content 2000, tab 150, float 300, title bar 100
        // gives 1450 without a fragment and 1600 with one.
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(animatorView.getContext())) != null) {
            delta += bottomTabHeight;
        }
        detailView.setScrollEnabled(true);
        AnimatorSet animSet = new AnimatorSet();
        if(LogUtils.isDebug())
            LogUtils.debug(TAG, "playerOutAnimation getScreenH(animatorView.getContext())：" + getScreenHeight(animatorView.getContext()) +  ",bottomTabH:" + bottomTabHeight + ",floatVideoH:" + floatVideoHeight + ",titleBarH:" + titleBarH + ",getStatusBarHeight():" + getStatusBarHeight2(animatorView.getContext()) + ",delta:" + delta);
        // Computed once before the set starts; endOutAnimation recomputes the same value so the
        // final snap matches.
        final float translationY = calcOutTranslationY(animatorView.getContext(), animatorView, titleBarH, delta);
        if(LogUtils.isDebug())
            LogUtils.debug(TAG, "playerOutAnimation translationY：" + translationY + ",titleBarH:" + -titleBarH);
        ObjectAnimator controllerAnim = ObjectAnimator.ofPropertyValuesHolder(controllerParent,
                PropertyValuesHolder.ofFloat("translationY", controllerParent.getTranslationY(), translationY));


        controllerAnim.setDuration(LONG_DURATION);

        ObjectAnimator container = ObjectAnimator.ofPropertyValuesHolder(animatorView,
                PropertyValuesHolder.ofFloat("translationY", animatorView.getTranslationY(), 0));

        container.setDuration(LONG_DURATION);

        // Starts at -titleBarH, which is where animatePlayerEnter leaves videoRoot, so the two
        // transitions mirror each other.
        ObjectAnimator videoRootAnim = ObjectAnimator.ofPropertyValuesHolder(videoRoot,
                PropertyValuesHolder.ofFloat("translationY", -titleBarH, 0));

        videoRootAnim.setDuration(SHORT_DURATION);

        // The fade lasts 100ms, so the panel is invisible well before the 300ms resize and slide
        // finish.
        PropertyValuesHolder platerAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder((View) detailView, platerAlpha);
        anim3.setInterpolator(new AccelerateDecelerateInterpolator());

        anim3.setDuration(SHORT_DURATION);


        // End and cancel both route to endOutAnimation, so the docked layout and offsetY are set
        // even when the set is interrupted.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                endOutAnimation(animatorView, controllerParent, detailView, videoRoot, activityRoot,
                        titleBarH, bottomBar, pageView);

            }
            @Override
            public void onAnimationCancel(Animator animation) {
                endOutAnimation(animatorView, controllerParent, detailView, videoRoot, activityRoot,
                        titleBarH, bottomBar, pageView);
            }
        });

        // Drives the resize with a 0-to-1 fraction rather than animating a property. Width and
        // height are captured before start so each frame interpolates from fixed values. Example:
        // originalW 1080, floatVideoWidth 400, f 0.5 gives 1080 - 680 * 0.5 = 740.
        ValueAnimator containerScale = ObjectAnimator.ofFloat(0, 1.0F).setDuration(LONG_DURATION);
        final ViewGroup.LayoutParams vlp = animatorView.getLayoutParams();
        final int originalW = animatorView.getWidth();
        final int originalH = animatorView.getHeight();
        containerScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                vlp.width = (int) (originalW - (originalW - floatVideoWidth) * f);
                vlp.height = (int) (originalH - (originalH - floatVideoHeight) * f);
                if (LogUtils.isDebug())
                    LogUtils.debug(TAG, "onAnimationUpdate originalW：" + originalW + ",floatVideoW:" + floatVideoWidth + ",vlp.width:" + vlp.width + ",originalH:" + originalH + ",floatVideoH:" + floatVideoHeight + ",vlp.height:" + vlp.height);
                animatorView.setLayoutParams(vlp);
            }
        });

        // All five run together; the set ends with the longest child, at 300ms.
        animSet.playTogether(videoRootAnim, controllerAnim, anim3, containerScale, container);

        animSet.start();

        // The start callback fires only after start(), and only when the guard above let the call
        // through.
        if(animListener != null){
            animListener.onAnimationStart();
        }
    }

    /**
     * Docked Y = content height - bottom tab - floating height - titleBarH - status bar + delta;
     * context supplies the status bar term and view the content height.
     */
    private float calcOutTranslationY(Context context, View view, int titleBarH, int delta){
        return getScreenHeight(view.getContext()) - bottomTabHeight - floatVideoHeight  - titleBarH  - getStatusBarHeight2(context) + delta;
    }
    /**
     * Snaps every view to the docked state, as the final step of each exit path, whether the set
     * ended, was cancelled or was skipped.
     */
    void endOutAnimation(final View animatorView, final View controllerParent, PgcDetailPanel detailView, View videoRoot, View activityRoot, int titleBarH, View bottomBar, View pageView) {
        detailView.setScrollEnabled(false);
        activityRoot.setAlpha(1.0F);

        if (detailView instanceof View) {
            View view = (View) detailView;
            view.setAlpha(0.0F);
            view.setVisibility(View.GONE);
        }
        // The panel is hidden and fully transparent before release, so nothing of it is drawn
        // during teardown.
        detailView.release();
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(controllerParent.getContext())) != null) {
            delta += bottomTabHeight;
        }

        if(LogUtils.isDebug())
            LogUtils.debug(TAG, "endOutAnimation getScreenH(animatorView.getContext())：" + getScreenHeight(animatorView.getContext())
                    + ",bottomTabH:" + bottomTabHeight + ",floatVideoH:" + floatVideoHeight + ",titleBarH:" + titleBarH
                    + ",getStatusBarHeight():" + getStatusBarHeight2(animatorView.getContext()) + ",delta:" + delta);
        // Recomputed from the current fragment state rather than read back from the animator, so a
        // cancelled slide still lands on the exact docked Y.
        float translationY = calcOutTranslationY(animatorView.getContext(), animatorView, titleBarH, delta);
        controllerParent.setTranslationY(translationY);
        videoRoot.setTranslationY(0);
        if(animListener != null){
            animListener.onExitAnimationEnd();
        }
        // Stored without delta; applyOffsetY adds the caller's delta back. Example: translationY
        // 1600 with delta 150 stores 1450.
        offsetY = translationY - delta;
        final ViewGroup.LayoutParams vlp = animatorView.getLayoutParams();
        // Forces the exact docked size, which a cancelled scale animation may not have reached.
        if(vlp.width != floatVideoWidth || vlp.width != floatVideoHeight){
            vlp.width = floatVideoWidth;
            vlp.height = floatVideoHeight;
            animatorView.setLayoutParams(vlp);
        }

        if(pageView != null){
            pageView.setVisibility(View.GONE);
        }
    }

    /**
     * Grows animatorView from its current size to the full screen width and detailBottomH. It
     * slides controllerParent back to 0, lifts videoRoot by titleBarH and fades the detail panel
     * in over 300ms. The end state is fixed by onPlayerOutEnd.
     */
    void animatePlayerEnter(final View animatorView, final PgcDetailPanel detailView, final View videoRoot,
                            final View activityRoot, final int titleBarH, final int detailBottomH, final View controllerParent, final View bottomBar, Animator.AnimatorListener listener, boolean hideContentFirst) {


        boolean isAnimRunning = detailView.isAnimRunning();
        LogUtils.debug("VideoAnimation","VideoListLittleAnimation playerEnterAnimation: isAnimRunning:" + isAnimRunning + ",animatorView:" + animatorView + ",detailView:" + detailView);
        if(isAnimRunning)
            return;
        // Stored only after the guard, so an ignored call never replaces a listener that is still
        // waiting.
        this.enterListener = listener;
        detailView.setScrollEnabled(true);
        // The panel is pinned below the player's final height before anything moves, so the
        // fade-in shows it already in place.
        layoutDetailBottom(animatorView, detailView, detailBottomH);

        Rect rect = new Rect();
        controllerParent.getGlobalVisibleRect(rect);

        int playerTop = rect.top;

        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator controllerAnim = ObjectAnimator.ofPropertyValuesHolder(controllerParent,
                PropertyValuesHolder.ofFloat("translationY", controllerParent.getTranslationY(), 0));

        controllerAnim.setDuration(LONG_DURATION);

        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(videoRoot,
                PropertyValuesHolder.ofFloat("translationY", 0, -titleBarH));

        anim2.setDuration(SHORT_DURATION);

        PropertyValuesHolder platerAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder((View) detailView, platerAlpha);
        anim3.setInterpolator(new AccelerateDecelerateInterpolator());

        anim3.setDuration(LONG_DURATION);


        // A cancelled set also ends, so onAnimationEnd runs once either way.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPlayerOutEnd(animatorView, detailView, activityRoot, detailBottomH, animation, bottomBar, null);
            }
        });

        ValueAnimator containerScale = ObjectAnimator.ofFloat(0, 1.0F).setDuration(LONG_DURATION);
        final ViewGroup.LayoutParams vlp = animatorView.getLayoutParams();
        final int originalW = animatorView.getWidth();
        final int originalH = animatorView.getHeight();
        // Example: originalW 400 growing to a 1080 screen width at f 0.25 gives 400 + 680 * 0.25 =
        // 570.
        final int targetW = ScreenUtils2.getScreenWidth(AppContext.getContext());
        final int targetH = detailBottomH;
        containerScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                vlp.width = (int) (originalW + ((float)(targetW - originalW)) * f);
                vlp.height = (int) (originalH + ((float)(targetH - originalH)) * f);
                animatorView.setLayoutParams(vlp);
            }
        });

        animSet.playTogether(anim2, controllerAnim, anim3, containerScale);

        animSet.start();

        // The panel is made visible at alpha 0, matching the fade's start value, and any
        // translation left from a drag is cleared.
        if (detailView instanceof View) {
            final View view = (View) detailView;
            view.setAlpha(0.0F);
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(0.0F);
        }
        // Optional: content is hidden while the panel grows in; resetDetailLayout shows it again.
        if(hideContentFirst){
            detailView.hideContent();
        }
    }

    /**
     * Aligns the panel to its parent's bottom with a top margin equal to the player height, so it
     * fills the space under the player, and tells the panel the same margin. Casting the layout
     * params requires the panel's parent to be a RelativeLayout. A panel that is not a View is
     * left unchanged.
     */
    void layoutDetailBottom(View animatorView, PgcDetailPanel detailView, int detailBottomH){
        if (detailView instanceof View) {
            View view = (View) detailView;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = detailBottomH;
            view.setLayoutParams(params);
            detailView.setTopMargin(detailBottomH);
        }

    }

    /**
     * Final step after animatePlayerEnter and animateFlingClose. Sets the player to match parent
     * width (-1) and detailBottomH, shows the panel fully opaque, hides pageView when given,
     * restores activityRoot and notifies listeners.
     */
    private void onPlayerOutEnd(final View animatorView, PgcDetailPanel detailView, View activityRoot, int detailBottomH,
                                Animator animation, View bottomBar, View pageView) {
        detailView.setScrollEnabled(false);

        final ViewGroup.LayoutParams vlp = animatorView.getLayoutParams();
        vlp.width = -1;
        vlp.height = detailBottomH;

        animatorView.setLayoutParams(vlp);

        if (detailView instanceof View) {
            View view = (View) detailView;
            view.setAlpha(1.0F);
        }
        if(pageView != null){
            pageView.setVisibility(View.GONE);
        }

        activityRoot.setAlpha(1.0F);

        if(animListener != null){
            animListener.onEnterAnimationEnd();
        }
        // The enter listener receives the finished set as its animation argument and is then
        // cleared, so it fires at most once per animatePlayerEnter.
        if(enterListener != null){
            enterListener.onAnimationEnd(animation);
            clearEnterListener();
        }
    }

    /**
     * A null panel counts as not animating instead of failing.
     */
    boolean isAnimating(PgcDetailPanel detailView){
        if(detailView != null){
            return  detailView.isAnimRunning();
        }else{
            return false;
        }
    }

    /**
     * Puts the player back at full width and detailBottomH without animation and hides the panel
     * with its content shown for next time. It parks bottomBar at the docked Y and makes pageView
     * visible.
     */
    public void resetDetailLayout(final View animatorView, PgcDetailPanel detailView, final View videoRoot
            , final View activityRoot, final int titleBarH, final int detailBottomH, final View bottomBar, View pageView) {
        final ViewGroup.LayoutParams vlp = animatorView.getLayoutParams();
        vlp.height = detailBottomH;
        vlp.width = -1;

        animatorView.setLayoutParams(vlp);

        if (detailView instanceof View) {
            View view = (View) detailView;
            view.setAlpha(0.0F);
            view.setVisibility(View.GONE);
        }
        detailView.showContent();
        videoRoot.setTranslationY(0);
        // Same as calcOutTranslationY with delta 0. Example: 2000 - 150 - 300 - 100 = 1450.
        bottomBar.setTranslationY(getScreenHeight(animatorView.getContext()) - bottomTabHeight - floatVideoHeight  - titleBarH - getStatusBarHeight2(animatorView.getContext()));
        activityRoot.setAlpha(1.0F);

        if(pageView != null){
            pageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the saved docked offset with a fresh delta. Example: offsetY 1450 and delta 150
     * put controllerParent at 1600, its docked Y with a top fragment.
     */
    public void applyOffsetY(View controllerParent, int delta) {
        float translationY = offsetY + delta;
        controllerParent.setTranslationY(translationY);
    }

    /**
     * Only the stored value changes; controllerParent moves on the next applyOffsetY.
     */
    public void addOffsetY(final View controllerParent, int offset){
        offsetY += offset;
    }

    private static int getScreenHeight(Context context){
        return getContentHeight(context);
    }

    /**
     * For an Activity context, the height of the window's visible display frame, which excludes
     * areas such as the status bar. Any other context, including a wrapper around an activity,
     * falls back to the full screen height. Example: frame top 80 and bottom 2200 give 2120.
     */
    private static int getContentHeight(Context context){

        int ret = 0;

        if(!(context instanceof Activity)){
            ret =  ScreenUtils2.getScreenHeight(AppContext.getContext());
        }else {
            Rect r = new Rect();
            // 获取当前界面可视部分
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            ret =  r.bottom - r.top;
            LogUtils.debug(TAG, "getContentHeight heightDifference:" + ret + ",bottom:" + r.bottom + ",top:" + r.top + ", statusbarheight:" + ImmersiveView.getStatusBarHeight(AppContext.getContext()));
        }
        return  ret;
    }

    // The status bar height is not taken into account
    private int getStatusBarHeight2(Context context){
        return 0;
    }

    //手势滑动
    public void animateDetailSlide(final View controllerParent, final View videoRoot,
                                   final View activityRoot, final PgcDetailPanel detailView, int slideOffset, final View bottomBar){
        //如果正在播放动画
        if(detailView.isAnimRunning())
            return;

        // Settles the views after a slide gesture: controllerParent goes to -slideOffset, while
        // videoRoot, activityRoot and the panel go back to 0 and bottomBar fades out, all over
        // 100ms. Scrolling stays enabled until end or cancel.
        detailView.setScrollEnabled(true);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator controllerAnim = ObjectAnimator.ofPropertyValuesHolder(controllerParent,
                PropertyValuesHolder.ofFloat("translationY", controllerParent.getTranslationY(), -slideOffset));

        controllerAnim.setDuration(SHORT_DURATION);

        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(videoRoot,
                PropertyValuesHolder.ofFloat("translationY", videoRoot.getTranslationY(), 0));

        anim2.setDuration(SHORT_DURATION);

        ObjectAnimator anim12 = ObjectAnimator.ofPropertyValuesHolder(activityRoot,
                PropertyValuesHolder.ofFloat("translationY",activityRoot.getTranslationY(), 0));

        anim12.setDuration(SHORT_DURATION);

        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder((View) detailView,
                PropertyValuesHolder.ofFloat("translationY", ((View) detailView).getTranslationY(), 0));

        anim3.setDuration(SHORT_DURATION);

        ObjectAnimator anim4 = ObjectAnimator.ofPropertyValuesHolder(bottomBar,
                PropertyValuesHolder.ofFloat("alpha",bottomBar.getAlpha(), 0));

        anim4.setDuration(SHORT_DURATION);



        // Chaining with() on one play() builder starts all five together, the same as
        // playTogether.
        animSet.play(controllerAnim).with(anim2).with(anim12).with(anim3).with(anim4);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detailView.setScrollEnabled(false);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                detailView.setScrollEnabled(false);
            }
        });

        animSet.start();
    }

    //手势下拉
    public boolean updateDragProgress(final float detailTopY, final int detailBottomTrans,
                                      final int detailBottomW, final int detailBottomH,
                                      final float videoDynamicDelta, final View videoRoot,
                                      final View littleView,
                                      final View playerContainerView,
                                      final View playerView,
                                      final View pageView){
        // Places the views for a downward drag whose panel top is detailTopY. There are three
        // regions. Up to detailBottomTrans, videoRoot moves and the player stays full size. Up to
        // littleTransStartY, the container follows the finger. Beyond that, the player shrinks
        // toward the floating size over one floatVideoHeight. Every position is set directly, with
        // no animation.
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(videoRoot.getContext())) != null) {
            delta += bottomTabHeight;
        }
        // Start and finish differ by exactly floatVideoHeight, the span over which the third
        // region's scale runs from 0 to 1. Example: content 2000, tab 150, float 300 and delta 0
        // give start 1250 and finish 1550.
        final float littleTransStartY = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - getStatusBarHeight2(videoRoot.getContext()) + delta - floatVideoHeight * 2;
        final float littleTransFinishY = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - getStatusBarHeight2(videoRoot.getContext()) + delta - floatVideoHeight;
        // Ratio chosen so that detailTopY * ratio reaches videoDynamicDelta exactly at
        // littleTransStartY. Example: 200 / 1250 = 0.16, and 1250 * 0.16 = 200.
        final float littleDynamicTrans = videoDynamicDelta / (getScreenHeight(videoRoot.getContext()) - bottomTabHeight  - getStatusBarHeight2(videoRoot.getContext()) + delta - floatVideoHeight * 2);
        // pageView fades in as the panel top moves down. Example: detailTopY 900 over 2000 - 150 =
        // 1850 gives about 0.49.
        final float fadeAlpha = detailTopY / (getScreenHeight(videoRoot.getContext()) - bottomTabHeight  - getStatusBarHeight2(videoRoot.getContext()) + delta);

        pageView.setAlpha(fadeAlpha);
        pageView.setVisibility(View.VISIBLE);

        // First region: videoRoot carries the drag upward by detailTopY - detailBottomTrans, which
        // is at most 0.
        if(detailTopY <= detailBottomTrans){
            playerView.setVisibility(View.VISIBLE);
            videoRoot.setTranslationY(detailTopY - detailBottomTrans);
            float videoTrans = detailTopY * littleDynamicTrans;
            playerContainerView.setTranslationY(0);
            littleView.setTranslationY(-1.0F *  videoTrans);

            // The player moves at detailTopY less twice the lift of littleView, and pageView sits
            // detailBottomH below it. Example: detailTopY 500 with ratio 0.16 gives 500 - 160 =
            // 340.
            float playerTransY = detailTopY - videoTrans * 2;
            playerView.setTranslationY(playerTransY);
            pageView.setTranslationY(playerTransY + detailBottomH);
        }else if(detailTopY <= littleTransStartY){
            playerView.setVisibility(View.VISIBLE);
            videoRoot.setTranslationY(0);
            playerContainerView.setTranslationY(detailTopY - detailBottomTrans);
            float videoTrans = detailTopY * littleDynamicTrans;
            littleView.setTranslationY(-1.0F *  videoTrans);
            //高低迭换回调整
            final ViewGroup.LayoutParams lvlp = littleView.getLayoutParams();
            // A full-size reset is needed after a return from the shrinking region.
            // setLayoutParams requests a layout, so it runs only when the size differs.
            if(lvlp.width != detailBottomW || lvlp.height != detailBottomH){
                lvlp.width = detailBottomW;
                lvlp.height = detailBottomH;
                littleView.setLayoutParams(lvlp);
            }
            float playerTransY = detailTopY - videoTrans * 2;
            playerView.setTranslationY(playerTransY);
            pageView.setTranslationY(playerTransY + detailBottomH);
            final ViewGroup.LayoutParams vlp = pageView.getLayoutParams();
            vlp.height = -1;
            pageView.setLayoutParams(vlp);
        }else{
            playerView.setVisibility(View.GONE);
            pageView.setAlpha(1.0F);
            float detailTopYReal = Math.min(littleTransFinishY, detailTopY);
            playerContainerView.setTranslationY(detailTopYReal - detailBottomTrans);
            // Example: detailTopY 1400 with start 1250 and float 300 gives scale 0.5, so width
            // 1080 - (1080 - 400) * 0.5 = 740 and height 600 - 300 * 0.5 = 450.
            float scale = (detailTopYReal - littleTransStartY) / floatVideoHeight;
            final ViewGroup.LayoutParams lvlp = littleView.getLayoutParams();
            lvlp.width = (int) (detailBottomW - (detailBottomW - floatVideoWidth) * scale);
            lvlp.height = (int) (detailBottomH - (detailBottomH - floatVideoHeight) * scale);
            littleView.setLayoutParams(lvlp);
            // At scale 0 this equals -videoDynamicDelta, matching the second region's lift at its
            // boundary. At scale 1 it is 0, so the transition has no jump.
            float littleViewTransY = videoDynamicDelta * (scale - 1);
            littleView.setTranslationY(littleViewTransY);
            playerView.setTranslationY(floatVideoHeight + detailTopYReal - detailBottomH);
            final ViewGroup.LayoutParams vlp = pageView.getLayoutParams();
            // pageView's height is littleView's surplus over the floating height, 150 in the
            // example above, and 0 once fully shrunk.
            vlp.height = Math.abs(lvlp.height - floatVideoHeight);
            pageView.setLayoutParams(vlp);
            pageView.setTranslationY(detailTopYReal + floatVideoHeight);
        }
        return true;
    }


    /**
     * Mirror of updateDragProgress for an upward drag from the docked window; movedDistance is
     * negative as the finger rises. The first floatVideoHeight of travel grows littleView back to
     * full size. Further travel moves it up with pageView fading. Past littleTransFinishY,
     * pageView is hidden and videoRoot carries the rest.
     */
    public boolean updateDragReverse(final float movedDistance, final int slideOffset,
                                     final int detailBottomW, final int detailBottomH,
                                     final float videoDynamicDelta, final View videoRoot,
                                     final View littleView,
                                     final View playerContainerView,
                                     final View playerView,
                                     final View pageView){
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(videoRoot.getContext())) != null) {
            delta += bottomTabHeight;
        }
        // Example: content 2000, tab 150, float 300, slideOffset 0 and delta 0 give finish 1550
        // and start 1850; with detailBottomH 600, playerTranslationYEnd is 1250.
        final float littleTransFinishY = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - floatVideoHeight - slideOffset - getStatusBarHeight2(videoRoot.getContext()) + delta;
        final float littleTransStartY = getScreenHeight(videoRoot.getContext()) - bottomTabHeight  - getStatusBarHeight2(videoRoot.getContext()) + delta;
        final float playerTranslationYEnd = littleTransStartY - detailBottomH;
        // Same ratio as in updateDragProgress, so the lift of littleView follows the same curve in
        // both directions.
        final float littleDynamicTrans = videoDynamicDelta / (getScreenHeight(videoRoot.getContext()) - bottomTabHeight - floatVideoHeight * 2 - getStatusBarHeight2(videoRoot.getContext()) + delta);
        final float playerAlphaTrans = movedDistance;

        playerView.setAlpha(1);
        float distance = Math.abs(playerAlphaTrans);
        // First region. Example: moved -150 gives scale 0.5, width 400 + 680 * 0.5 = 740 and
        // height 300 + 300 * 0.5 = 450; pageView's height is then 150.
        if(playerAlphaTrans >= -1 * floatVideoHeight){
            playerView.setVisibility(View.GONE);
            pageView.setVisibility(View.VISIBLE);
            playerContainerView.setTranslationY(littleTransFinishY + playerAlphaTrans);
            float scale = distance / floatVideoHeight;
            final ViewGroup.LayoutParams lvlp = littleView.getLayoutParams();
            lvlp.width = (int) (floatVideoWidth + (detailBottomW - floatVideoWidth) * scale);
            lvlp.height = (int) (floatVideoHeight + (detailBottomH - floatVideoHeight) * scale);
            littleView.setLayoutParams(lvlp);

            float littleTransSubY = videoDynamicDelta * scale;
            float littleTransY = -1.0F *  littleTransSubY;
            littleView.setTranslationY(littleTransY);
            playerView.setTranslationY(playerAlphaTrans + playerTranslationYEnd);
            pageView.setAlpha(1);
            final ViewGroup.LayoutParams vlp = pageView.getLayoutParams();
            vlp.height = Math.abs(lvlp.height -  floatVideoHeight);
            pageView.setLayoutParams(vlp);
            pageView.setTranslationY(playerAlphaTrans + littleTransStartY);
        }else if(playerAlphaTrans >= -1.0F * littleTransFinishY) {
            playerView.setVisibility(View.VISIBLE);
            pageView.setVisibility(View.VISIBLE);
            videoRoot.setTranslationY(0);
            playerContainerView.setTranslationY(littleTransFinishY + playerAlphaTrans);

            float littleTrans = (distance - floatVideoHeight ) * littleDynamicTrans;
            // At the region's start littleTrans is 0, so the lift equals -videoDynamicDelta, the
            // value the first region reaches at scale 1.
            float littleTransY = -1 * (videoDynamicDelta - littleTrans) ;
            littleView.setTranslationY(littleTransY);
            //高低迭换回调整
            final ViewGroup.LayoutParams lvlp = littleView.getLayoutParams();
            if(lvlp.width != detailBottomW || lvlp.height != detailBottomH){
                lvlp.width = detailBottomW;
                lvlp.height = detailBottomH;
                littleView.setLayoutParams(lvlp);
            }

            playerView.setTranslationY(playerTranslationYEnd + littleTrans * 2 + playerAlphaTrans);

            float offset = (distance - floatVideoHeight);
            // Example: distance 800 gives offset 500; over 1850 that is about 0.27, so pageView's
            // alpha is about 0.73.
            float alpha = offset / littleTransStartY;
            pageView.setAlpha(1 - alpha);

            float pageTrans = littleTrans * 2 + littleTransStartY + playerAlphaTrans;
            pageView.setTranslationY(pageTrans);
            final ViewGroup.LayoutParams vlp2 = pageView.getLayoutParams();

            vlp2.height = -1;
            pageView.setLayoutParams(vlp2);
        }else{
            pageView.setVisibility(View.GONE);
            float realDistance = Math.min(distance, slideOffset + littleTransFinishY);
            videoRoot.setTranslationY(littleTransFinishY - realDistance);
            playerContainerView.setTranslationY(0);
            float littleTrans = (realDistance - floatVideoHeight) * littleDynamicTrans;
            float littleTransY = -1 * (videoDynamicDelta - littleTrans);
            littleView.setTranslationY(littleTransY);
            final ViewGroup.LayoutParams lvlp = littleView.getLayoutParams();
            if(lvlp.width != detailBottomW || lvlp.height != detailBottomH){
                lvlp.width = detailBottomW;
                lvlp.height = detailBottomH;
                littleView.setLayoutParams(lvlp);
            }
            playerView.setTranslationY(playerTranslationYEnd + littleTrans * 2 - realDistance);
        }
        return true;
    }

    public void animateDetailToLittle(final float detailTopY, final int detailBottomW, final int detailBottomH,
                                      final float videoDynamicDelta, final int detailBottomTrans,
                                      final View videoRoot, final View littleView, final VideoController playerView,
                                      final PgcDetailPanel detailView, final View pageView, final View activityRoot, final View bottomBar){

        //如果正在播放动画
        if(detailView.isAnimRunning())
            return;
        // Settles a released downward drag into the docked window. At or above littleTransStartY2
        // it runs two stages: move into place, then a 100ms shrink. Up to littleTransFinishY2 it
        // runs only the shrink stage. Below that it snaps with no animation. All three end in
        // endOutAnimation.
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(videoRoot.getContext())) != null) {
            delta += bottomTabHeight;
        }

        detailView.setScrollEnabled(true);
        AnimatorSet animSet = new AnimatorSet();

        // Same bounds as updateDragProgress's littleTransStartY and littleTransFinishY, so the
        // case chosen here matches the region the drag ended in.
        final float littleTransStartY2 = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - floatVideoHeight * 2 - getStatusBarHeight2(videoRoot.getContext()) + delta;
        final float littleTransFinishY2 = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - floatVideoHeight - getStatusBarHeight2(videoRoot.getContext()) + delta;
        LogUtils.info(TAG, "detailToLittle: littleTransStartY:"  + littleTransStartY2 + ",littleTransFinishY:" + littleTransFinishY2 + ",getStatusBarHeight:" + getStatusBarHeight2(videoRoot.getContext()) + ",getScreenH:" + getScreenHeight(videoRoot.getContext()));
        // littleView's targets are offset by detailBottomTrans. Example: bounds 1250 and 1550 with
        // detailBottomTrans 100 become 1150 and 1450.
        final float littleTransStartY = littleTransStartY2 - detailBottomTrans;
        final float littleTransFinishY = littleTransFinishY2 - detailBottomTrans;
        // pageView finishes at the bottom edge above the tabs; the panel ends one detailBottomH
        // above it and starts one detailBottomH above the docked top.
        final float pageTransFinishY = getScreenHeight(videoRoot.getContext()) - bottomTabHeight - getStatusBarHeight2(videoRoot.getContext()) + delta;
        final float detailTransFinishY = pageTransFinishY - detailBottomH;
        final float detailTransStartY = littleTransFinishY2 - detailBottomH;

        if(detailTopY <= littleTransStartY2){
            // Longer first stage when the detail is far from the little window position
            int duration = detailTopY < littleTransStartY2 - floatVideoHeight * 2 ? MEDIUM_DURATION : SHORT_DURATION;
            ObjectAnimator videoRootAnim = ObjectAnimator.ofPropertyValuesHolder(videoRoot,
                    PropertyValuesHolder.ofFloat("translationY", videoRoot.getTranslationY(), 0));
            videoRootAnim.setDuration(duration);

            ObjectAnimator littleViewAnim = ObjectAnimator.ofPropertyValuesHolder(littleView,
                    PropertyValuesHolder.ofFloat("translationY", littleView.getTranslationY(), littleTransStartY));
            littleViewAnim.setDuration(duration);

            final float playerStartY = -1.0F * videoDynamicDelta;
            ObjectAnimator playerAnim = ObjectAnimator.ofPropertyValuesHolder(playerView,
                    PropertyValuesHolder.ofFloat("translationY", playerView.getTranslationY(), playerStartY));
            playerAnim.setDuration(duration);

            final View detail = (View) detailView;
            ObjectAnimator detailAnim = ObjectAnimator.ofPropertyValuesHolder(detail,
                    PropertyValuesHolder.ofFloat("translationY", detail.getTranslationY(), detailTransStartY));
            detailAnim.setDuration(duration);

            ObjectAnimator shadowViewAnim = ObjectAnimator.ofPropertyValuesHolder(pageView,
                    PropertyValuesHolder.ofFloat("translationY", pageView.getTranslationY(), littleTransFinishY2));
            shadowViewAnim.setDuration(duration);

            ObjectAnimator anim5 = ObjectAnimator.ofPropertyValuesHolder(pageView,
                    PropertyValuesHolder.ofFloat("alpha",pageView.getAlpha(), 1));
            anim5.setDuration(duration);

            ObjectAnimator playerViewToPlayer = ObjectAnimator.ofPropertyValuesHolder(playerView,
                    PropertyValuesHolder.ofFloat("translationY", playerStartY, 0));
            playerViewToPlayer.setDuration(100);

            ObjectAnimator litteViewAnim2 = ObjectAnimator.ofPropertyValuesHolder(littleView,
                    PropertyValuesHolder.ofFloat("translationY", littleTransStartY, littleTransFinishY));
            litteViewAnim2.setDuration(100);

            ObjectAnimator detailAnim2 = ObjectAnimator.ofPropertyValuesHolder(detail,
                    PropertyValuesHolder.ofFloat("translationY", detailTransStartY, detailTransFinishY));
            detailAnim2.setDuration(100);

            // A one-element array lets the anonymous listener flip the flag. The panel is hidden
            // on the first frame of the second stage, after it has reached its start position.
            final boolean[] firstCall = {true};
            ValueAnimator controllerScale = ObjectAnimator.ofFloat(0, 1.0F).setDuration(100);
            final ViewGroup.LayoutParams vlp = playerView.getLayoutParams();
            final float scaleW = detailBottomW - floatVideoWidth;
            final float scaleH = detailBottomH - floatVideoHeight;

            final ViewGroup.LayoutParams slp = pageView.getLayoutParams();
            controllerScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (firstCall[0]) {
                        ((View) detailView).setVisibility(View.GONE);
                        firstCall[0] = false;
                    }
                    float f = (float) animation.getAnimatedValue();
                    // Interpolates from the full detail size rather than the measured size,
                    // because the first stage does not resize. pageView's height shrinks with it
                    // to 0 at f 1.
                    vlp.width = (int) (detailBottomW - scaleW * f);
                    vlp.height = (int) (detailBottomH - scaleH * f);
                    playerView.setLayoutParams(vlp);
                    slp.height = vlp.height - floatVideoHeight;
                    pageView.setLayoutParams(slp);
                }
            });

            ObjectAnimator shardAinm2 = ObjectAnimator.ofPropertyValuesHolder(pageView,
                    PropertyValuesHolder.ofFloat("translationY", littleTransFinishY2, pageTransFinishY));
            shardAinm2.setDuration(100);

            animSet.play(videoRootAnim).with(playerAnim).with(littleViewAnim).with(detailAnim).with(shadowViewAnim).with(anim5);
            // after(videoRootAnim) makes this group wait for the first stage, whose children all
            // share its duration.
            animSet.play(playerViewToPlayer).with(litteViewAnim2).with(controllerScale).with(shardAinm2).with(detailAnim2).after(videoRootAnim);
            animSet.start();
        }else if(detailTopY <= littleTransFinishY2){
            ObjectAnimator controllerAnim = ObjectAnimator.ofPropertyValuesHolder(playerView,
                    PropertyValuesHolder.ofFloat("translationY", playerView.getTranslationY(), 0));

            controllerAnim.setDuration(100);

            ObjectAnimator controllerAnim2 = ObjectAnimator.ofPropertyValuesHolder(littleView,
                    PropertyValuesHolder.ofFloat("translationY", littleView.getTranslationY(), littleTransFinishY));
            controllerAnim2.setDuration(100);

            final View view = (View) detailView;
            view.setVisibility(View.GONE);
            ObjectAnimator videoRootAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("translationY", view.getTranslationY(), detailTransFinishY));
            videoRootAnim.setDuration(100);

            final ValueAnimator containerScale = ObjectAnimator.ofFloat(0, 1.0F).setDuration(100);
            final ViewGroup.LayoutParams vlp = playerView.getLayoutParams();
            final int originalW = playerView.getWidth();
            final int originalH = playerView.getHeight();
            final float controllerW = originalW - floatVideoWidth;
            final float controllerH = originalH - floatVideoHeight;
            final ViewGroup.LayoutParams slp = pageView.getLayoutParams();
            containerScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    vlp.width = (int) (originalW - controllerW * f);
                    vlp.height = (int) (originalH - controllerH * f);
                    playerView.setLayoutParams(vlp);
                    slp.height = vlp.height - floatVideoHeight;
                    pageView.setLayoutParams(slp);
                }
            });

            ObjectAnimator shardAinm = ObjectAnimator.ofPropertyValuesHolder(pageView,
                    PropertyValuesHolder.ofFloat("translationY", pageView.getTranslationY(), pageTransFinishY));
            shardAinm.setDuration(100);
            animSet.play(controllerAnim).with(controllerAnim2).with(containerScale).with(shardAinm).with(videoRootAnim);
            animSet.start();
        }else{
            playerView.setTranslationY(0);
            littleView.setTranslationY(littleTransFinishY2);

            View view = (View) detailView;
            view.setVisibility(View.GONE);
            view.setTranslationY(detailTransFinishY);

            final ViewGroup.LayoutParams vlp = playerView.getLayoutParams();
            vlp.width = floatVideoWidth;
            vlp.height = floatVideoHeight;
            playerView.setLayoutParams(vlp);
            final ViewGroup.LayoutParams slp = pageView.getLayoutParams();
            slp.height = 0;
            pageView.setLayoutParams(slp);
            pageView.setTranslationY(pageTransFinishY);

            pageView.setVisibility(View.GONE);
            // The start callback is sent before endOutAnimation sends onExitAnimationEnd, so
            // listeners see the same order as in the animated cases.
            if(animListener != null){
                animListener.onAnimationStart();
            }
            // detailBottomTrans fills endOutAnimation's titleBarH slot, so the docked Y here
            // subtracts detailBottomTrans.
            endOutAnimation(playerView, (View) playerView.getParent(), detailView, videoRoot, activityRoot,
                    detailBottomTrans, bottomBar, pageView);
        }

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pageView.setVisibility(View.GONE);
                endOutAnimation(playerView, (View) playerView.getParent(), detailView, videoRoot, activityRoot,
                        detailBottomTrans, bottomBar, pageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                pageView.setVisibility(View.GONE);
                endOutAnimation(playerView, (View) playerView.getParent(), detailView, videoRoot, activityRoot,
                        detailBottomTrans, bottomBar, pageView);
            }
        });

        // Limited to the two animated cases; the snap case has already sent this callback.
        if(animListener != null && detailTopY <= littleTransFinishY2){
            animListener.onAnimationStart();
        }
    }

    //小窗手势恢复全屏
    public void animateLittleRestore(View playerParent, View playerRoot, final VideoController playerView,
                                     final PgcDetailPanel detailView, final View pageView, int detailBottomTrans, int videoDynamicDelta){
        // Over 100ms it shrinks the player from its current size to the floating size and moves
        // playerRoot to the docked Y. It puts the panel videoDynamicDelta above that and moves
        // pageView to the bottom above the tabs. Scrolling stays enabled until the set ends or is
        // cancelled.
        if(detailView.isAnimRunning())
            return;
        AnimatorSet animSet = new AnimatorSet();
        detailView.setScrollEnabled(true);
        int delta = 0;
        if(FragmentPageManager.getTopFragmentName((FragmentActivity) PluginViewUtils.getActivity(playerParent.getContext())) != null) {
            delta += bottomTabHeight;
        }

        // detailBottomTrans takes the titleBarH slot. Example: 2000 - 150 - 300 - 100 + 0 gives
        // 1600 - 300 - 100 = 1450.
        float videoRootTrans = calcOutTranslationY(playerParent.getContext(), playerView, detailBottomTrans, delta);
        final float startPageTranY =  getScreenHeight(playerParent.getContext()) - bottomTabHeight + delta - getStatusBarHeight2(playerParent.getContext());
        final ObjectAnimator controllerAnim = ObjectAnimator.ofPropertyValuesHolder(playerView,
                PropertyValuesHolder.ofFloat("translationY", playerView.getTranslationY(), 0));

        controllerAnim.setDuration(100);

        ObjectAnimator playRootTrans = ObjectAnimator.ofPropertyValuesHolder(playerRoot,
                PropertyValuesHolder.ofFloat("translationY", playerRoot.getTranslationY(), videoRootTrans));

        playRootTrans.setDuration(100);

        ObjectAnimator webviewTrans = ObjectAnimator.ofPropertyValuesHolder((View) detailView,
                PropertyValuesHolder.ofFloat("translationY", ((View) detailView).getTranslationY(), videoRootTrans - videoDynamicDelta));

        webviewTrans.setDuration(100);

        final ValueAnimator containerScale = ObjectAnimator.ofFloat(0, 1.0F).setDuration(100);
        final ViewGroup.LayoutParams vlp = playerView.getLayoutParams();
        final int originalW = playerView.getWidth();
        final int originalH = playerView.getHeight();
        final float controllerW = originalW - floatVideoWidth;
        final float controllerH = originalH - floatVideoHeight;

        final ViewGroup.LayoutParams slp = pageView.getLayoutParams();

        containerScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                vlp.width = (int) (originalW - controllerW * f);
                vlp.height = (int) (originalH - controllerH * f);
                playerView.setLayoutParams(vlp);
                // pageView's height follows the player's surplus over the floating height and
                // reaches 0 at f 1.
                slp.height = vlp.height - floatVideoHeight;
                pageView.setLayoutParams(slp);
            }
        });

        ObjectAnimator pageTransToPlayerAnim = ObjectAnimator.ofPropertyValuesHolder(pageView,
                PropertyValuesHolder.ofFloat("translationY", pageView.getTranslationY(), startPageTranY));
        pageTransToPlayerAnim.setDuration(100);

        animSet.play(controllerAnim).with(containerScale).with(pageTransToPlayerAnim).with(webviewTrans).with(playRootTrans);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detailView.setScrollEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                detailView.setScrollEnabled(false);
            }
        });

        animSet.start();
    }


    /**
     * Returns from a fling to the detail layout. videoRoot goes to -offset, while the scroll root,
     * player and panel go to 0. pageView slides to detialBottomH and fades out, and onPlayerOutEnd
     * restores the full-width player at the end.
     */
    public void animateFlingClose(final float velocityY, final View videoRoot, final View itemScrollRoot, final VideoController playerView, final PgcDetailPanel detailView, final View pageView, final View activityRoot, final View bottomBar, int offset, final int detialBottomH){
        //如果正在播放动画
        if(detailView.isAnimRunning())
            return;
        detailView.setScrollEnabled(true);
        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator controllerAnim;
        ObjectAnimator controllerContainerAnim;
        ObjectAnimator anim3;
        ObjectAnimator anim4;

        float distance = Math.abs(velocityY);
        // velocityY is treated as a distance against floatVideoHeight: example, float 300 and
        // velocity 1200 exceed 900, so the fling settles in 100ms instead of 300ms.
        int duration = distance > 3 * floatVideoHeight ? 100 : 300;
        controllerAnim = ObjectAnimator.ofPropertyValuesHolder(videoRoot,
                PropertyValuesHolder.ofFloat("translationY", videoRoot.getTranslationY(), -offset));

        controllerAnim.setDuration(duration);


        controllerContainerAnim = ObjectAnimator.ofPropertyValuesHolder(itemScrollRoot,
                PropertyValuesHolder.ofFloat("translationY", itemScrollRoot.getTranslationY(), 0));

        controllerContainerAnim.setDuration(duration);

        ObjectAnimator controllerTransAnim = ObjectAnimator.ofPropertyValuesHolder(playerView,
                PropertyValuesHolder.ofFloat("translationY", playerView.getTranslationY(), 0));

        controllerTransAnim.setDuration(duration);

        anim3 = ObjectAnimator.ofPropertyValuesHolder((View) detailView,
                PropertyValuesHolder.ofFloat("translationY", ((View) detailView).getTranslationY(), 0));

        anim3.setDuration(duration);

        anim4 = ObjectAnimator.ofPropertyValuesHolder(pageView,
                PropertyValuesHolder.ofFloat("translationY",pageView.getTranslationY(), detialBottomH));
        anim4.setDuration(duration);
        ObjectAnimator anim5 = ObjectAnimator.ofPropertyValuesHolder(pageView,
                PropertyValuesHolder.ofFloat("alpha",pageView.getAlpha(), 0));
        anim5.setDuration(duration);
        animSet.play(controllerAnim).with(controllerContainerAnim).with(controllerTransAnim).with(anim3).with(anim4).with(anim5);

        // The end, which also follows a cancel, restores the full-width detail layout, hides
        // pageView and notifies listeners.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPlayerOutEnd(playerView, detailView, activityRoot, detialBottomH, animation, bottomBar, pageView);
            }
        });

        animSet.start();
    }
}
