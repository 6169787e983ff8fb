/*
 * Lets the user close the detail page by dragging right. A mostly horizontal rightward move past
 * the touch slop is intercepted unless the touch is over an exempt view. onTouchEvent then scrolls
 * either this layout or, once setScrollBackListener has been called, the target view with its own
 * Scroller. On release, a drag past a fifth of the width animates the content off screen, and
 * computeScroll then exits the page. A shorter drag animates back to zero.
 */
package com.cj.video.detail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cj.video.detail.listdetail.PlayerActions;
import com.dalvavex.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.PlayerHolder;

/**
 * desp:
 * PGC视频详情页专用—向右滑动返回控件
 */
public class PgcScrollBackLayout extends RelativeLayout {

    private static final String TAG = "PgcScrollBackLayout";
    /**
     * 不需要返回滑动的控件
     */
    private final List<View> exemptViews = new LinkedList<>();

    /**
     * 触摸误差
     */
    private final int touchSlop;

    /**
     * 是否向右滑动
     */
    private boolean horizontalDrag;

    /**
     * 按下时的X坐标
     */
    private int downX;

    /**
     * 按下时的Y坐标
     */
    private int downY;

    /**
     * 上次移动时的X坐标
     */
    private int lastX;

    /**
     * 是否允许全局滑动返回，默认处于开启状态
     */
    protected boolean scrollBackEnabled = true;

    /**
     * 提供滑动父容器和Scroller的监听器，为null时滑动自身
     */
    private ScrollTarget scrollBackListener;

    /**
     * Drives the animations while no ScrollTarget is set; targetScroller takes over once one is.
     */
    private final Scroller scroller;
    private Scroller targetScroller;

    /**
     * 滑动时移动的父容器
     */
    protected View scrollTarget;
    /**
     * 布局宽度
     */
    private int layoutWidth;
    /**
     * 手指抬起后是否执行关闭动画
     */
    private boolean closing;
    private final Context context;

