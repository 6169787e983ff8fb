/*
 * Splits drags on a RecyclerView into horizontal swipes, which go to a SwipeListener as next or
 * previous, and vertical drags, which go to the normal RecyclerView scrolling. Both
 * onInterceptTouchEvent and onTouchEvent record the down point and compare each later move with it
 * and with the touch slop. The swiping flag records that a swipe has already been reported in the
 * current gesture, so it is reported only once. The touch slop is read only in setListener, so
 * setListener needs to be called before touches arrive.
 */
package com.cj.video.video.smallvideo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SmallVideoRecyclerView extends RecyclerView {
    /**
     * Minimum drag distance in pixels before a move counts. It is set only in setListener and
     * stays 0 until then.
     */
    private int touchSlop;
    private int downX;
    private int downY;
    /**
     * True once a horizontal swipe has been reported in the current gesture. Each ACTION_DOWN
     * resets it.
     */
    private boolean swiping;

    private final boolean enabled = true;
    /**
     * Both directions start disabled. A horizontal drag in a disabled direction is never
     * intercepted and never reported.
     */
    private boolean enableScrollFromRightToLeft;
    private boolean enableScrollFromLeftToRight;
    private SwipeListener listener;

    public SmallVideoRecyclerView(Context context) {
        super(context);
    }

    public SmallVideoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setListener(SwipeListener l) {
        listener = l;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setEnableScrollFromRightToLeft(boolean b) {
        enableScrollFromRightToLeft = b;
    }

    public void setEnableScrollFromLeftToRight(boolean b) {
        enableScrollFromLeftToRight = b;
    }

    /**
     * Intercepting a horizontal drag takes the gesture from the children, so onTouchEvent below
     * receives the moves and can report the swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dX = (int) (ev.getX() - downX);
                int dY = (int) (ev.getY() - downY);
                //斜向滑动时，处理为横向滑动事件
                if (Math.abs(dX) >= Math.abs(dY) && Math.abs(dX) >= touchSlop
                        && (dX > 0 && enableScrollFromLeftToRight
                        || dX < 0 && enableScrollFromRightToLeft)) {
                    // A diagonal drag counts as horizontal when |dX| >= |dY|. For example, with a
                    // slop of 16 and right-to-left enabled, dX = -30 and dY = 20 is intercepted
                    // here.
                    return true;
                }
                // A mostly vertical drag past the slop goes to RecyclerView's own interception, so
                // the list scrolls as usual.
                if (Math.abs(dY) >= Math.abs(dX) && Math.abs(dY) >= touchSlop) {
                    return super.onInterceptTouchEvent(ev);
                }
                // Below the slop, or horizontal in a disabled direction, the event is left to the
                // children.
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int dX = (int) (ev.getX() - downX);
                int dY = (int) (ev.getY() - downY);
                // After the first reported swipe, the remaining moves of the gesture are consumed
                // so the listener fires only once.
                if (swiping) {
                    return true;
                }
                //斜向滑动时，处理为横向滑动事件
                if (Math.abs(dX) >= Math.abs(dY) && Math.abs(dX) >= touchSlop && listener != null
                        && (dX > 0 && enableScrollFromLeftToRight
                        || dX < 0 && enableScrollFromRightToLeft)) {
                    // A finger moving right gives dX > 0, which means previous. For example, a
                    // down at x = 200 followed by a move to x = 150 gives dX = -50, which calls
                    // onScrollToNext.
                    if (dX > 0) {
                        listener.onScrollToPrevious();
                    } else {
                        listener.onScrollToNext();
                    }
                    swiping = true;
                    return true;
                }
                // Vertical drags past the slop fall through to RecyclerView scrolling, as in the
                // intercept path.
                if (Math.abs(dY) >= Math.abs(dX) && Math.abs(dY) >= touchSlop) {
                    return super.onTouchEvent(ev);
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A gesture that produced a swipe is consumed to its end, so super.onTouchEvent
                // never receives that up or cancel.
                if (swiping) {
                    return true;
                }
                swiping = false;
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Forces a measure pass at the current measured size with EXACTLY specs, then a layout placing
     * the view at the parent's top-left corner, without waiting for the next framework layout
     * pass.
     */
    public void remeasureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY));
        layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any Throwable from the RecyclerView layout is printed and not rethrown, so a failing
        // layout pass does not reach the caller.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * onScrollToNext fires for right-to-left drags and onScrollToPrevious for left-to-right drags,
     * each only if that direction is enabled.
     */
    public interface SwipeListener {
        void onScrollToNext();

        void onScrollToPrevious();
    }

}
