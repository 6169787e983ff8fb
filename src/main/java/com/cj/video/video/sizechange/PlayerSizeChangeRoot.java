/*
 * Root layout that lets a two-finger pinch scale, rotate and move the video view and settles it
 * when the fingers lift. dispatchTouchEvent tracks touchState. A down records the start point. A
 * second finger enters zoom mode and cancels the refresh layout's gesture. Moves pan, scale and
 * rotate videoLayout. On up, a tap on the recovery button resets the view; otherwise snap
 * animations start. While zoomed, events go only to the first list child, and a parent
 * HomeViewPager is kept from dispatching until resetTransform.
 */
package com.cj.video.video.sizechange;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.home.HomeViewPager;
import com.dalvavex.utils.AppContext;

import tv.danmaku.ijk.media.FullScreenLock;

public class PlayerSizeChangeRoot extends RelativeLayout {

    /**
     * Touch states. Drag starts when the first finger goes down and zoom when a second finger
     * joins. Release starts when any finger lifts and stops pan and zoom until the gesture ends.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_DRAG = 1;
    static final int STATE_ZOOM = 2;
    static final int STATE_RELEASE = 3;

    /**
     * Rotation, finger distance and finger angle captured when the second finger goes down; every
     * zoom move is computed relative to them.
     */
    private float initialRotation = 0;
    private float initialDistance;
    private float initialAngle;

    private float initialScale = 1f;
    private static final int MAX_SCALE = 5;
    private static final float MIN_SCALE = .2f;
    private static final float DEFAULT_SCALE = 1f;

    private static final float DEFAULT_TRANSLATION = 0f;
    private static final float DEFAULT_ROTATION = 0f;
    private static final float DEFAULT_OFFSET = 0f;

    private float lastRawX, lastRawY;

    private float downRawX, downRawY;

    private PlayerSizeChangeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private PlayerSizeChangeLayout videoLayout;
    private View recoveryButton;

    private int touchState = STATE_IDLE;

    private HomeViewPager pager;

    /**
     * True from the first zoom move until resetTransform; while true, one-finger drags pan the
     * view and events skip the list.
     */
    private boolean zoomed;

    /**
     * Cleared on down when zooming is not allowed, so the rest of that gesture passes through
     * untouched; set again on every up or cancel.
     */
    private boolean interceptEnabled = true;

    private View firstView;
    private int touchSlop;
    /**
     * Set once a finger lifts mid-gesture, so the final up is never taken as a recovery tap.
     */
    private boolean pointerUp;

