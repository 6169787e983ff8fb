/*
 * Keeps the activity's content view height in step with the visible window area, shrinking it
 * while a soft keyboard covers the bottom and restoring it afterwards. The constructor captures
 * the status bar height and the first child of android.R.id.content. A global layout listener
 * records that view's height on the first layout and then calls adjustContentHeight on every
 * layout.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

//根据窗口可见高度调整内容视图高度，使软键盘弹出时输入界面不被遮挡
public class WindowResizeHelper {
    private final Activity activity;

    private final View contentView;
    private boolean isFirstLayout = true;

    private int lastVisibleHeight;
    private int fullHeight;

    private final FrameLayout.LayoutParams contentLayoutParams;
    private final int statusBarHeight;

    /**
     * The instance stays reachable through the listener it registers, so the new object need not
     * be kept; call after setContentView, since the content FrameLayout must already have a child.
     */
    public static void assistActivity(Activity activity) {
        new WindowResizeHelper(activity);
    }

    private WindowResizeHelper(Activity activity) {
        //得到状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform status_bar_height dimension in pixels.
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    fullHeight = WindowResizeHelper.this.contentView.getHeight();
                    isFirstLayout = false;
                }
                adjustContentHeight();
            }
        });

        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        contentLayoutParams = (FrameLayout.LayoutParams)contentParams;
    }

    private void adjustContentHeight() {
        //计算窗口当前可见高度
        int currentVisibleHeight = computeVisibleHeight();

        //窗口可见高度不变的话我们啥都不干
        if (currentVisibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();

            //根视图高度与可见高度之差超过四分之一则认为软键盘已弹出
            int heightDifference = rootViewHeight - currentVisibleHeight;
            // Example: a 1920 px root and 1100 px visible give a difference of 820, above 1920 / 4
            // = 480, so the keyboard counts as shown and the height becomes 1100 plus the status
            // bar height on API 19 and later.
            if (heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    //高度要加上状态栏高度
                    contentLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = rootViewHeight - heightDifference;
                }
            } else {
                //如果软键盘不显示, 那将布局大小重置为刚进入界面时大小
                contentLayoutParams.height = fullHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }

    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();

        contentView.getWindowVisibleDisplayFrame(rect);
        // The visible frame excludes the area covered by the keyboard, so its height shrinks while
        // the keyboard is open.
        return rect.bottom - rect.top;
    }
}
