/*
 * Overlays a video player on a list and, on detail pages, turns vertical drags into page slides or
 * into stretching the video area. In list mode, showFor and syncTranslation move the player
 * wrapper over a target item by translating it by the item's screen position, measured from the
 * bottom of the title anchor; hide clears the target. Touch handling branches on the presenter's
 * page mode. While the detail panel animates, only the scale gate runs. On the detail page, the
 * slide and scale gates feed their handlers. On the small page only slide applies; otherwise
 * events inside the wrapper are also forwarded to the list. Scaling grows the video root from
 * rootHeight up to 1.8 times it and moves the detail panel's top margin to match, by drag or by
 * 150 ms animations. The presenter must be set before touches or showFor arrive, since those paths
 * call it without a null check.
 */
package com.syravel.video.detail.view;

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
import com.cj.video.detail.listdetail.BaseVideoAutoPlayRecyclerFragment;
import com.cj.video.detail.listdetail.PgcDetailPanel;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.detail.listdetail.VideoListDetailContract;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.player.VideoController;
import com.zensato.immersive.ImmersiveHelper;
import com.zensato.immersive.ImmersiveView;

import app.video.CleanupRegistry;
import app.video.FragmentPageManager;

public class VideoListDetailFullScreenLayout extends RelativeLayout implements ScrollTarget, VideoListDetailContract.VideoListDetailPresenter {
    public static final String LOG_TAG = "VideoRootLayout";
    /**
     * Upper bound of scale, the ratio of the video root's height to rootHeight; releasing a drag
     * at 1.4 or above animates to this value.
     */
    private static final float MAX_SCALE = 1.8F;

    /**
     * Platform touch slop in pixels; a drag must exceed it vertically, and also exceed its
     * horizontal travel, before a slide or scale gesture starts.
     */
    private final int touchSlop;
    /**
     * Height of the title anchor view; 0 means the title metrics have not been read yet, which
     * makes showFor and getTitleBarHeight read them again.
     */
    private int bottomOffsetHeight;
    /**
     * Screen-space bottom edge of the title anchor's visible rect; getDeltaY subtracts it so the
     * wrapper's translation is measured from below the title area.
     */
    private int screenBottom;
    /**
     * Size of the video root, captured once by measureRootIfNeeded; rootHeight is the base of
     * every scale and offset, and while either value is 0 all scale operations return early.
     */
    private int rootWidth;
    private int rootHeight;


    private View videoWrapperView;
    private View videoRootView;
    private View playerAnimationRoot;
    private VideoController videoController;

    /**
     * List item the player is laid over; null after hide, and then both delta getters return 0.
     */
    private View targetView;

    /**
     * Queried for page mode, list and title views, and sent slide callbacks and slide-end offsets.
     */
    private VideoListDetailContract.VideoListDetailView presenter;

    private ImageView closeButton;
    private View titleBarBlock;
    private View titleBottomBlock;

    private PgcDetailPanel pgcDetailView;
    private View pgcAlphaBlock;
    private View pgcBlockView;
    private View immersiveView;


    /**
     * Only one scale animation runs at a time: restoreScale, expandScale and resetScaleImmediately
     * cancel it before changing the scale.
     */
    private ValueAnimator scaleAnimator;
    private boolean scaleEnabled;
    /**
     * Current height ratio of the video root; applyScale keeps it between 1 and MAX_SCALE.
     */
    private float scale = 1F;
    /**
     * Scale drag offset in pixels, matching (scale - 1) * rootHeight when in sync: 0 at normal
     * size, 480 when expanded with rootHeight 600.
     */
    private float slideOffset = 0F;
    /**
     * Slide drag total in pixels; handleSlideTouch keeps it at 0 or above on the detail page and
     * at 0 or below on the small page, and resets it when the gesture ends.
     */
    private float dragOffset = 0f;
    /**
     * Gesture start point, written on DOWN by both gates; the handlers then move downY to each
     * MOVE position, so during handling it anchors a single step.
     */
    private float downY;
    private float downX;
    /**
     * Set by shouldInterceptSlide once a vertical drag passes the slop and its checks;
     * handleSlideTouch does nothing while it is false.
     */
    private boolean slideTouching;
    /**
     * Set by shouldInterceptScale under the same slop rule; handleScaleTouch does nothing while it
     * is false.
     */
    private boolean scaleTouching;
    private final Scroller scroller;
    /**
     * Raw screen coordinates of the last reference point for the list-mode vertical intercept
     * check.
     */
    private int lastTouchX;
    private int lastTouchY;

