/*
 * A panel the user can pull downward, with the drag coordinated with a scrollable target view
 * inside it. Vertical gestures are intercepted, and each move either scrolls the target's content
 * by forwarding events to it or translates the whole panel in Y. On release the panel springs back
 * or slides off, depending on how far it was pulled. Subclasses supply the target, the zones where
 * drags are ignored, the always-intercept switch and the slide-out hook. The animating flag is
 * shared by all animations and blocks touch handling while any of them runs.
 */
package com.cj.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ScrollRootView extends RelativeLayout {
    protected View targetView;
    /**
     * Touches whose screen Y starts inside any of these views are never intercepted; null entries
     * are skipped.
     */
    protected View[] disableScrollViews;
    private boolean dragging;
    private float lastY;

    private float dragOffset;
    private float viewHeight;
    /**
     * Whether the target has already been sent a synthetic DOWN in the current gesture, so later
     * moves can be forwarded unchanged.
     */
    private boolean eventDispatched;
    private final int touchSlop;
    protected boolean animating;
    private int downX;
    private int downY;

    public ScrollRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected View getTargetView(){
        return targetView;
    }

    protected View[] getDisableScrollView(){
        if(disableScrollViews == null){
            disableScrollViews = new View[2];
        }
        return disableScrollViews;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isEnabled() || animating){
            return false;
        }
        if(isTouchInViews(getDisableScrollView(), (int) ev.getRawY())){
            return false;
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                dragOffset = 0;
                downX = (int) ev.getRawX();
                downY = (int) lastY;
                viewHeight = getHeight();
                dragging = false;
                eventDispatched = false;
                View targetView = getTargetView();
                // Intercepts from the first touch when a target exists but is not visible, or when
                // alwaysIntercept is true; the expression groups as (target present and not
                // visible) or alwaysIntercept.
                if(targetView != null && targetView.getVisibility() != View.VISIBLE || alwaysIntercept()){
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int)ev.getRawX();
                int moveY = (int)ev.getRawY();
                // Takes over once the vertical travel since DOWN passes the touch slop and
                // outweighs the horizontal travel. With slop 24 and DOWN at (100,500), a move to
                // (110,530) intercepts, but (140,530) does not. Raw coordinates keep the panel's
                // own translation out of the measurement.
                if(Math.abs(moveY-downY) > touchSlop && Math.abs(moveY-downY) > Math.abs(moveX-downX)){
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    protected boolean alwaysIntercept() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!dragging || animating){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from DOWN, so each move adds
                // only its own distance.
                float dragDelta = event.getRawY() - lastY;
                lastY = event.getRawY();
                if (dragDelta < 0){
                    // An upward move first shrinks any existing pull of the panel, and only once
                    // the pull is back at 0 passes the motion to the target, and then only if the
                    // target can scroll further down.
                    if(dragOffset > 0){
                        //先拖动RootView
                        dragOffset += dragDelta;
                        dragOffset = Math.max(0, dragOffset);
                        setTranslationY(dragOffset);
                    }else if(canScrollDown()){
                        //再拖动TargetView的内容
                        View targetView = getTargetView();
                        if(targetView != null) {
                            if (eventDispatched) {
                                targetView.dispatchTouchEvent(event);
                            } else {
                                // After interception the target has no gesture in progress, so the
                                // first forwarded move is copied as a DOWN at the current position
                                // to start a fresh one there.
                                MotionEvent down = MotionEvent.obtain(event);
                                down.setAction(MotionEvent.ACTION_DOWN);
                                eventDispatched = true;
                                targetView.dispatchTouchEvent(down);
                            }
                        }
                    }
                }else{
                    // A downward move scrolls the target while its content is not at the top, and
                    // pulls the panel down only after that.
                    if(canScrollUp()){
                        //先滚动TargetView的内容
                        View targetView = getTargetView();
                        if(targetView != null) {
                            if (eventDispatched) {
                                targetView.dispatchTouchEvent(event);
                            } else {
                                MotionEvent down = MotionEvent.obtain(event);
                                down.setAction(MotionEvent.ACTION_DOWN);
                                eventDispatched = true;
                                targetView.dispatchTouchEvent(down);
                            }
                        }
                    }else {
                        //再拖动RootView
                        dragOffset += dragDelta;
                        dragOffset = Math.max(0, dragOffset);
                        setTranslationY(dragOffset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release decides whether the panel springs back or slides out. The UP or
                // CANCEL is then forwarded so the target can end its gesture, and forwarding
                // starts over with the next gesture.
                resetPosition();
                View targetView = getTargetView();
                if(targetView != null) {
                    targetView.dispatchTouchEvent(event);
                }
                eventDispatched = false;
                return false;
        }
        return true;
    }

    private boolean canScrollUp(){
        View targetView = getTargetView();
        return targetView != null && ViewCompat.canScrollVertically(targetView, -1);
    }

    private boolean canScrollDown(){
        View targetView = getTargetView();
        return targetView != null && ViewCompat.canScrollVertically(targetView, 1);
    }

    /**
     * Compares only the touch's screen Y with each view's top and bottom, ignoring X and excluding
     * both edges. A view at top 300 with height 100 matches 350, but not 300 or 400. The check
     * stops at the first match.
     */
    private boolean isTouchInViews(View[] views, int ty){
        if(views == null || views.length == 0){
            return false;
        }
        boolean rst = false;
        for (View view : views) {
            if(view == null){
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int height = view.getHeight();
            if(ty > location[1] && ty < (location[1]+height)){
                rst = true;
            }else {
                rst = false;
            }
            if(rst){
                break;
            }
        }
        return rst;
    }

    protected void resetPosition(){
        // Slides out when pulled further than a quarter of the height captured at DOWN, and
        // otherwise springs back over 200 ms. With height 800, an offset of 250 gives 1000 > 800
        // and slides out, while 150 gives 600 and returns. The offset is zeroed at once, and
        // animating keeps touch blocked until the animation finishes.
        if(4.0f*dragOffset > viewHeight){
            slideOut(dragOffset, viewHeight);
        }else {
            animating = true;
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("translationY", dragOffset, 0));
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            animator.start();
        }
        dragOffset = 0;
    }

    public void slideIn(){
        // Ignored while another animation runs; moves the panel up from one full height below to 0
        // and makes it visible as the animation starts.
        if(animating){
            return;
        }
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationY", getHeight(), 0));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }

    public void slideOut(float from, float to){
        // Unlike slideIn, this does not check animating. Android follows onAnimationCancel with
        // onAnimationEnd, so a cancelled slide calls onSlideOutEnd from both.
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationY", from, to));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onSlideOutEnd();
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onSlideOutEnd();
                animating = false;
            }
        });
        animator.start();
    }

    /**
     * Hook for subclasses, run when the slide-out finishes; the panel is still translated and
     * visible at this point.
     */
    protected void onSlideOutEnd() {
    }

}
