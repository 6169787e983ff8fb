/*
 * A FrameLayout that lets the user drag its content to the right and, on release, either animates
 * it off to the right and reports a close or slides it back. onInterceptTouchEvent takes over a
 * gesture only after a rightward move passes the touch slop and beats the vertical move, unless
 * the touch lies on a blocking view, a ViewPager past its first page, or a RecyclerView that can
 * still scroll back. onTouchEvent then scrolls the content with the finger, and on release picks
 * close or restore against a fifth of the width. The Scroller animations advance in computeScroll,
 * which reports progress and the close to the listener. ViewPagers and RecyclerViews are collected
 * from the child tree again on every changed layout.
 */
package com.cj.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A scrollback layout used for fragment.<br>
 * Specially, it takes RecyclerView & ViewPager into account.<br>
 * Attach it to fragment shown by Activity.
 */

public class ScrollbackLayoutForFragment extends FrameLayout {

    private static final String  TAG = ScrollbackLayoutForFragment.class.getSimpleName();

    //左拉回退的最小距离限定
    private final int                touchSlop;

    //参与横向滑动判断的ViewPager
    private final List<ViewPager>    viewPagers         = new LinkedList<>();
    //不进行拦截处理的View
    private final List<View>         blockingViews      = new LinkedList<>();
    //参与横向滑动判断的RecyclerView
    private final List<RecyclerView> recyclerViews      = new LinkedList<>(); // RecyclerViews

    //滑动的内容View
    private View               contentView;
    //滑动
    private Scroller           scroller;
    //水平方向上可移动的最大距离
    private int                width;
    /**
     * Set on release when the close threshold is reached; computeScroll reports onClosed only
     * while this is true.
     */
    private boolean            finishing;
    /**
     * When false, both touch handlers defer entirely to FrameLayout.
     */
    private boolean            scrollbackEnabled  = true;
    private ScrollbackListener listener;
    //最后一次触摸坐标点
    private int                lastX;
    //控件上次的DOWN事件的X坐标
    private int                downX;
    //控件上次的DOWN事件的Y坐标
    private int                downY;
    //是否开始拖拽
    private boolean            dragging;

    //绘制阴影
    private Drawable           shadowDrawable;