    /**
     * Bottom margins for the recovery button, read once when the class initializes and chosen by
     * orientation in onConfigurationChanged.
     */
    private static final int MARGIN_PORTRAIT = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.player_size_change_btn_portrait);
    private static final int MARGIN_LANDSCAPE = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.player_size_change_btn_landscape);

    /**
     * Set while a translation or rotation animation runs; dispatchTouchEvent then hands every
     * event to the children unchanged.
     */
    private boolean animatingScale = false;
    private boolean animatingRotation = false;

    public PlayerSizeChangeRoot(Context context) {
        super(context);
    }

    public PlayerSizeChangeRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoLayout = findViewById(R.id.list_video_root);
        refreshLayout = findViewById(R.id.list_swipeLayout);
        recoveryButton = findViewById(R.id.recovery_btn);

        // listView is searched for inside refreshLayout, so the inflated layout must contain the
        // refresh layout id.
        listView = refreshLayout.findViewById(R.id.list_full_recycler);
        touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Up and cancel re-arm interception before the check below, so a gesture that was passed
        // through does not also block the next one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            interceptEnabled = true;
        }
        if (!interceptEnabled || animatingRotation || animatingScale) {
            return super.dispatchTouchEvent(ev);
        }
        boolean consumed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Zooming is armed only when the full screen lock is off and the first list child
                // has the cover view and that view is hidden; otherwise the whole gesture goes to
                // the children.
                interceptEnabled = canStartZoom();
                pointerUp = false;
                refreshLayout.setDispatchDisabled(false);
                touchState = STATE_DRAG;
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                firstView = getFirstView();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch is ignored once the first child's top is at least the touch slop away
                // from 0. With a slop of 16, a top of -20 counts as scrolled and -10 does not.
                if (isListScrolled()) {
                    return super.dispatchTouchEvent(ev);
                }
                initialDistance = spacing(ev);
                initialAngle = angle(ev);

                initialRotation = videoLayout.getRotation();
                initialScale = videoLayout.getScaleX();
                // Only the first entry into zoom sends the refresh layout a copy of the event
                // turned into a cancel, so it drops its own drag before its dispatch is shut off.
                if (touchState != STATE_ZOOM) {
                    touchState = STATE_ZOOM;
                    MotionEvent motionEvent = MotionEvent.obtain(ev);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    refreshLayout.dispatchTouchEvent(motionEvent);
                    refreshLayout.setDispatchDisabled(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = STATE_IDLE;
                // A short tap on the visible recovery button restores the original transform.
                if (pointerUp || !isInside(recoveryButton, (int) ev.getRawX(), (int) ev.getRawY()) ||
                        ev.getRawY() - downRawY >= 100 || ev.getRawX() - downRawX >= 100 || recoveryButton == null || recoveryButton.getVisibility() != VISIBLE) {
                    // Reached when a finger lifted earlier, the release is outside the button, the
                    // button is not visible, or the pointer moved 100 px or more right or down
                    // from the down point; moving left or up is not counted.
                    onGestureEnd();
                } else {
                    consumed = true;
                    resetTransform();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Falls through to the move case with touchState already at release, so neither
                // branch runs and later moves stop changing the transform.
                touchState = STATE_RELEASE;
                pointerUp = true;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_DRAG) {
                    if (zoomed) {
                        moveBy(ev);
                    }
                } else if (touchState == STATE_ZOOM) {
                    moveBy(ev);
                    // Example: starting scale 1 and a finger distance of 200 px. A distance of 400
                    // gives 2. A distance of 30 gives 0.15, which is below MIN_SCALE, so the
                    // previous scale stays.
                    float scale = initialScale * spacing(ev) / initialDistance;
                    if (scale <= MAX_SCALE && scale >= MIN_SCALE) {
                        videoLayout.setScaleX(scale);
                        videoLayout.setScaleY(scale);
                    }
                    // Example: 30 + 350 - 10 = 370, which is wrapped once to 10.
                    float rotation = initialRotation + angle(ev) - initialAngle;
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    videoLayout.setRotation(rotation);
                    // The first zoom move marks the view zoomed, shows the recovery button and
                    // stops the pager from taking the gesture.
                    if (!zoomed) {
                        zoomed = true;
                        recoveryButton.setVisibility(VISIBLE);
                        disableParentIntercept();
                    }
                }
                break;
            default:
                break;
        }
        if (consumed) {
            return true;
        }
        // While zooming or zoomed, the event goes only to the first list child and is reported as
        // handled, so the refresh layout and list never scroll. With no child, the event is still
        // swallowed.
        if (touchState == STATE_ZOOM || isZoomed()) {
            if (firstView != null) {
                firstView.dispatchTouchEvent(ev);
            }
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Adds the raw screen travel since the last step to the current translation. Example:
     * translation 50, last raw x 300 and event raw x 320 give 70.
     */
    private void moveBy(MotionEvent event) {
        float translationX = videoLayout.getTranslationX();
        float translationY = videoLayout.getTranslationY();
        float dx = translationX + event.getRawX() - lastRawX;
        float dy = translationY + event.getRawY() - lastRawY;
        videoLayout.setTranslationX(dx);
        videoLayout.setTranslationY(dy);
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float angle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public boolean isZoomed() {
        return zoomed;
    }

    /**
     * Restores rotation, scale and translation, hides the recovery button, and frees the pager
     * that disableParentIntercept stopped.
     */
    public void resetTransform() {
        if (videoLayout != null) {
            videoLayout.setRotation(DEFAULT_ROTATION);
            videoLayout.setScaleX(DEFAULT_SCALE);
            videoLayout.setScaleY(DEFAULT_SCALE);
            videoLayout.setTranslationX(DEFAULT_TRANSLATION);
            videoLayout.setTranslationY(DEFAULT_TRANSLATION);
        }
        zoomed = false;
        recoveryButton.setVisibility(GONE);
        enableParentIntercept();
    }

    private boolean isInside(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getHeight();
        int width = view.getWidth();
        return y > location[1] && y < location[1] + height && x > location[0] && x < location[0] + width;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (recoveryButton != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recoveryButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, landscape ? MARGIN_LANDSCAPE : MARGIN_PORTRAIT);
            recoveryButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Acts only when the list is missing or visible and the direct parent is a HomeViewPager; the
     * pager is remembered so enableParentIntercept can undo this.
     */
    private void disableParentIntercept() {
        if (listView == null || listView.getVisibility() == VISIBLE) {
            if (getParent() instanceof HomeViewPager) {
                pager = (HomeViewPager) getParent();
                pager.setDispatchDisabled(true);
                requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void enableParentIntercept() {
        if (pager != null) {
            pager.setDispatchDisabled(false);
            requestDisallowInterceptTouchEvent(false);
        }
    }

    private boolean canStartZoom() {
        if (FullScreenLock.isLock()) {
            return false;
        }
        if (listView == null) {
            return false;
        }
        View itemView = listView.getChildAt(0);
        if (itemView == null) {
            return false;
        }
        View view = itemView.findViewById(R.id.adapter_video_iv_cover_bg);
        if (view == null) {
            return false;
        }
        if (view.getVisibility() == VISIBLE) {
            return false;
        }
        return true;
    }

    private boolean isListScrolled() {
        if (listView == null) {
            return false;
        }
        View itemView = listView.getChildAt(0);
        if (itemView == null) {
            return false;
        }
        return Math.abs(itemView.getTop()) >= Math.abs(touchSlop);
    }

    private View getFirstView() {
        if (listView == null) {
            return null;
        }
        return listView.getChildAt(0);
    }

    // Snaps a rotation to the nearest multiple of 90 degrees.
    private float snapAngle(float angle) {
        // Signs are kept: 100 gives 90, 300 gives 270, 330 gives 0, and -100 gives -90.
        if (angle > 0) {
            if (angle <= 45 || angle >= 315) {
                angle = 0;
            } else if (angle > 45 && angle <= 135) {
                angle = 90;
            } else if (angle > 135 && angle <= 225) {
                angle = 180;
            } else if (angle > 225 && angle <= 315) {
                angle = 270;
            }
        } else if (angle < 0) {
            if (angle >= -45 || angle <= -315) {
                angle = 0;
            } else if (angle < -45 && angle >= -135) {
                angle = -90;
            } else if (angle < -135 && angle >= -225) {
                angle = -180;
            } else if (angle < 225 && angle >= -315) {
                angle = -270;
            }
        } else {
            angle = 0;
        }
        return angle;
    }

    /**
     * When scale is 1 or less on both axes, translation goes back to 0. Any larger scale keeps the
     * translation but pulls it into range. Rotation is snapped in every case.
     */
    private void onGestureEnd() {
        float scaleX = videoLayout.getScaleX();
        float scaleY = videoLayout.getScaleY();
        if (scaleX <= DEFAULT_SCALE && scaleY <= DEFAULT_SCALE) {
            animateResetTranslation();
        } else {
            animateSnapTranslation();
        }
        animateSnapRotation();
    }

    /**
     * Allowed pan on each axis is half of how far the scaled view exceeds its unscaled size, with
     * the sides swapped at a quarter turn. Example: 400 by 300 at scale 2 gives limits of 200 and
     * 150, so a translation x of 250 animates to 200. Turned 90 degrees, the limits are 100 and
     * 250.
     */
    private void animateSnapTranslation() {
        int width = videoLayout.getWidth();
        int height = videoLayout.getHeight();

        float scaleX = videoLayout.getScaleX();
        float scaleY = videoLayout.getScaleY();

        float rotation = videoLayout.getRotation();
        rotation = snapAngle(rotation);
        boolean rotated = rotation == 90 || rotation == -90
                || rotation == 270 || rotation == -270;

        float scaleXWidth;
        if (rotated) {
            scaleXWidth = (height * scaleX - width);
        } else {
            scaleXWidth = (width * scaleX - width);
        }
        float offsetX = scaleXWidth * 0.5f;
        float scaleYHeight;
        if (rotated) {
            scaleYHeight = (width * scaleY - height);
        } else {
            scaleYHeight = (height * scaleY - height);
        }
        float offsetY = scaleYHeight * 0.5f;

        // Keep the translation within the area the scaled view overflows its bounds.
        float transX = videoLayout.getTranslationX();
        float transY = videoLayout.getTranslationY();
        // A negative offset still clamps to the same span. For example, a quarter-turned 400 by
        // 300 view at scale 1.2 gives -20, so the range is -20 to 20.
        if (offsetX >= DEFAULT_OFFSET) {
            if (transX > offsetX) {
                transX = offsetX;
            }
            if (transX < -offsetX) {
                transX = -offsetX;
            }
        } else {
            if (transX < offsetX) {
                transX = offsetX;
            }
            if (transX > -offsetX) {
                transX = -offsetX;
            }
        }

        if (offsetY >= DEFAULT_OFFSET) {
            if (transY > offsetY) {
                transY = offsetY;
            }
            if (transY < -offsetY) {
                transY = -offsetY;
            }
        } else {
            if (transY < offsetY) {
                transY = offsetY;
            }
            if (transY > -offsetY) {
                transY = -offsetY;
            }
        }
        animateTranslation(videoLayout.getTranslationX(), videoLayout.getTranslationY(), transX, transY);
    }

    private void animateResetTranslation() {
        animateTranslation(videoLayout.getTranslationX(), videoLayout.getTranslationY(), DEFAULT_TRANSLATION, DEFAULT_TRANSLATION);
    }

    /**
     * Moves from start to end over 100 ms while the value runs from 1 to 0: at 0.25, a move from 0
     * to 200 sits at 150. End and cancel both write the final value, so an interrupted run still
     * lands there.
     */
    private void animateTranslation(final float fromX, final float fromY, final float toX, final float toY) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float translationX = toX + (fromX - toX) * ratio;
                float translationY = toY + (fromY - toY) * ratio;
                videoLayout.setTranslationX(translationX);
                videoLayout.setTranslationY(translationY);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                videoLayout.setTranslationX(toX);
                videoLayout.setTranslationY(toY);
                animatingScale = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                videoLayout.setTranslationX(toX);
                videoLayout.setTranslationY(toY);
                animatingScale = false;
            }
        });
        animatingScale = true;
        valueAnimator.start();
    }

    /**
     * Turns the view from its current rotation to the snapped angle over 100 ms in the same way,
     * with touches passed through until the animation ends or is cancelled.
     */
    private void animateSnapRotation() {
        final float rotation = videoLayout.getRotation();
        final float snapped = snapAngle(rotation);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float value = snapped + (rotation - snapped) * ratio;
                videoLayout.setRotation(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                videoLayout.setRotation(snapped);
                animatingRotation = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                videoLayout.setRotation(snapped);
                animatingRotation = false;
            }
        });
        animatingRotation = true;
        valueAnimator.start();
    }
}
