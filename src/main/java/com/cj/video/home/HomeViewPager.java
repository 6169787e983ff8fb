/*
 * A ViewPager that ignores touch in landscape. At its first or last page, it declines horizontal
 * drags toward the missing neighbour and leaves them to its child views. onInterceptTouchEvent
 * records the down point, and on each move it decides from the offset whether to give the gesture
 * up. A public flag turns interception off entirely.
 */
package com.cj.video.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class HomeViewPager extends ViewPager {

    /**
     * Down point in view coordinates, recorded on ACTION_DOWN and used as the origin for move
     * offsets.
     */
    private int downX;

    private int downY;

    /**
     * Platform minimum distance in pixels before a move counts as a drag.
     */
    private int touchSlop;

    private boolean dispatchDisabled;

    private Context context;

    public HomeViewPager(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public HomeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
        this.context = context;
    }

    /**
     * 初始化滑动阈值
     */
    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 禁止拦截滑动事件
     */
    public void setDispatchDisabled(boolean disabled) {
        dispatchDisabled = disabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In landscape the pager consumes no touches, so its pages cannot be swiped.
        if (isScreenLandscape()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 拦截事件，满足一定条件时将事件交给下层处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, every gesture is left to the child views.
        if (isScreenLandscape() || dispatchDisabled) {
            return false;
        }
        boolean forbidTouching = false;

        // Masking drops the pointer index bits so that secondary-pointer actions still match the
        // cases below.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 触摸点相对移动的距离
                int offsetX = (int) (ev.getX() - downX);
                int offsetY = (int) (ev.getY() - downY);

                // 是否是水平方向的滑动
                boolean horizontalMove = Math.abs(offsetX) * 0.5 >= Math.abs(offsetY) && Math.abs(offsetX) >= touchSlop;

                // 是否需要拦截事件, 左滑时末尾Item不拦截，右滑时第一个Item不拦截
                forbidTouching = ((offsetX < 0 && isAtLastItem()) || (offsetX > 0 && isAtFirstItem())) && horizontalMove;
                break;
            }

            default:
                break;
        }

        // In every other case normal ViewPager interception applies and may still take the drag.
        return forbidTouching ? false : super.onInterceptTouchEvent(ev);
    }

    /**
     * 是否在viewpager的首部
     */
    private boolean isAtFirstItem() {
        PagerAdapter adapter = getAdapter();
        // No adapter or no pages counts as being at both the first and last page, so any
        // horizontal drag is passed on.
        return adapter == null || adapter.getCount() <= 0 || getCurrentItem() <= 0;
    }

    /**
     * 是否在view pager的底部
     */
    private boolean isAtLastItem() {
        PagerAdapter adapter = getAdapter();
        return adapter == null || adapter.getCount() <= 0 || getCurrentItem() >= adapter.getCount() - 1;
    }


    private boolean isScreenLandscape() {
        boolean isLandscape = false;
        // Orientation is read only when the view was built with an Activity context; any other
        // context reports not landscape.
        if (context instanceof Activity) {
            Activity activity = PluginViewUtils.getActivity(getContext());
            if (ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                isLandscape = true;
            }
        }
        return isLandscape;
    }


}
