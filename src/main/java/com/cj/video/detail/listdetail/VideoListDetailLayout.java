/*
 * Hosts a video player that floats over a list page, follows a chosen item view, and reshapes
 * itself on vertical drags according to the presenter's page mode. show and syncPositions
 * translate the player wrapper by the target's screen position below the header's bottom edge.
 * Touch handling splits four ways. While the detail panel animates, only stretching is tracked.
 * Full-screen mode allows sliding down and stretching the player up to 1.8 times its height, small
 * mode allows sliding up, and otherwise vertical drags over the player go to the list so it
 * scrolls beneath. Slide and stretch amounts go to the presenter, which must be set before touches
 * or show arrive.
 */
package com.cj.video.detail.listdetail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cj.tubebrowser.R;
import com.cj.video.detail.PgcScrollBackLayout;
import com.cj.video.detail.ScrollTarget;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.player.VideoController;
import com.zensato.immersive.ImmersiveHelper;
import com.zensato.immersive.ImmersiveView;

import app.video.CleanupRegistry;
import app.video.FragmentPageManager;

public class VideoListDetailLayout extends RelativeLayout implements ScrollTarget, VideoListDetailContract.VideoListDetailPresenter {
     public static final String LOG_TAG = "VideoRootLayout";

    private VideoController videoController;
    private View videoWrapper;
    private View targetView;

    /**
     * Height of the presenter's header at its last measurement; zero means not measured yet, which
     * makes show and getTitleBarHeight measure again.
     */
    private int videoHeight;
    /**
     * Screen y of the bottom edge of the header's visible area; getDeltaY subtracts it so the
     * player is placed relative to the header rather than the screen top.
     */
    private int titleBottom;
    private VideoListDetailContract.VideoListDetailView presenter;

    private View rootView;
    private View titleBarBlock;
    private View bottomBlock;
    private View playerAnimationRoot;
    private View immersiveView;
    private View pgcTopView;
    private View playerSlideBottomBlock;

    private int rootWidth;
    private int rootHeight;
    /**
     * Current stretch of rootView as a multiple of rootHeight: 1 is unstretched and MAX_SCALE is
     * the limit. applyScaleOffset sets it even when no resize follows.
     */
    private float scaleRatio = 1;
    /**
     * While false, scale intercepts, animateScaleBack and animateScaleUp do nothing;
     * setEnableScale also snaps the stretch back when it turns this off.
     */
    private boolean scaleEnabled;
    /**
     * The running stretch animation, cancelled before any new animation or immediate reset so two
     * never drive rootView at once.
     */
    private ValueAnimator scaleAnimator;
    /**
     * Stretch accumulated by dragging, in pixels added to rootHeight and kept at zero or above;
     * animateScaleUp sets it to the full stretch so a later drag continues from there.
     */
    private float slideOffset = 0;

    /**
     * Slide drag accumulated during the current gesture: kept at zero or more in full-screen mode
     * and at zero or less in small mode, then passed to onSlideEnd and reset on release.
     */
    private float slideDistance = 0;
    private PgcDetailPanel pgcDetailView;
    private ImageView finishImage;

    /**
     * Created once per layout and exposed through getScroller for ScrollTarget callers.
     */
    private final Scroller scroller;

    public VideoListDetailLayout(Context context) {
        this(context, null);
    }