    public ScrollbackLayoutForFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slop in pixels, scaled for the display density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // A shadow set to null later through setShadowDrawable stops dispatchDraw from drawing it.
        shadowDrawable = AndroidUtilsCompat.getDrawable(getResources(), R.drawable.common_scrollback_shadow_left_bg);
    }

    public ScrollbackLayoutForFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置阴影
     *
     * @param shadowDrawable
     */
    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }

    /**
     * 将ViewPager添加到Activity根布局的ScrollbackLayoutForFragment中，以横向滑动参照
     *
     * @param activity
     * @param viewPager
     */
    public static void attachViewPager(Activity activity, ViewPager viewPager) {
        // Registers only when the decor view's first child is this layout; otherwise the call does
        // nothing. The next changed layout clears the list, so the entry lasts only until then
        // unless the pager is inside this layout.
        View view = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        if (view instanceof ScrollbackLayoutForFragment) {
            ((ScrollbackLayoutForFragment) view).addViewPager(viewPager);
        }

    }

    /**
     * 将ViewPager添加到列表中，参照横向滑动
     *
     * @param viewPager
     */
    public void addViewPager(ViewPager viewPager) {
        // Duplicates are skipped here, but addBlockingView does not skip them, and one
        // removeBlockingView removes only the first copy.
        if (viewPagers.contains(viewPager)) {
            return;
        }
        viewPagers.add(viewPager);
    }

    /**
     * 某些手势处理view,过滤 Touch Event Dispatch
     *
     * @param view
     */
    public void addBlockingView(View view) {
        blockingViews.add(view);
    }

    /**
     * 移除该View不再进行Touch Event dispatch
     *
     * @param view
     */
    public void removeBlockingView(View view) {
        blockingViews.remove(view);
    }

    /**
     * 设置是否允许回退
     *
     * @param enable
     */
    public void setScrollbackEnable(boolean enable) {
        scrollbackEnabled = enable;
    }

    /**
     * 设置滑动监听
     *
     * @param listener
     */
    public void setOnScrollbackListener(ScrollbackListener listener) {
        this.listener = listener;
    }

    /**
     * 添加Fragment布局View，并将本布局作为滑动的内容View
     *
     * @param fragment
     * @param view
     */
    public void addFragmentView(Fragment fragment, View view) {
        addView(view);
        // The content view is this layout itself, so dragging scrolls the whole layout, children
        // and shadow together.
        setContentView(this);
    }

    private void setContentView(View view) {
        contentView = view;
    }

    /**
     * 向右拖动时拦截事件，落在过滤的控件上时不拦截
     *
     * @param event 按下的对应的坐标点
     * @return true:事件分配并中央截获此消息, false:不处理，继续向下传递 (to children view)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches that land on a blocking view, on a ViewPager past its first page, or on a
        // RecyclerView that can still scroll back to its start go to the children, so their own
        // gestures win.
        if (scrollbackEnabled) {
            // Hit tests use the event's coordinates local to this layout; the first matching view
            // in list order is returned.
            ViewPager viewPager = hitTestViewPager(viewPagers, event);
            RecyclerView recyclerView = hitTestRecyclerView(recyclerViews, event);
            View blockingView = hitTestBlockingView(blockingViews, event);
            //if in blocking view, do no intercept,i.e., do normal dispatch
            if (blockingView != null || (viewPager != null && viewPager.getCurrentItem() != 0) || (recyclerView != null && recyclerView.canScrollHorizontally(-1))) {
                return super.onInterceptTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates stay fixed while this layout scrolls, so distances
                    // measured against them do not drift.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    lastX = downX;
                    LogUtils.print(TAG, "onInterceptTouchEvent downX = " + downX + " downY " + downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int xx = (int) event.getRawX();
                    //向右滑动距离超过touchSlop且大于纵向位移时拦截
                    if (xx - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < xx - downX) {
                        LogUtils.print(TAG, "onInterceptTouchEvent dy = " + ((int) event.getRawY() - downY) + " dx = " + (xx - downX));
                        //重置起点
                        downX = xx;
                        downY = (int) event.getRawY();
                        lastX = downX;
                        if (listener != null) {
                            listener.onDragStart();
                        }

                        // Returning true routes the rest of the gesture to onTouchEvent, and the
                        // children receive a cancel.
                        return true; // drag start (intercept)
                    }

                    break;

            }
        }
        return super.onInterceptTouchEvent(event); // not scrolling; dispatch event to children view
    }

    /**
     * 拦截后处理拖动，抬起或取消时关闭或恢复
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (scrollbackEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int xx = (int) event.getRawX();
                    // Moving right gives a negative delta. Example: lastX 100 and xx 110 give -10,
                    // and scrollBy(-10) shifts the content 10 px right.
                    int deltaX = lastX - xx;
                    lastX = xx;
                    //xx - downX < 0 不能从右向左拖动
                    if (xx - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < xx - downX) {
                        dragging = true;
                    }

                    // Once the finger goes left of the start point the content stops following,
                    // but lastX keeps updating, so no jump occurs when it returns.
                    if (xx - downX >= 0 && dragging) {
                        contentView.scrollBy(deltaX, 0);
                        if (listener != null) {
                            listener.onScrolled();
                        }
                    }
                    // Every move is consumed while enabled, even before dragging starts.
                    return true; // in scrolling, consume the event
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    // Example: width 1080 gives -216 after integer division, so a scrollX of -300
                    // closes and -100 slides back.
                    if (contentView.getScrollX() <= -width / 5) {
                        finishing = true;
                        animateClose();
                    } else {
                        animateBack();
                        finishing = false;
                    }

                    return true;

            }
            // Other actions, including DOWN, are also consumed, so the layout keeps receiving the
            // gesture when no child took it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 找到所有的ViewPager，并添加到列表中
     *
     * @param viewPagers
     * @param viewGroup
     */
    private void findViewPagers(List<ViewPager> viewPagers, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = viewGroup.getChildAt(i);
            // The search does not descend into a ViewPager, so a pager nested inside another pager
            // is not collected.
            if (child instanceof ViewPager) {
                viewPagers.add((ViewPager) child);
            } else if (child instanceof ViewGroup) {
                findViewPagers(viewPagers, (ViewGroup) child);
            }
        }
    }

    private void findRecyclerViews(List<RecyclerView> recyclerViews, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = viewGroup.getChildAt(i);
            // As with pagers, a RecyclerView's own subtree is not searched.
            if (child instanceof RecyclerView) {
                recyclerViews.add((RecyclerView) child);
            } else if (child instanceof ViewGroup) {
                findRecyclerViews(recyclerViews, (ViewGroup) child);
            }
        }
    }

    /**
     * 返回触摸点所在的过滤View，没有则返回null
     *
     * @param views
     * @param event
     * @return
     */
    private View hitTestBlockingView(List<View> views, MotionEvent event) {
        // An empty or null list means no view blocks the touch.
        if (views == null || views.size() == 0) {
            return null;
        }
        Rect hitRect = new Rect();
        for (View view : views) {
            view.getHitRect(hitRect); // relative to its parent container
            ViewParent parent = view.getParent();
            int left = 0;
            int top = 0;
            // Adding each ancestor's left and top up to this layout converts the touch into the
            // view's parent coordinates, which getHitRect uses; ancestor scroll offsets are not
            // subtracted here.
            while (parent != null && parent != this && (parent instanceof View)) {
                View parentView = ((View) parent);
                left += parentView.getLeft();
                top += parentView.getTop();
                parent = parent.getParent();
            }
            if (hitRect.contains((int) event.getX() - left, (int) event.getY() - top)) {
                return view;
            }
        }
        return null;
    }

    private ViewPager hitTestViewPager(List<ViewPager> viewPagers, MotionEvent event) {
        if (viewPagers == null || viewPagers.size() == 0) {
            return null;
        }
        Rect hitRect = new Rect();
        for (ViewPager viewPager : viewPagers) {
            viewPager.getHitRect(hitRect); // relative to its parent container
            ViewParent parent = viewPager.getParent();
            int left = 0;
            int top = 0;
            while (parent != null && parent != this && (parent instanceof View)) {
                View parentView = ((View) parent);
                left += parentView.getLeft();
                top += parentView.getTop();
                parent = parent.getParent();
            }
            if (hitRect.contains((int) event.getX() - left, (int) event.getY() - top)) {
                return viewPager;
            }
        }
        return null;
    }

    private RecyclerView hitTestRecyclerView(List<RecyclerView> recyclerViews, MotionEvent event) {
        if (recyclerViews == null || recyclerViews.size() == 0) {
            return null;
        }
        Rect hitRect = new Rect();
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.getHitRect(hitRect); // relative to its parent container
            ViewParent parent = recyclerView.getParent();
            int left = 0;
            int top = 0;
            while (parent != null && parent != this && (parent instanceof View)) {
                View parentView;
                //处理ScrollView，此时top要减去其滚动距离
                if (parent instanceof ScrollView) {
                    int scrollY = ((ScrollView) parent).getScrollY();
                    top += ((ScrollView) parent).getTop() - scrollY;
                } else {
                    parentView = ((View) parent);
                    top += parentView.getTop();
                }

                // The left offset is added for every ancestor, ScrollView or not.
                parentView = ((View) parent);
                left += parentView.getLeft();

                parent = parent.getParent();
            }
            if (hitRect.contains((int) event.getX() - left, (int) event.getY() - top)) {
                return recyclerView;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The width sets both the full close distance and the one-fifth release threshold.
            width = getWidth();//父类最大距离到屏幕左侧
            // Manually added pagers are dropped here and found again only if they are inside this
            // layout's tree.
            viewPagers.clear();
            findViewPagers(viewPagers, this);//重新计算所有的viewpager
            LogUtils.log(TAG, "ViewPager size = " + viewPagers.size());
            recyclerViews.clear();
            findRecyclerViews(recyclerViews, this);
            LogUtils.log(TAG, "RecyclerView size = " + recyclerViews.size());
        }
    }


    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        try {
            // Children are drawn first so the shadow is painted over them, and it is still drawn
            // when a child's drawing throws.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // drawing errors of children are ignored
        }
        if (shadowDrawable != null && contentView != null) {
            // Drawn in this layout's scrolled coordinates, so with the layout at its parent's left
            // edge the strip sits just left of the content and comes into view as the content
            // slides right.
            int left = contentView.getLeft() - shadowDrawable.getIntrinsicWidth();
            int right = left + shadowDrawable.getIntrinsicWidth();
            int top = contentView.getTop();
            int bottom = contentView.getBottom();
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(canvas);
        }
    }


    private String getActivityClassName() {
        Context context = getContext();
        // Returns a name only when the context is an Activity itself; a wrapped context yields an
        // empty string.
        if (context != null && context instanceof Activity) {
            return context.getClass().getName();
        }

        return "";
    }

    private void animateClose() {
        //0-> -width
        int scrollX = contentView.getScrollX();
        // Example: width 1080 and scrollX -300 give -780, plus 1 gives -779, ending at scrollX
        // -1079 after 780 ms.
        int moveX = -(width + scrollX);
        ///Close Animation should close completely
        ///修正偏移量一个像素
        moveX += 1;
        // The duration in milliseconds equals the remaining distance in pixels, a speed of one
        // pixel per millisecond.
        int time = Math.abs(width + scrollX);
        scroller.startScroll(contentView.getScrollX(), 0, moveX, 0, time);
        postInvalidate();
    }

    private void animateBack() {
        // Scrolls from the current offset back to 0 at one pixel per millisecond; onRestored is
        // reported as the animation starts, not when it ends.
        scroller.startScroll(contentView.getScrollX(), 0, -contentView.getScrollX(), 0, Math.abs(contentView.getScrollX()));
        postInvalidate();
        if (listener != null) {
            listener.onRestored();
        }
    }


    @Override
    public void computeScroll() {
        // Called during drawing; each postInvalidate requests another frame until the Scroller
        // reports the animation done.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (listener != null) {
                listener.onScrolled();
            }
            // The last frame of an animation returns true from computeScrollOffset with isFinished
            // already true, so onClosed fires once per close animation.
            if (scroller.isFinished() && finishing) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }
    }

    /**
     * Scrollback listener
     */
    public interface ScrollbackListener {

        /**
         * Scroll start listener, in onInterceptTouchEvent Method
         * 开始拖动
         */
        void onDragStart();

        /**
         * Scroll listener
         */
        void onScrolled();

        /**
         * Restored listener
         */
        void onRestored();

        /**
         * Closed listener
         */
        void onClosed();

    }

}