    public VideoListDetailFullScreenLayout(Context context) {
        this(context, null);
    }

    public VideoListDetailFullScreenLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Not driven here; it is only handed out through getScroller.
        scroller = new Scroller(context);
    }

    @Override
    public void setPresenter(VideoListDetailContract.VideoListDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound first because both size updates write to the bound title blocks. If the
        // presenter is still null, both updates leave things unchanged, and refreshTitleBar and
        // refreshBottomBlock can run them later.
        bindViews();
        updateTitleBlockHeight();
        updateBottomBlockHeight();
    }

    @Override
    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    @Override
    public void setEnableScale(boolean enabled) {
        // The old value is kept so that expansion fires only on a change from disabled to enabled;
        // setting true again does not restart it.
        boolean wasEnabled = scaleEnabled;
        scaleEnabled = enabled;
        if (!scaleEnabled) {
            resetScaleImmediately();
        }

        // 从禁用变为启用，且当前是详情页时，立即展开
        if (scaleEnabled && !wasEnabled && presenter.isDetailPage()) {
            expandScale();
        }
    }

    /**
     * Changes only the flag, with no reset or expansion, unlike setEnableScale; an enlarged video
     * keeps its size when this turns scaling off.
     */
    @Override
    public void setScaleSwitch(boolean enable) {
        scaleEnabled = enable;
    }

    @Override
    public void refreshTitleBar() {
        // Title sizes are only recomputed in list mode.
        if (presenter.isListMode()) {
            updateTitleBlockHeight();
        }
    }

    @Override
    public void refreshBottomBlock() {
        if (presenter.isListMode()) {
            updateBottomBlockHeight();
        }
    }

    @Override
    public void stopPgcDetail() {
        if (pgcDetailView != null) {
            pgcDetailView.stop();
        }
    }

    @Override
    public void setPgcDetailEnabled(boolean enabled) {
        if (pgcDetailView != null) {
            pgcDetailView.setExpanded(enabled);
        }
    }

    /**
     * Reads the anchor's height and the bottom of its visible rect, then sizes titleBarBlock with
     * getTitleHeight. For example, a rect bottom of 200 and a status bar of 60 give a block 140
     * high. A null anchor leaves everything unchanged and bottomOffsetHeight at 0, so callers try
     * again.
     */
    private void updateTitleBlockHeight() {
        View titleAnchorView = presenter == null ? null : presenter.getTitleAnchorView();
        if (titleAnchorView != null) {
            Rect rect = new Rect();
            titleAnchorView.getGlobalVisibleRect(rect);
            bottomOffsetHeight = titleAnchorView.getHeight();

            screenBottom = rect.bottom;

            ViewGroup.LayoutParams lp = titleBarBlock.getLayoutParams();
            lp.height = getTitleHeight();
            titleBarBlock.setLayoutParams(lp);
        }
    }

    private void updateBottomBlockHeight() {
        if (presenter == null || titleBottomBlock == null) {
            return;
        }

        int bottomHeight = presenter.getBottomBlockHeight();
        // A height of 0 hides the block with GONE so it takes no space; otherwise the layout
        // params are reset only when the height differs, to avoid an extra layout pass.
        if (bottomHeight == 0) {
            titleBottomBlock.setVisibility(GONE);
        } else {
            titleBottomBlock.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = titleBottomBlock.getLayoutParams();
            if (lp.height != bottomHeight) {
                lp.height = bottomHeight;
                titleBottomBlock.setLayoutParams(lp);
            }
        }
    }


    @Override
    public View getBottomBlockView() {
        return titleBottomBlock;
    }

    @Override
    public View getImmersiveView() {
        return immersiveView;
    }


    @Override
    public void setFinishVisible(boolean show) {
        if (closeButton != null) {
            closeButton.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Uses the unscaled rootHeight, e.g. 600 + a status bar of 60 + a visible alpha block of 40
     * gives 700; before the root is measured, rootHeight adds 0.
     */
    @Override
    public int getPgcDetailMarginTop() {
        // 视频区域高度 + 沉浸式状态栏高度 + 可见时的顶部块高度
        int paddingTop = rootHeight + ImmersiveHelper.getStatusBarHeight(getContext());
        View pgcAlphaBlock = this.pgcAlphaBlock;
        if (pgcAlphaBlock != null && pgcAlphaBlock.getVisibility() == View.VISIBLE) {
            paddingTop += pgcAlphaBlock.getHeight();
        }
        return paddingTop;
    }

    private void bindViews() {
        videoController = (VideoController) findViewById(R.id.adapter_video_layout);
        videoWrapperView = findViewById(R.id.adapter_video_wrapper);
        videoRootView = findViewById(R.id.adapter_video_root);
        titleBarBlock = findViewById(R.id.title_bar_block);
        titleBottomBlock = findViewById(R.id.title_bottom_block);
        playerAnimationRoot = findViewById(R.id.player_animation_root);
        immersiveView = findViewById(com.cj.video.R.id.immersive_view);

        // 设置滑动监听器
        if (pgcDetailView instanceof PgcScrollBackLayout) {
            ((PgcScrollBackLayout) pgcDetailView).setScrollBackListener(this);
        }

        pgcAlphaBlock = findViewById(R.id.video_pgc_alpha_block);

        // 初始化关闭按钮
        closeButton = (ImageView) findViewById(R.id.close);
        // The close view must exist in the inflated layout, since the listener is set on it
        // without a null check.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutoPlayFragment();
            }
        });
    }


    /**
     * Does nothing without a presenter. Otherwise it runs in order: registered cleanups, stopping
     * the player, switching the page mode to 2, then asking the visible leaf fragment to re-check,
     * if it is an auto-play list fragment. The activity step only runs when the context itself is
     * a FragmentActivity.
     */
    private void openAutoPlayFragment() {
        if (presenter != null) {
            CleanupRegistry.notifyCleanup();
            PlayerActions.stopPlayerInternal(videoController.getPlayer(), presenter, true);
            presenter.setPageMode(2);
            if (getContext() instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) PluginViewUtils.getActivity(getContext());
                Fragment fragment = FragmentPageManager.getLeafVisibleFragment(activity);
                if (fragment instanceof BaseVideoAutoPlayRecyclerFragment) {
                    ((BaseVideoAutoPlayRecyclerFragment) fragment).onDelayedCheck();
                }
            }
        }
    }

    @Override
    public void setRootSize(int width, int height) {
        // New RelativeLayout params are made only when the size differs; they carry none of the
        // old rules or margins, and rootWidth and rootHeight keep their first measured values.
        ViewGroup.LayoutParams lp = videoRootView.getLayoutParams();
        if (lp.height != height || lp.width != width) {
            lp = new RelativeLayout.LayoutParams(width, height);
            videoRootView.setLayoutParams(lp);
        }
    }

    @Override
    public void syncTranslation() {
        // Only while visible in list mode: clears any animation offset on the animation root, then
        // moves the wrapper to the target's current screen position.
        if (getVisibility() == VISIBLE && presenter.isListMode()) {
            playerAnimationRoot.setTranslationX(0F);
            playerAnimationRoot.setTranslationY(0F);
            float deltaX = getDeltaX();
            float deltaY = getDeltaY();
            videoWrapperView.setTranslationX(deltaX);
            videoWrapperView.setTranslationY(deltaY);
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
    public void showFor(View target) {
        // A list that exists but is not visible stops the call; a null list does not.
        RecyclerView recyclerView = presenter.getRecyclerView();
        if (recyclerView != null && recyclerView.getVisibility() != VISIBLE) {
            // 列表不可见时不处理
            return;
        }

        if (bottomOffsetHeight == 0) {
            updateTitleBlockHeight();
        }
        // The target must be set before the deltas are computed, since both getters measure it;
        // the wrapper is moved only in list mode, but the layout is shown in every mode.
        targetView = target;
        playerAnimationRoot.setTranslationX(0F);
        playerAnimationRoot.setTranslationY(0F);
        float deltaX = getDeltaX();
        float deltaY = getDeltaY();

        if (presenter.isListMode()) {
            videoWrapperView.setTranslationX(deltaX);
            videoWrapperView.setTranslationY(deltaY);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        // With the target cleared, later syncTranslation and delta calls give 0 offsets.
        targetView = null;

        // 在隐藏时重置播放器状态
        if (presenter.isDetailPage()) { // 如果是详情页
            presenter.resetPlayerState(false, false);
        }
    }

    /**
     * Vertical offset of the target below the title area: a target at screen y 500 with
     * screenBottom 200 gives a translation of 300; without a target, 0.
     */
    private int getDeltaY() {
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            return location[1] - screenBottom;
        }
        return 0;
    }

    /**
     * Uses the target's screen x directly as the horizontal translation; without a target, 0.
     */
    private int getDeltaX() {
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            return location[0];
        }
        return 0;
    }

    @Override
    public void setTouchBlocking(boolean block) {
        // Setting any click listener makes the view clickable, so taps stop at this layout instead
        // of reaching views behind it.
        if (block) {
            // 设置空点击监听，使本布局消费点击事件
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            // Clickable is cleared separately because setOnClickListener(null) leaves the view
            // clickable.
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
        return pgcAlphaBlock;
    }

    /**
     * Reads the title metrics on demand if they are still unread.
     */
    @Override
    public int getTitleBarHeight() {
        if (bottomOffsetHeight == 0) {
            updateTitleBlockHeight();
        }
        return getTitleHeight();
    }

    /**
     * Subtracts the status bar height from screenBottom; with no presenter, or with screenBottom
     * still 0, it returns screenBottom as it is.
     */
    private int getTitleHeight() {
        if (presenter != null && screenBottom != 0) {
            if (presenter.isImmersiveMode()) {
                return screenBottom - ImmersiveView.getStatusBarHeight(AppContext.getContext());
            } else {
                return screenBottom - ImmersiveView.getStatusBarHeight(AppContext.getContext());
            }
        } else {
            return screenBottom;
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public PgcDetailPanel getPgcDetailView() {
        return pgcDetailView;
    }


    /**
     * True when v still has content above, i.e. it can scroll toward its top (direction -1); false
     * for a null view.
     */
    private static boolean canScrollUp(View v) {
        return v != null && ViewCompat.canScrollVertically(v, -1);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtils.debug(LOG_TAG, "onInterceptTouchEvent");

        // While the detail panel animates, only a scale gesture or the default check can take the
        // stream; slides are not tested.
        boolean animRunning = pgcDetailView != null && pgcDetailView.isAnimRunning();
        if (animRunning) {
            boolean needIntercept = shouldInterceptScale(event) || super.onInterceptTouchEvent(event);

            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent pgcDetailView.getAnimRunning()"
                    + " result:" + needIntercept);
            return needIntercept;
        }

        if (presenter.isDetailPage()) {
            boolean needIntercept = false;
            // Both gates and the default check are evaluated into locals before combining them, so
            // every gate sees every event and keeps its state current; a short-circuit OR would
            // skip later gates.
            boolean slideOnInterceptCheck = shouldInterceptSlide(event);
            boolean scaleOnInterceptCheck = shouldInterceptScale(event);
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(event);

            needIntercept = slideOnInterceptCheck || scaleOnInterceptCheck
                    || onInterceptTouchEvent;
            needIntercept = isPageLocked() ? false : needIntercept;

            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent presenter.isDetailPage()"
                    + " result:" + needIntercept + ",slideOnInterceptCheck:" + slideOnInterceptCheck
                    + ",scaleOnInterceptCheck:" + scaleOnInterceptCheck
                    + ",onInterceptTouchEvent:" + onInterceptTouchEvent
            );
            return needIntercept;

        } else if (presenter.isLittlePage()) {
            // Short-circuited here: once a slide is detected, the default intercept is not called
            // for that event.
            boolean needIntercept = shouldInterceptSlide(event) || super.onInterceptTouchEvent(event);

            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent presenter.isLittlePage()"
                    + " result:" + needIntercept
            );
            return needIntercept;
        }


        // List mode: events whose raw Y is inside the video wrapper, and every UP, are also fed to
        // the pull-to-refresh parent and the list, so they track and end gestures that start on
        // the overlay.
        RecyclerView recyclerView = presenter.getRecyclerView();
        boolean isInParent = isYInsideView(videoWrapperView, (int) (event.getRawY()));
        if (isInParent || (event.getAction() == MotionEvent.ACTION_UP)) {
            if (recyclerView != null) {
                ViewGroup parentView = (ViewGroup) recyclerView.getParent();
                if (parentView instanceof PullRefreshLayout) {
                    parentView.onInterceptTouchEvent(event);
                }
                recyclerView.onInterceptTouchEvent(event);
            }

            // 拦截器逻辑检查 屏蔽recyclerView侧滑事件
            switch (event.getAction()) {
                // Intercepts once vertical raw travel since the last reference point exceeds both
                // the slop and the horizontal travel. For example, a last point of (100, 300), a
                // move to (105, 340) and a slop of 16 give 40 > 16 and 40 > 5, so it intercepts
                // and (105, 340) becomes the new reference.
                case MotionEvent.ACTION_MOVE: {
                    final int eventX = (int) (event.getRawX());
                    final int eventY = (int) (event.getRawY());
                    if ((Math.abs(eventY - lastTouchY) >
                            touchSlop) && (Math.abs(eventY - lastTouchY)
                            > Math.abs(eventX - lastTouchX))) {
                        lastTouchX = eventX;
                        lastTouchY = eventY;

                        boolean needIntercept = true;
                        LogUtils.debug(LOG_TAG, "onInterceptTouchEvent MotionEvent.ACTION_MOVE true");
                        return needIntercept;
                    }
                }
                break;
                // Sets the reference point for the MOVE check above.
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = (int) (event.getRawX());
                    lastTouchY = (int) (event.getRawY());
                }
                break;
            }

            boolean needIntercept = super.onInterceptTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent last"
                    + " result:" + needIntercept);
            return needIntercept;
        } else {
            boolean needIntercept = super.onInterceptTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onInterceptTouchEvent !isTargetView"
                    + " result:" + needIntercept);
            return needIntercept;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.debug(LOG_TAG, "onTouchEvent");

        // Mirrors onInterceptTouchEvent, but calls the handlers in place of the gates, and these
        // act only when a gate has already set its flag.
        boolean animRunning = pgcDetailView != null && pgcDetailView.isAnimRunning();
        if (animRunning) {
            boolean needIntercept = shouldInterceptScale(event) || super.onTouchEvent(event);

            LogUtils.debug(LOG_TAG, "onTouchEvent pgcDetailView.getAnimRunning()"
                    + " result:" + needIntercept);
            return needIntercept;
        }

        if (presenter.isDetailPage()) {
            boolean needIntercept = false;
            // Both handlers and the default handling run on every event, for the same reason as in
            // onInterceptTouchEvent.
            boolean slideOnTouchEventCheck = handleSlideTouch(event);
            boolean scaleOnTouchEventCheck = handleScaleTouch(event);
            boolean onTouchEvent = super.onTouchEvent(event);

            needIntercept = slideOnTouchEventCheck || scaleOnTouchEventCheck
                    || onTouchEvent;
            LogUtils.debug(LOG_TAG, "onTouchEvent presenter.isDetailPage()"
                    + " result:" + needIntercept + ",slideOnTouchEventCheck:" + slideOnTouchEventCheck
                    + ",scaleOnTouchEventCheck:" + scaleOnTouchEventCheck
                    + ",onTouchEvent:" + onTouchEvent
            );
            return needIntercept;

        } else if (presenter.isLittlePage()) {
            boolean needIntercept = handleSlideTouch(event) || super.onTouchEvent(event);

            LogUtils.debug(LOG_TAG, "onTouchEvent presenter.isLittlePage()"
                    + " result:" + needIntercept
            );
            return needIntercept;
        }

        // List mode again: forwarded to the refresh parent and, since isRecyclerScrollable returns
        // false, always to the list as well.
        boolean isInParent = isYInsideView(videoWrapperView, (int) (event.getRawY()));
        if (isInParent || (event.getAction() == MotionEvent.ACTION_UP)) {
            RecyclerView recyclerView = presenter.getRecyclerView();
            LogUtils.debug(LOG_TAG, "onTouchEvent recyclerView:" + recyclerView);
            if (recyclerView != null) {
                ViewGroup parentView = (ViewGroup) recyclerView.getParent();
                if (parentView instanceof PullRefreshLayout) {
                    parentView.onTouchEvent(event);
                }
                boolean scrollable = isRecyclerScrollable(recyclerView);
                if (!scrollable) {
                    recyclerView.onTouchEvent(event);
                }
            }
            boolean needIntercept = super.onTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onTouchEvent last"
                    + " result:" + needIntercept
            );
            return needIntercept;
        } else {
            boolean needIntercept = super.onTouchEvent(event);
            LogUtils.debug(LOG_TAG, "onTouchEvent !isTargetView"
                    + " result:" + needIntercept
            );
            return needIntercept;
        }
    }


    /**
     * Decides whether a vertical drag becomes a page slide, measured from the DOWN point and not
     * step by step. Any failed check on a MOVE clears slideTouching, even after it was set. For
     * example, a down y of 100 and a move to y 130 with an x change of 5 and a slop of 16 starts a
     * slide, as long as the finger is over the player.
     */
    private boolean shouldInterceptSlide(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture starts from an empty slide state and drag total.
                resetSlideState();

                downY = event.getY();
                downX = event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                measureRootIfNeeded();

                float currentY = event.getY();
                float currentX = event.getX();
                float dy = currentY - downY;
                float dx = currentX - downX;

                if (presenter.isDetailPage()) {
                    if (dy < 0 && dragOffset < 0) {
                        slideTouching = false;
                        return false;
                    }
                    // On both page kinds the finger must be over the player controller's vertical
                    // extent.
                    if (!isYInsideView(videoController, (int) (event.getRawY()))) {
                        slideTouching = false;
                        return false;
                    }
                } else if (presenter.isLittlePage()) {
                    if (dy > 0 && dragOffset > 0) {
                        slideTouching = false;
                        return false;
                    }
                    if (!isYInsideView(videoController, (int) (event.getRawY()))) {
                        slideTouching = false;
                        return false;
                    }
                }

                // An upward drag is refused once the wrapper has no positive vertical translation
                // left.
                if (isVideoControllerTop() && dy < 0) {
                    slideTouching = false;
                    return false;
                }

                float absDy = Math.abs(dy);
                float absDx = Math.abs(dx);
                // 垂直距离大于水平距离 且 大于touchSlop
                if (absDy > touchSlop && absDy > absDx) {
                    if (!slideTouching) {
                        slideTouching = true;
                    }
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

    /**
     * 检查videoController是否已经在窗口顶部
     *
     * @return true表示已经在顶部，false表示不在顶部
     */
    private boolean isVideoControllerTop() {
        // 已经在顶部
        // 如果已经在顶部，且仍然尝试向上滑动，则不拦截事件
        float translateY = videoWrapperView.getTranslationY();
        LogUtils.debug(LOG_TAG, "isVideoControllerTop translateY:" + translateY);
        // A translation of 0 or less counts as being at the top.
        return translateY <= 0;
    }

    /**
     * Applies one MOVE step at a time and reports the clamped total to the presenter. On the
     * detail page, a total of 30 followed by a step of -50 sends max(0, -20) = 0, and the total is
     * clamped to 0. The small page mirrors this with values of 0 or below. UP or CANCEL reports
     * the final total, resets it and returns false; other actions are consumed.
     */
    private boolean handleSlideTouch(MotionEvent event) {
        if (!slideTouching) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录起始位置，不做处理
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float dy = currentY - downY;
                downY = currentY;
                float newDragOffset = dragOffset + dy;
                if (presenter.isDetailPage()) {
                    // The dispatch helpers always return true, so the total is always updated.
                    boolean set = dispatchSlideUp(Math.max(0, newDragOffset));
                    if (set) {
                        dragOffset += dy;
                        if (dragOffset < 0) {
                            dragOffset = 0f;
                        }
                    }
                    return true;
                } else if (presenter.isLittlePage()) {
                    boolean set = dispatchSlideDown(Math.min(0, newDragOffset));
                    if (set) {
                        dragOffset += dy;
                        if (dragOffset > 0) {
                            dragOffset = 0f;
                        }
                    }
                    return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The presenter gets the total before it is reset below.
                presenter.onSlideEnd(dragOffset);
                break;
            default:
                return true;
        }
        dragOffset = 0f;
        return false;
    }

    private void resetSlideState() {
        slideTouching = false;
        dragOffset = 0f;
    }


    /**
     * Forwards the offset to the presenter when one is set and always reports success.
     */
    private boolean dispatchSlideUp(float dy) {
        if (presenter != null) {
            presenter.onDetailPageSlide(dy);
        }
        return true;
    }

    private boolean dispatchSlideDown(float dy) {
        if (presenter != null) {
            presenter.onLittlePageSlide(dy);
        }
        return true;
    }


    /**
     * Decides whether a vertical drag resizes the video. Upward drags need scale above 1 and
     * downward drags need scale below MAX_SCALE. Over the detail list, a drag counts only when
     * scale sits exactly at 1 or MAX_SCALE and the list is at its top; elsewhere the finger must
     * be over the video wrapper. A drag must also pass the slop rule measured from DOWN.
     */
    private boolean shouldInterceptScale(MotionEvent event) {
        if (!scaleEnabled) {
            scaleTouching = false;
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                scaleTouching = false;
                downY = event.getY();
                downX = event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                measureRootIfNeeded();
                // Offsets are relative to rootHeight, so no scale gesture can start before the
                // root is measured.
                if (rootWidth <= 0 || rootHeight <= 0) {
                    scaleTouching = false;
                    return false;
                }

                float currentY = event.getY();
                float currentX = event.getX();
                float dy = currentY - downY;
                float dx = currentX - downX;

                if (dy < 0 && scale <= 1F) {
                    scaleTouching = false;
                    return false;
                }
                if (dy > 0 && scale >= MAX_SCALE) {
                    scaleTouching = false;
                    return false;
                }


                AbsListView listView = pgcDetailView.getListView();

                if (listView == null) {
                    scaleTouching = false;
                    return false;
                }
                if (isYInsideView(listView, (int) (event.getRawY()))) {
                    // Mid-scale drags, or a list that can still scroll up, are left to the list.
                    if ((scale != 1F && scale != MAX_SCALE) || canScrollUp(listView)) {
                        scaleTouching = false;
                        return false;
                    }
                } else {
                    // 不在列表内时，需在视频布局内
                    if (!isYInsideView(videoWrapperView, (int) (event.getRawY()))) {
                        scaleTouching = false;
                        return false;
                    }
                }

                float absDy = Math.abs(dy);
                float absDx = Math.abs(dx);
                if (absDy > touchSlop && absDy > absDx) {
                    if (!scaleTouching) {
                        scaleTouching = true;
                    }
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
        if (!scaleTouching) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录起始位置，不做处理
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float dy = currentY - downY;
                downY = currentY;
                // Each MOVE applies the offset so far plus the new step. The step is kept only if
                // applyScale accepted it, and the total never goes below 0. Otherwise the total is
                // matched to the scale that applyScale kept.
                boolean scaled = applyScale(slideOffset + dy, videoRootView);
                if (scaled) {
                    slideOffset += dy;
                    if (slideOffset < 0) {
                        slideOffset = 0;
                    }
                    return true;
                }
                // When applyScale refuses or clamps, the offset is matched to the scale it kept:
                // with rootHeight 600 and scale clamped to 1.8, slideOffset becomes 480.
                slideOffset = (scale - 1F) * rootHeight;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1.4 is halfway between 1 and MAX_SCALE: a release at 1.3 animates back to normal
                // size, and one at 1.5 animates to full expansion.
                if (scale < 1.4F) {
                    restoreScale();
                } else {
                    expandScale();
                }
                break;
            default:
                return true;
        }
        return false;
    }

    @Override
    public Scroller getScroller() {
        return scroller;
    }


    /**
     * Computes scale = (rootHeight + dr) / rootHeight with negative dr raised to 0, resizes the
     * video root and moves the detail panel. With rootHeight 600, dr 300 gives 1.5 and a height of
     * 900. With dr 600, the result of 2.0 is clamped to 1.8 and false is returned after applying
     * it. Returns false without changes if already at MAX_SCALE, and true only when the value was
     * applied unclamped.
     */
    private boolean applyScale(float dr, View contentView) {
        if (dr < 0) {
            dr = 0;
        }
        float scale = (float) ((rootHeight + dr) / (rootHeight * 1.0));
        boolean set = true;
        if (scale < 1F && this.scale == 1F) {
            return false;
        }
        if (scale < 1F && this.scale != 1F) {
            scale = 1F;
            set = false;
        } else if (scale > MAX_SCALE && this.scale == MAX_SCALE) {
            return false;
        } else if (scale > MAX_SCALE && this.scale != MAX_SCALE) {
            scale = MAX_SCALE;
            set = false;
        }
        // The field is recorded before the player check, so it is updated even when that check
        // returns early.
        this.scale = (float) scale;

        final VideoController controller = this.videoController;
        if (controller.getPlayer() == null) {
            return false;
        }


        float stableScale = scale < 1 ? 1 : (scale > MAX_SCALE ? 1 : scale);
        // Target height of the video root, e.g. 600 * 1.5 = 900 pixels.
        int height = (int) (rootHeight * stableScale);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            contentView.setLayoutParams(lp);
        }

        // The panel's top margin is the new video height plus the alpha block's height when that
        // block is visible, e.g. 900 + 40 = 940. With ALIGN_PARENT_BOTTOM its bottom stays pinned,
        // so the panel shrinks as the video grows.
        int paddingTop = height;
        View pgcAlphaBlock = this.pgcAlphaBlock;
        if (pgcAlphaBlock != null && pgcAlphaBlock.getVisibility() == View.VISIBLE) {
            paddingTop += pgcAlphaBlock.getHeight();
        }
        final PgcDetailPanel pgcDetailView = this.pgcDetailView;
        // The panel's layout params are adjusted only when the panel is itself a View, and are
        // re-set only when the margin changed.
        if (pgcDetailView instanceof View) {
            RelativeLayout.LayoutParams pgcLayoutParams = (RelativeLayout.LayoutParams)
                    ((View) pgcDetailView).getLayoutParams();
            pgcLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (pgcLayoutParams.topMargin != paddingTop) {
                pgcLayoutParams.topMargin = paddingTop;
                ((View) pgcDetailView).setLayoutParams(pgcLayoutParams);
            }
        }
        return set;
    }


    /**
     * Animates the extra height, measured height minus rootHeight, down to 0 over 150 ms. Returns
     * true only when an animation starts; it returns false when scaling is off, the root is
     * unmeasured, or the video is already at base height. In that last case it applies scale 1 at
     * once.
     */
    @Override
    public boolean restoreScale() {
        if (!scaleEnabled) {
            // 如果没有开启缩放，不处理
            return false;
        }
        measureRootIfNeeded();
        if (rootWidth <= 0 || rootHeight <= 0) {
            return false;
        }
        final View contentView = videoRootView;
        float value = contentView.getMeasuredHeight() - rootHeight;
        if (value < 0F) {
            value = 0F;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (value == 0F) {
            applyScale(0F, contentView);
            slideOffset = 0F;
            return false;
        } else {
            // ofFloat is ValueAnimator's static factory reached through the subclass, so this is a
            // plain float animator with no target property; each frame's value is passed to
            // applyScale as dr.
            ValueAnimator animatorDate = ObjectAnimator.ofFloat(value, 0F).setDuration(150);
            scaleAnimator = animatorDate;
            animatorDate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float dy = (float) animation.getAnimatedValue();
                    applyScale(dy, contentView);
                }
            });
            scaleAnimator.start();
            // The offset is zeroed as soon as the animation starts, not when it ends.
            slideOffset = 0F;
            return true;
        }
    }


    /**
     * Used when scaling is disabled: cancels any animation and applies scale 1 synchronously,
     * provided the root has been measured.
     */
    private void resetScaleImmediately() {
        measureRootIfNeeded();
        if (rootWidth <= 0 || rootHeight <= 0) {
            return;
        }
        final View contentView = videoRootView;
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        applyScale(0F, contentView);
        slideOffset = 0F;
    }

    /**
     * Animates to the full extra height of rootHeight * (MAX_SCALE - 1), e.g. 480 for rootHeight
     * 600, starting from the current extra height clamped to 0 to 480. If already there, it
     * applies the value at once without an animation.
     */
    @Override
    public void expandScale() {
        if (!scaleEnabled) {
            // 如果没有开启缩放，不处理
            return;
        }
        measureRootIfNeeded();
        if (rootWidth <= 0 || rootHeight <= 0) {
            return;
        }
        final View contentView = videoRootView;
        float target = rootHeight * MAX_SCALE - rootHeight;
        float current = contentView.getMeasuredHeight() - rootHeight;
        if (target < 0F) {
            target = 0F;
        }
        if (current < 0F) {
            current = 0F;
        }
        if (current > target) {
            current = target;
        }


        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (current == target) {
            applyScale(target, contentView);
        } else {
            ValueAnimator animatorDate = ObjectAnimator.ofFloat(current, target).setDuration(150);
            scaleAnimator = animatorDate;
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float dy = (float) animation.getAnimatedValue();
                    applyScale(dy, contentView);
                }
            });
            scaleAnimator.start();
        }

        // Set to the target immediately, so a drag that starts during the animation works from the
        // expanded offset.
        slideOffset = target;
    }


    /**
     * Caches the root's measured size on the first call that finds it positive; before the first
     * layout both values read 0 and the next call tries again. Once positive, they are never read
     * again.
     */
    private void measureRootIfNeeded() {
        if (videoRootView != null) {
            if (this.rootWidth <= 0 || this.rootHeight <= 0) {
                this.rootWidth = videoRootView.getMeasuredWidth();
                this.rootHeight = videoRootView.getMeasuredHeight();
            }
        }
    }

    /**
     * Strict bounds on screen-space Y: for a view at screen y 100 with a height of 200, only 101
     * to 299 count as inside, and both edges count as outside.
     */
    private boolean isYInsideView(View view, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getHeight();
        if (y > location[1] && y < location[1] + height) {
            return true;
        }
        return false;
    }


    /**
     * True when the child's screen top lies above the title bar height from getTitleBarHeight;
     * false for a null child.
     */
    private boolean isTitleBarOverlapping(View childView) {
        if (childView == null) {
            return false;
        }

        int[] childLocation = new int[2];
        childView.getLocationOnScreen(childLocation);
        int titleBarHeight = getTitleBarHeight();

        return childLocation[1] < titleBarHeight;
    }


    private boolean isRecyclerScrollable(RecyclerView recyclerView) {
        return false;
    }


    private boolean isPageLocked() {
        return false;
    }


    /**
     * This layout itself is the parent view reported through the scroll-target contract.
     */
    @Override
    public View getParentView() {
        return this;
    }
}