    public VideoListDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // System touch slop for this context, in pixels; drags shorter than this never start a
        // slide, a stretch or a list hand-off.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public void setPresenter(VideoListDetailContract.VideoListDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up first because updateTitleBlock and updateBottomBlock write to
        // titleBarBlock and bottomBlock; both return without effect until a presenter has been
        // set.
        findViews();
        updateTitleBlock();
        updateBottomBlock();
    }

    @Override
    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    @Override
    public void setEnableScale(boolean enable) {
        // Turning scaling off snaps the stretch back to the unstretched height at once. Turning it
        // on from off while the presenter is in full-screen mode animates straight to the full
        // stretch. Enabling when already on does nothing extra. The presenter must be set here,
        // since it is read without a null check.
        boolean lastEnable = scaleEnabled;
        scaleEnabled = enable;
        if (!scaleEnabled) {
            resetScale();
        }

        if (scaleEnabled && !lastEnable && presenter.isFullScreenMode()) {
            animateScaleUp();
        }
    }

    @Override
    public void setScaleSwitch(boolean enable) {
        // Flips the flag only, with no reset or animation, so an existing stretch stays as it is.
        scaleEnabled = enable;
    }

    @Override
    public void refreshTitleBlock() {
        // The title and bottom blocks are resized only on the list page; on other pages their last
        // size is kept.
        if (presenter.isListPage()) {
            updateTitleBlock();
        }
    }

    @Override
    public void refreshBottomBlock() {
        if (presenter.isListPage()) {
            updateBottomBlock();
        }
    }

    @Override
    public void openPgcDetail() {
        if (pgcDetailView != null) {
            pgcDetailView.onOpen();
        }
    }

    @Override
    public void setPgcExpanded(boolean isExpanded) {
        if (pgcDetailView != null) {
            pgcDetailView.setExpanded(isExpanded);
        }
    }

    private void updateTitleBlock() {
        // Measures the presenter's header. Its height marks the title as measured, the bottom of
        // its visible rect becomes the baseline for player placement, and titleBarBlock is sized
        // to that bottom minus the status bar. With no presenter or header nothing changes.
        View enter = presenter == null ? null : presenter.getHeaderView();
        if (enter != null) {
            Rect rect = new Rect();
            enter.getGlobalVisibleRect(rect);
            videoHeight = enter.getHeight();
            titleBottom = rect.bottom;

            ViewGroup.LayoutParams params = titleBarBlock.getLayoutParams();
            params.height = getTitleHeight();
            titleBarBlock.setLayoutParams(params);
        }
    }

    private void updateBottomBlock() {
        if (presenter == null || bottomBlock == null) {
            return;
        }

        int height = presenter.getBottomTabHeight();
        // A zero tab height hides the block entirely (GONE) so it takes no space; otherwise the
        // block shows at exactly the tab height.
        if (height == 0) {
            bottomBlock.setVisibility(View.GONE);
        } else {
            bottomBlock.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bottomBlock.getLayoutParams();
            // Layout params are reassigned only when the height differs, avoiding a layout request
            // on every refresh.
            if (params.height != height) {
                params.height = height;
                bottomBlock.setLayoutParams(params);
            }
        }
    }

    @Override
    public View getBottomBlockView() {
        return bottomBlock;
    }

    @Override
    public View getImmersiveView() {
        return immersiveView;
    }

    @Override
    public void setFinishVisible(boolean visible) {
        if (finishImage != null) {
            // INVISIBLE rather than GONE keeps the finish image's space, so surrounding views do
            // not shift when it toggles.
            finishImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getPgcDetailMarginTop() {
        // Top margin for the detail panel: rootHeight plus the status bar height plus pgcTopView's
        // height when that view is visible. Example: rootHeight 600, a 60 px status bar and a
        // visible 100 px top view give 760. rootHeight is the cached size, so it stays 0 until
        // cacheRootSize has run on a measured root.
        int titleHeight = rootHeight + ImmersiveHelper.getStatusBarHeight(getContext());

        int h = 0;
        if (pgcTopView != null && pgcTopView.getVisibility() == View.VISIBLE) {
            h = pgcTopView.getHeight();
        }
        return titleHeight + h;
    }

    private void findViews() {
        // The view with this id must be a VideoController, or the cast throws a
        // ClassCastException.
        videoController = (VideoController) findViewById(R.id.adapter_video_layout);
        videoWrapper = findViewById(R.id.adapter_video_wrapper);
        rootView = findViewById(R.id.adapter_video_root);
        titleBarBlock = findViewById(R.id.title_bar_block);
        bottomBlock = findViewById(R.id.title_bottom_block);
        playerAnimationRoot = findViewById(R.id.player_animation_root);
        immersiveView = findViewById(com.cj.video.R.id.immersive_view);
        if (pgcDetailView instanceof PgcScrollBackLayout) {
            ((PgcScrollBackLayout) pgcDetailView).setScrollBackListener(this);
        }
    }

    /**
     * Stops the current player and hands playback back to the list. Registered cleanups are
     * notified, the player is stopped through PlayerActions, and the presenter's page state is set
     * to 2. The visible leaf fragment, when it is a BaseVideoAutoPlayRecyclerFragment, is then
     * asked to run its delayed check. Does nothing without a presenter.
     */
    private void resumeAutoPlay() {
        if (presenter != null) {
            CleanupRegistry.notifyCleanup();
            PlayerActions.stopPlayerInternal(videoController.getPlayer(), presenter, true);
            presenter.setPageState(2);
            if (getContext() instanceof FragmentActivity) {
                Fragment fragment = FragmentPageManager.getLeafVisibleFragment((FragmentActivity) PluginViewUtils.getActivity(getContext()));
                if (fragment instanceof BaseVideoAutoPlayRecyclerFragment) {
                    ((BaseVideoAutoPlayRecyclerFragment) fragment).onDelayedCheck();
                }
            }
        }
    }

    @Override
    public void setRootSize(int width, int height) {
        // Replaces rootView's params only when the width or height differs. The new params are a
        // fresh RelativeLayout.LayoutParams, so rules and margins on the old ones are not carried
        // over; rootWidth and rootHeight are not updated here.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params.height != height || params.width != width) {
            params = new LayoutParams(width, height);
            rootView.setLayoutParams(params);
        }
    }

    @Override
    public void syncPositions() {
        // Repositions the player over the current target, but only while this layout is visible on
        // the list page. The animation root's translation is cleared first so the wrapper's offset
        // is the only one applied. Example: a target at screen (0, 500) with titleBottom 200 gives
        // the wrapper a translation of (0, 300).
        if (getVisibility() == View.VISIBLE && presenter.isListPage()) {
            playerAnimationRoot.setTranslationX(0);
            playerAnimationRoot.setTranslationY(0);
            float x = getDeltaX();
            float y = getDeltaY();
            videoWrapper.setTranslationX(x);
            videoWrapper.setTranslationY(y);
        }
    }

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public void show(View target) {
        // Returns without showing when the presenter's list exists but is not visible; a null list
        // does not block showing.
        RecyclerView recyclerView = presenter.getRecyclerView();
        if (recyclerView != null && recyclerView.getVisibility() != VISIBLE) {
            return;
        }

        // The header may not have been laid out when the title was first measured, so a zero
        // height triggers another measurement before placement.
        if (videoHeight == 0) {
            updateTitleBlock();
        }
        targetView = target;
        playerAnimationRoot.setTranslationX(0);
        playerAnimationRoot.setTranslationY(0);
        float x = getDeltaX();
        float y = getDeltaY();
        // Off the list page the wrapper keeps its current translation, while the target is still
        // recorded and the layout still becomes visible.
        if (presenter.isListPage()) {
            videoWrapper.setTranslationX(x);
            videoWrapper.setTranslationY(y);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps this layout measured and laid out, so cached sizes and view positions
        // stay valid while it is hidden.
        setVisibility(INVISIBLE);
    }

    /**
     * The target's screen y minus titleBottom, or 0 without a target; it is negative when the
     * target sits above the header's bottom edge.
     */
    private int getDeltaY() {
        int y = 0;
        if (targetView != null) {
            int[] pos = new int[2];
            targetView.getLocationOnScreen(pos);
            y = pos[1] - titleBottom;
        }
        return y;
    }

    /**
     * The target's screen x, or 0 without a target.
     */
    private int getDeltaX() {
        int x = 0;
        if (targetView != null) {
            int[] pos = new int[2];
            targetView.getLocationOnScreen(pos);
            x = pos[0];
        }
        return x;
    }

    @Override
    public void setClickBlocked(boolean blocked) {
        // An empty click listener makes the layout clickable, so taps on it are consumed instead
        // of reaching views underneath. Clearing the listener does not reset clickability, which
        // is why unblocking calls setClickable(false) explicitly.
        if (blocked) {
            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public View getPlayerAnimationRoot() {
        return playerAnimationRoot;
    }

    @Override
    public View getPlayerSlideBottomBlock() {
        return playerSlideBottomBlock;
    }

    @Override
    public int getTitleBarHeight() {
        // Measures the header on first use so callers get a title height even before show has run.
        if (videoHeight == 0) {
            updateTitleBlock();
        }
        return getTitleHeight();
    }

    private int getTitleHeight() {
        // titleBottom minus the status bar height taken from AppContext. Example: titleBottom 200
        // with a 60 px status bar gives 140. A zero titleBottom is returned unchanged, and so is
        // titleBottom when there is no presenter.
        int titleHeight = titleBottom;
        if (presenter == null || titleHeight == 0) {
            return titleHeight;
        }

        if (presenter.isImmersive()) {
            titleHeight -= ImmersiveView.getStatusBarHeight(AppContext.getContext());
        } else {
            titleHeight -= ImmersiveView.getStatusBarHeight(AppContext.getContext());
        }
        return titleHeight;
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts; after hide the layout is INVISIBLE and reports not showing.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public PgcDetailPanel getPgcDetailView() {
        return pgcDetailView;
    }

    @Override
    public View getParentView() {
        return this;
    }

    /**
     * Down coordinates in this view's local space, shared by the slide and scale paths. Both check
     * methods set them on ACTION_DOWN, and both handle methods move downY to the last event's y.
     */
    private float downY;
    private float downX;
    /**
     * Whether the current gesture has been claimed for stretching or for sliding; the check
     * methods set these flags and the handle methods read them.
     */
    private boolean scaleTouching;
    private boolean slideTouching;
    private final int touchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtils.debug(LOG_TAG, "onInterceptTouchEvent");
        boolean result;
        // While the detail panel animates, only stretch gestures are intercepted, never slides.
        if (pgcDetailView != null && pgcDetailView.isAnimRunning()) {
            result = checkScaleIntercept(event) || super.onInterceptTouchEvent(event);

            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent pgcDetailView.getAnimRunning() result:" + result);
        } else if (presenter.isFullScreenMode()) {
            // Each check runs on its own line so both gesture trackers see every event and keep
            // their state current; joining them with || would skip the later checks once one
            // returned true.
            boolean isDetailPage = isDetailPage();

            boolean slideOnInterceptCheck = checkSlideIntercept(event);
            boolean scaleOnInterceptCheck = checkScaleIntercept(event);

            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(event);
            result = !isDetailPage && (slideOnInterceptCheck || scaleOnInterceptCheck || onInterceptTouchEvent);

            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent presenter.isFullScreenMode() result:" + result
                            + ",slideOnInterceptCheck:" + slideOnInterceptCheck + ",scaleOnInterceptCheck:" + scaleOnInterceptCheck + ",onInterceptTouchEvent:" + onInterceptTouchEvent
            );
        } else if (presenter.isSmallMode()) {
            // Small mode allows sliding only; the default intercept is consulted only when no
            // slide is claimed.
            result = checkSlideIntercept(event) || super.onInterceptTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent presenter.isSmallMode() result:" + result);
        } else {
            RecyclerView recyclerView = presenter.getRecyclerView();

            // In list mode, touches outside the player's vertical band take the default path.
            // ACTION_UP is the exception and always continues, so the list below sees the end of a
            // gesture that started on the player.
            if (!isRawYInside(videoWrapper, (int) event.getRawY()) && event.getAction() != MotionEvent.ACTION_UP) {
                result = super.onInterceptTouchEvent(event);

                LogUtils.debug(LOG_TAG, "onInterceptTouchEvent !isTargetView result:" + result);
                return result;
            }

            // The list and its pull-to-refresh parent are fed each event here so they record the
            // gesture from its ACTION_DOWN; otherwise they could not take over scrolling once this
            // layout intercepts.
            if (recyclerView != null) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                if (parent instanceof PullRefreshLayout) {
                    parent.onInterceptTouchEvent(event);
                }
                recyclerView.onInterceptTouchEvent(event);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = ((int) event.getRawX());
                    int y = ((int) event.getRawY());
                    // A move counts as a list scroll when its vertical distance from the recorded
                    // down point exceeds the touch slop and outweighs the horizontal distance.
                    // Example: with a slop of 16, moving from (100, 500) to (105, 530) gives 30 >
                    // 16 and 30 > 5, so the gesture is taken.
                    if (Math.abs(y - lastTouchY) > touchSlop && Math.abs(y - lastTouchY) > Math.abs(x - lastTouchX)) {
                        lastTouchX = x;
                        lastTouchY = y;

                        LogUtils.debug(LOG_TAG, "onInterceptTouchEvent MotionEvent.ACTION_MOVE true");
                        // Returning true sends the rest of the gesture to onTouchEvent, which
                        // forwards it to the list so the list scrolls under the player.
                        return true;
                    }
                    break;
                default:
                    break;
            }
            result = super.onInterceptTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent last result:" + result);
        }
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        LogUtils.debug(LOG_TAG, "onTouchEvent");
        boolean result;
        // Mirrors the intercept branch while the detail panel animates, so only stretch tracking
        // updates during the animation.
        if (pgcDetailView != null && pgcDetailView.isAnimRunning()) {
            result = checkScaleIntercept(event) || super.onInterceptTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onTouchEvent pgcDetailView.getAnimRunning() result:" + result);
        } else if (presenter.isFullScreenMode()) {
            // Each handler runs for every event, as in the intercept path, so the slide handler
            // still sees its ACTION_UP and reports onSlideEnd when stretching has also claimed the
            // gesture.
            boolean slideOnTouchEventCheck = handleSlideTouch(event);
            boolean scaleOnTouchEventCheck = handleScaleTouch(event);
            boolean onTouchEvent = super.onTouchEvent(event);
            result = slideOnTouchEventCheck || scaleOnTouchEventCheck || onTouchEvent;

            LogUtils.debug(LOG_TAG, "onTouchEvent presenter.isFullScreenMode() result:" + result
                    + ",slideOnTouchEventCheck:" + slideOnTouchEventCheck + ",scaleOnTouchEventCheck:" + scaleOnTouchEventCheck + ",onTouchEvent:" + onTouchEvent
            );
        } else if (presenter.isSmallMode()) {
            // In small mode the default handler is consulted only when no slide is claimed.
            result = handleSlideTouch(event) || super.onTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onTouchEvent presenter.isSmallMode() result:" + result);
        } else {
            // The same band rule as in interception applies: outside the player, only ACTION_UP is
            // passed on to the list.
            if (!isRawYInside(videoWrapper, (int) event.getRawY()) && event.getAction() != MotionEvent.ACTION_UP) {
                boolean onTouchEvent = super.onTouchEvent(event);
                LogUtils.debug(LOG_TAG, "onTouchEvent !isTargetView result:" + onTouchEvent);
                return onTouchEvent;
            }

            RecyclerView recyclerView = presenter.getRecyclerView();
            LogUtils.debug(LOG_TAG, "onTouchEvent recyclerView:" + recyclerView);
            // Events go to the pull-to-refresh parent and then to the list itself, which scrolls
            // the list beneath the floating player.
            if (recyclerView != null) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                if (parent instanceof PullRefreshLayout) {
                    parent.onTouchEvent(event);
                }

                if (!isRecyclerBlocked(recyclerView)) {
                    recyclerView.onTouchEvent(event);
                }
            }
            boolean onTouchEvent = super.onTouchEvent(event);
            result = onTouchEvent;
            LogUtils.debug(LOG_TAG, "onTouchEvent last result:" + onTouchEvent);
        }
        return result;
    }

    /**
     * Raw screen coordinates of the last list-mode down event or taken move, used to measure the
     * list-scroll distance in onInterceptTouchEvent.
     */
    private int lastTouchX;
    private int lastTouchY;

    private boolean checkSlideIntercept(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears any claim and any slide distance left over from the
                // previous one.
                resetSlideState();
                downY = event.getY();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                cacheRootSize();
                // Distances are measured from the down point, so the slop test below is cumulative
                // across moves.
                float diffY = event.getY() - downY;
                float diffX = event.getX() - downX;
                if (presenter.isFullScreenMode()) {
                    // In full-screen mode a slide needs the touch inside the player's vertical
                    // band, and it is refused while moving up with a negative slide distance.
                    if (diffY < 0 && slideDistance < 0) {
                        slideTouching = false;
                        return false;
                    }
                    if (!isRawYInside(videoController, (int) event.getRawY())) {
                        slideTouching = false;
                        return false;
                    }
                } else if (presenter.isSmallMode()) {
                    // Small mode needs the same band, and it refuses a downward move while the
                    // slide distance is positive.
                    if (diffY > 0 && slideDistance > 0) {
                        slideTouching = false;
                        return false;
                    }
                    if (!isRawYInside(videoController, (int) event.getRawY())) {
                        slideTouching = false;
                        return false;
                    }
                }

                // An upward drag is refused once the player wrapper sits at or above its resting
                // position, in every mode.
                if (isVideoControllerTop()&&diffY<0) {
                    slideTouching = false;
                    return false;
                }

                float absY = Math.abs(diffY);
                float absX = Math.abs(diffX);
                // Once claimed, the slide stays claimed on later moves until a refusal above or an
                // ACTION_UP or ACTION_CANCEL clears it.
                if (absY > touchSlop && absY > absX) {
                    if (!slideTouching) {
                        slideTouching = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideTouching = false;
                break;
        }
        return slideTouching;
    }

    //判断滑动后的播放器是否到顶部
    private boolean isVideoControllerTop() {
        float translateY = videoWrapper.getTranslationY();
        LogUtils.debug(LOG_TAG, "isVideoControllerTop translateY:" + translateY);
        // translationY is measured from the wrapper's laid-out position, so zero or less means the
        // wrapper has not been moved down.
        return translateY<=0;
    }

    private boolean handleSlideTouch(MotionEvent event) {
        // Does nothing until checkSlideIntercept has claimed the gesture.
        if (!slideTouching) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the change since the previous event, because downY is moved
                // to the current y every time.
                float off = event.getY() - downY;
                downY = event.getY();
                float distance = slideDistance + off;
                if (presenter.isFullScreenMode()) {
                    // In full-screen mode the presenter receives the new distance floored at 0,
                    // and the stored distance is kept at 0 or more. Example: a stored 40 and a 60
                    // px move up give -20, so onSlideDown receives 0 and the stored distance
                    // becomes 0.
                    if (dispatchSlideDown(Math.max(0, distance))) {
                        slideDistance += off;
                        if (slideDistance < 0) {
                            slideDistance = 0;
                        }
                    }
                } else if (presenter.isSmallMode()) {
                    // In small mode onSlideMove receives the distance capped at 0, and the stored
                    // distance is kept at 0 or less, so only upward slides accumulate.
                    if (dispatchSlideUp(Math.min(0, distance))) {
                        slideDistance += off;
                        if (slideDistance > 0) {
                            slideDistance = 0;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The presenter gets the final slide distance before it is reset; returning false
                // lets the default handling see the release.
                presenter.onSlideEnd(slideDistance);
                slideDistance = 0;
                return false;
        }
        return true;
    }

    private void resetSlideState() {
        slideTouching = false;
        slideDistance = 0;
    }

    private boolean dispatchSlideDown(float distance) {
        if (presenter != null) {
            // Always reports the move as accepted, so handleSlideTouch always adds the offset to
            // its total.
            presenter.onSlideDown(distance);
        }
        return true;
    }

    private boolean dispatchSlideUp(float distance) {
        if (presenter != null) {
            presenter.onSlideMove(distance);
        }
        return true;
    }

    private boolean checkScaleIntercept(MotionEvent event) {
        // Decides whether a vertical drag should stretch the player; when scaling is disabled it
        // also clears any claim so handleScaleTouch stops.
        if (!scaleEnabled) {
            scaleTouching = false;
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scaleTouching = false;
                downY = event.getY();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                cacheRootSize();
                // Nothing can be stretched until the root has a measured width.
                if (rootWidth <= 0 || rootWidth <= 0) {
                    scaleTouching = false;
                    return false;
                }
                float diffY = event.getY() - downY;
                float diffX = event.getX() - downX;
                // An upward drag cannot shrink the player below its unstretched height, and a
                // downward drag cannot pass MAX_SCALE, so neither is claimed at those limits.
                if (diffY < 0 && scaleRatio <= 1) {
                    scaleTouching = false;
                    return false;
                }

                if (diffY > 0 && scaleRatio >= MAX_SCALE) {
                    scaleTouching = false;
                    return false;
                }

                // Without the detail panel's list the gesture is never claimed for stretching.
                AbsListView listView = pgcDetailView == null ? null : pgcDetailView.getListView();
                if (listView == null) {
                    scaleTouching = false;
                    return false;
                }

                // Over the panel's list, stretching is allowed only from the unstretched or fully
                // stretched state and only when the list is already at its top; otherwise the list
                // keeps the drag. Elsewhere the touch must lie within the player wrapper's band.
                if (isRawYInside(listView, (int) event.getRawY())) {
                    if ((scaleRatio != 1 && scaleRatio != MAX_SCALE) || canScrollUp(listView)) {
                        scaleTouching = false;
                        return false;
                    }
                } else if (!isRawYInside(videoWrapper, (int) event.getRawY())) {
                    scaleTouching = false;
                    return false;
                }

                float absY = Math.abs(diffY);
                float absX = Math.abs(diffX);
                // Claimed once the cumulative vertical move passes the slop and outweighs the
                // horizontal move.
                if (absY > touchSlop && absY > absX) {
                    if (!scaleTouching) {
                        scaleTouching = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleTouching = false;
                break;
        }
        return scaleTouching;
    }

    private boolean handleScaleTouch(MotionEvent event) {
        // Runs only for a gesture that checkScaleIntercept has claimed.
        if (!scaleTouching) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float off = event.getY() - downY;
                downY = event.getY();
                // slideOffset grows only when applyScaleOffset took the whole offset, so a move
                // that hits a limit leaves it unchanged; it is also kept at 0 or more.
                if (applyScaleOffset(slideOffset + off, rootView)) {
                    slideOffset += off;
                    if (slideOffset < 0) {
                        slideOffset = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the stretch snaps to the nearer end, since 1.4 is halfway between 1
                // and MAX_SCALE. Example: rootHeight 600 and slideOffset 300 give a ratio of 1.5,
                // which animates up to an offset of 480; an offset of 180 gives 1.3 and snaps
                // back.
                if (scaleRatio < 1.4f) {
                    animateScaleBack();
                } else {
                    animateScaleUp();
                }
                return false;
        }
        return true;
    }

    @Override
    public Scroller getScroller() {
        return scroller;
    }

    private boolean applyScaleOffset(float offset, View view) {
        // Turns an offset in pixels into a stretch ratio, resizes rootView to match, and pushes
        // the detail panel's top margin down with it. It returns false when nothing changed or
        // when the offset was clamped, so callers do not add that offset to their running total.
        // Negative offsets count as 0.
        if (offset < 0) {
            offset = 0;
        }
        // The ratio of stretched height to cached height. Example: rootHeight 600 and offset 240
        // give 840 / 600 = 1.4.
        float tempRatio = (float) ((rootHeight + offset) / (rootHeight * 1.0));
        if (tempRatio < 1 && scaleRatio == 1) {
            return false;
        }
        boolean consumeAll = true;
        if (tempRatio < 1 && scaleRatio != 1) {
            tempRatio = 1;
            consumeAll = false;
        } else if (tempRatio > MAX_SCALE && scaleRatio == MAX_SCALE) {
            return false;
        } else if (tempRatio > MAX_SCALE && scaleRatio != MAX_SCALE) {
            tempRatio = MAX_SCALE;
            consumeAll = false;
        }
        // The ratio is stored before the player check, so it changes even when no resize follows.
        scaleRatio = tempRatio;
        if (videoController.getPlayer() == null) {
            // 视频尚未加载完则不拉伸
            return false;
        }

        float heightRatio = scaleRatio;
        if (heightRatio < 1 || heightRatio > MAX_SCALE) {
            heightRatio = 1;
        }

        // Example: rootHeight 600 at ratio 1.8 gives 1080 px; params are reassigned only when this
        // height has changed.
        int finalHeight = (int) (rootHeight * heightRatio);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != finalHeight) {
            params.height = finalHeight;
            view.setLayoutParams(params);
        }
        // The panel stays aligned to the parent's bottom with a top margin equal to the player
        // height plus any visible pgcTopView, so the panel shrinks as the player grows.
        int pgcMarginTop = finalHeight;
        if (pgcTopView != null && pgcTopView.getVisibility() == View.VISIBLE) {
            pgcMarginTop += pgcTopView.getHeight();
        }

        // Applied only when the panel is itself a View, and its params must be
        // RelativeLayout.LayoutParams for the cast to succeed.
        if (pgcDetailView instanceof View) {
            RelativeLayout.LayoutParams pgcParams = (LayoutParams) ((View) pgcDetailView).getLayoutParams();
            pgcParams.addRule(ALIGN_PARENT_BOTTOM);
            if (pgcParams.topMargin != pgcMarginTop) {
                pgcParams.topMargin = pgcMarginTop;
                ((View) pgcDetailView).setLayoutParams(pgcParams);
            }
        }
        return consumeAll;
    }

    @Override
    public boolean animateScaleBack() {
        // Animates the stretch back to the unstretched height over 150 ms. It returns true only
        // when an animation was started; with no stretch it applies offset 0 at once and returns
        // false.
        if (!scaleEnabled) {
            return false;
        }
        cacheRootSize();
        if (rootWidth <= 0 || rootWidth <= 0) {
            return false;
        }
        // The current stretch is read from rootView's last measured height, so a size that was set
        // but not yet laid out is not seen.
        float from = rootView.getMeasuredHeight() - rootHeight;
        if (from < 0) {
            from = 0;
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (from == 0) {
            applyScaleOffset(0, rootView);
            slideOffset = 0;
            return false;
        } else {
            slideOffset = 0;
            // slideOffset is cleared before the animation, so a drag started mid-animation begins
            // from 0. Each frame calls applyScaleOffset with the animated offset.
            scaleAnimator = ObjectAnimator.ofFloat(from, 0).setDuration(150);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    applyScaleOffset(value, rootView);
                }
            });
            scaleAnimator.start();
        }
        return true;
    }

    private void resetScale() {
        // Does what animateScaleBack does, but without animation and without the scaleEnabled
        // check, so setEnableScale can use it right after turning scaling off.
        cacheRootSize();
        if (rootWidth <= 0 || rootWidth <= 0) {
            return;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        applyScaleOffset(0, rootView);
        slideOffset = 0;
    }

    @Override
    public void animateScaleUp() {
        // Brings the stretch to MAX_SCALE, animating over 150 ms from the current stretch.
        // Example: rootHeight 600 gives a target offset of 480, and a root measured at 780 starts
        // from 180.
        if (!scaleEnabled) {
            return;
        }
        cacheRootSize();
        if (rootWidth <= 0 || rootWidth <= 0) {
            return;
        }

        float targetOffset = rootHeight * MAX_SCALE - rootHeight;
        float from = rootView.getMeasuredHeight() - rootHeight;

        if (targetOffset < 0) {
            targetOffset = 0;
        }
        if (from < 0) {
            from = 0;
        }

        // A stretch at or beyond the target is applied at once instead of being animated.
        if (from > targetOffset) {
            from = targetOffset;
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (from == targetOffset) {
            applyScaleOffset(targetOffset, rootView);
        } else {
            scaleAnimator = ObjectAnimator.ofFloat(from, targetOffset).setDuration(150);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    applyScaleOffset(value, rootView);
                }
            });
            scaleAnimator.start();
        }
        // slideOffset jumps to the target at once rather than when the animation ends, so a
        // following drag continues from full stretch.
        slideOffset = targetOffset;
    }

    /**
     * Upper bound on rootView's height as a multiple of its cached height.
     */
    private static final float MAX_SCALE = 1.8f;

    private void cacheRootSize() {
        // Fills the size only while either dimension is not positive, so the first positive
        // measurement is kept from then on, even after setRootSize or a stretch changes rootView's
        // size.
        if (rootView != null && (rootWidth <= 0 || rootHeight <= 0)) {
            rootWidth = rootView.getMeasuredWidth();
            rootHeight = rootView.getMeasuredHeight();
        }
    }

    private static boolean canScrollUp(View view) {
        // Direction -1 asks whether content lies above, that is, whether the view is not scrolled
        // to its top.
        return view != null && ViewCompat.canScrollVertically(view, -1);
    }

    private boolean isRawYInside(View view, int y) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int height = view.getHeight();
        // Uses screen coordinates and the current height, with both edges excluded. Example: a
        // view with top 300 and height 200 contains y values from 301 to 499.
        return y > locations[1] && y < locations[1] + height;
    }

    /**
     * True when the view's screen top lies above the title bar height; a null view gives false.
     */
    private boolean isAboveTitleBar(View view) {
        if (view == null) {
            return false;
        }
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        return locations[1] < getTitleBarHeight();
    }

    private boolean isRecyclerBlocked(RecyclerView recyclerView) {
        // Reports false for every list, so onTouchEvent always forwards events to it.
        return false;
    }

    private boolean isDetailPage() {
        // Reports false, so it never suppresses the full-screen intercept result.
        return false;
    }
}