    public PgcScrollBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        this.context = context;
    }

    public PgcScrollBackLayout(Context context) {
        this(context,null);
    }

    public PgcScrollBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置支持横向滚动的view的监听
     */
    public void setScrollBackListener(ScrollTarget listener) {
        scrollBackListener = listener;
        // listener must be non-null. From here on, every scroll, animation and offset read uses
        // the target's view and Scroller instead of this layout.
        scrollTarget = scrollBackListener.getParentView();
        targetScroller = scrollBackListener.getScroller();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.d(TAG, "onLayout");
        // Exceptions from laying out children are printed and swallowed, so the width update below
        // still runs.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (changed) {
            // Both the close threshold and the close distance come from this width, which is
            // refreshed only when the layout changes.
            layoutWidth = getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollBackEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Touches over an exempt view are left entirely to the default handling.
        View view = findTouchedView(exemptViews, event);
        if (view != null) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the reference point fixed while this layout itself
                // scrolls.
                downX = (int) event.getRawX();
                lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // Example with a slop of 8: down at (100,200) and a move to (120,205) give dx 20 >
                // 8 and dy 5 < 20, so the gesture is taken. Leftward or mostly vertical moves are
                // never taken.
                if ((moveX - downX) > touchSlop
                        && Math.abs((int) event.getRawY() - downY) < (moveX - downX)) {
                    // The start point is reset to the intercept position. onTouchEvent therefore
                    // needs another slop's worth of rightward travel before it starts scrolling.
                    downX = (int) event.getRawX();
                    lastX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtils.d(TAG,"dispatchTouchEvent");
        // Any exception during dispatch is printed, and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!scrollBackEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down coordinates are recorded in onInterceptTouchEvent.
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // A finger moving right gives a negative delta, and scrolling by that delta moves
                // the content right.
                int scrollX = lastX - moveX;
                lastX = moveX;
                if ((moveX - downX) > touchSlop
                        && Math.abs((int) event.getRawY() - downY) < (moveX - downX)) {
                    horizontalDrag = true;
                }
                // dx < 0 (手指向右滚动)
                if ((moveX - downX) >= 0 && horizontalDrag) {
                    // Scrolling happens only while the finger is at or right of the start point
                    // and a horizontal drag has been detected. horizontalDrag stays set until
                    // release.
                    if (scrollBackListener != null) {
                        scrollTarget.scrollBy(scrollX, 0);
                    } else {
                        scrollBy(scrollX, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                int curScrollDis = 0;
                if (scrollBackListener != null) {
                    curScrollDis = scrollTarget.getScrollX();
                } else {
                    curScrollDis = getScrollX();
                }
                // scrollX goes negative as the content moves right. With a width of 1080 the
                // threshold is -216: released at -300 the page closes, and at -100 it springs
                // back.
                if (curScrollDis <= -layoutWidth / 5) {
                    closing = true;
                    animateClose();
                } else {
                    animateReset();
                    closing = false;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void animateClose() {
        // Orientation is disabled on the shared player view before the close animation starts.
        PlayerHolder.getInstance().createPlayerView(context).disableOrientation();
        if (scrollBackListener != null) {
            int dxCount = layoutWidth + scrollTarget.getScrollX();
            // Example: width 1080 and scrollX -300 give dxCount 780. The content then scrolls from
            // -300 to -1079 over 780 ms, one pixel short of the full width.
            targetScroller.startScroll(scrollTarget.getScrollX(), 0, -dxCount + 1, 0, Math.abs(dxCount));
        } else {
            int dxCount = layoutWidth + getScrollX();
            scroller.startScroll(getScrollX(), 0, -dxCount + 1, 0, Math.abs(dxCount));
        }
        postInvalidate();
    }

    private void animateReset() {
        if (scrollBackListener != null) {
            int curScrollDis = scrollTarget.getScrollX();
            // Returns to zero taking as many milliseconds as pixels: from -100 it takes 100 ms.
            targetScroller.startScroll(scrollTarget.getScrollX(), 0, -curScrollDis, 0, Math.abs(curScrollDis));
        } else {
            int curScrollDis = getScrollX();
            scroller.startScroll(getScrollX(), 0, -curScrollDis, 0, Math.abs(curScrollDis));
        }
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollBackListener != null) {
            // Each frame applies the scroller position and posts another invalidate until the
            // scroller finishes. When a close animation ends, the content snaps back to zero and
            // exitDetailPage is called.
            if (targetScroller.computeScrollOffset()) {
                scrollTarget.scrollTo(targetScroller.getCurrX(), targetScroller.getCurrY());
                postInvalidate();
                if (targetScroller.isFinished() && closing) {
                    scrollTarget.scrollTo(0, 0);
                    exitDetailPage();
                }
            }
        } else {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
                if (scroller.isFinished() && closing) {
                    // Without a target, video playback is also stopped before exiting.
                    PlayerHolder.getInstance().createPlayerView(context).stopPlayVideo();
                    scrollTo(0, 0);
                    exitDetailPage();
                }
            }
        }
    }

    /**
     * 添加不需要返回滑动的控件
     */
    public void addExemptView(View exemptView) {
        // A view may be added more than once; removeExemptView removes one occurrence.
        exemptViews.add(exemptView);
    }

    /**
     * 移除不需要返回滑动的控件
     */
    public void removeExemptView(View removeExemptView) {
        exemptViews.remove(removeExemptView);
    }

    /**
     * Hit rects are in each view's parent coordinates. The loop adds the left and top of every
     * ancestor below this layout, which brings them into this layout's coordinates to match getX
     * and getY. Returns the first listed view that contains the point, or null.
     */
    private View findTouchedView(List<View> viewList, final MotionEvent motionEvent) {
        if (viewList == null || viewList.size() == 0) {
            return null;
        }
        Rect rect = new Rect();
        for (View view : viewList) {
            int tarGetParentViewLeft = 0;
            int tarGetParentViewTop = 0;
            view.getHitRect(rect);
            View tarGetParentView = (view.getParent() instanceof View) ? (View) view.getParent()
                    : null;
            while (tarGetParentView != null && tarGetParentView != this) {
                tarGetParentViewLeft += tarGetParentView.getLeft();
                tarGetParentViewTop += tarGetParentView.getTop();
                tarGetParentView = (tarGetParentView.getParent() instanceof View) ? (View) tarGetParentView
                        .getParent() : null;
            }
            if (rect.contains((int) motionEvent.getX() - tarGetParentViewLeft,
                    (int) motionEvent.getY() - tarGetParentViewTop)) {
                return view;
            }
        }
        return null;
    }

    /**
     * 设置此容器区域下是否可以横向滑动返回
     */
    public void setScrollbackEnable(boolean enable) {
        // When disabled, intercept and touch handling fall straight through to RelativeLayout
        // without any scrolling.
        scrollBackEnabled = enable;
    }

    /**
     * 滑动隐藏详情页
     */
    protected void exitDetailPage() {
        // Subclasses may override this to change what a completed close does.
        PlayerActions.stopHolderPlayer(context, true);
    }

    /**
     * 是否可以向右滑动
     */
    protected boolean canScrollBack() {
        return true;
    }

    protected void setScaleSwitch(boolean canScale){

    }

    protected void onScrollStart(){

    }
}
