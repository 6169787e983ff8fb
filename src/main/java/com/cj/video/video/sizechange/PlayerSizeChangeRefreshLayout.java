/*
 * Swipe refresh layout that lets only vertical drags reach its refresh handling, and that can
 * refuse all touches. Both onInterceptTouchEvent and onTouchEvent record the down point and
 * measure each move from it, not from the previous move. A move goes to the base class only when
 * the vertical distance is at least the horizontal distance and at least the touch slop. Otherwise
 * false is returned. PlayerSizeChangeRoot turns dispatch off during a pinch.
 */
package com.cj.video.video.sizechange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cj.video.widget.BaseSwipeRefreshLayout;

public class PlayerSizeChangeRefreshLayout extends BaseSwipeRefreshLayout {

    private int downX, downY;
    private int touchSlop;

    private boolean dispatchDisabled;

    public PlayerSizeChangeRefreshLayout(Context context) {
        this(context, null);
    }

    public PlayerSizeChangeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (ev.getX() - downX);
                int moveY = (int) (ev.getY() - downY);

                // Example with a slop of 16: 30 right and 10 down is horizontal and returns false,
                // while 5 right and 20 down goes to the base class.
                boolean isVertical = Math.abs(moveY) >= Math.abs(moveX);
                boolean isMoveDiffBig = Math.abs(moveY) >= touchSlop;
                if (isVertical && isMoveDiffBig) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return false;
                }
            }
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
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (ev.getX() - downX);
                int moveY = (int) (ev.getY() - downY);
                boolean isVertical = Math.abs(moveY) >= Math.abs(moveX);
                boolean isMoveDiffBig = Math.abs(moveY) >= touchSlop;
                if (isVertical && isMoveDiffBig) {
                    return super.onTouchEvent(ev);
                } else {
                    return false;
                }
            }
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // While disabled, every event is refused, down included, so neither this layout nor its
        // children receive the gesture.
        if(dispatchDisabled){
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    void setDispatchDisabled(boolean disable) {
        dispatchDisabled = disable;
    }
}
