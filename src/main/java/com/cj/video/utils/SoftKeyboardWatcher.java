/*
 * Watches for the soft keyboard by listening to global layouts of the activity's decor view. On
 * each layout it compares the visible window frame with the real display height and tells the
 * listener only when the shown or hidden state flips. The keyboard height it reports comes from
 * window insets when they are available. start registers the layout listener and stop removes it;
 * both reset keyboardShown, which the listener and isKeyboardShown share.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dalvavex.utils.ScreenUtils2;

public class SoftKeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShow, int keyboardHeightInPx);
    }

    private final Activity activity;

    private boolean keyboardShown;
    private KeyboardListener listener;

    public SoftKeyboardWatcher(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Calling stop first means repeated start calls never register the same listener twice. It
        // also resets the state, so a keyboard already on screen is reported again at the next
        // layout.
        stop();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stop() {
        keyboardShown = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Skips layouts where the visible frame has no valid size yet.
            if (rect.right >= 0 && rect.bottom >= 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowMgr = activity.getWindowManager();
                if (windowMgr == null) {
                    return;
                }
                windowMgr.getDefaultDisplay().getRealMetrics(metrics);

                // Example: real height 2400, frame 0..1500 gives a diff of 900, above 2400/5 =
                // 480, so the keyboard counts as shown. With no keyboard and an 80 px status bar,
                // the frame is 80..2400, the diff is 80, so it counts as hidden.
                int heightDiff = metrics.heightPixels - (rect.bottom - rect.top);
                boolean keyboardShownTemp = heightDiff > metrics.heightPixels / 5;

                // Fires only on a change of state, not on every layout while the keyboard stays up
                // or down.
                if (keyboardShown && !keyboardShownTemp || (!keyboardShown && keyboardShownTemp)) {
                    keyboardShown = keyboardShownTemp;
                    int copyHeightDiff = 0;
                    if (keyboardShown) {
                        View content = activity.getWindow().getDecorView();
                        if (Build.VERSION.SDK_INT >= 23) {
                            WindowInsets insets = content.getRootWindowInsets();
                            int dy = 0;
                            if (insets != null) {
                                // The bottom system inset includes the keyboard while it is up,
                                // and the stable inset does not. Example: 1000 − 120 = 880 px of
                                // keyboard.
                                dy = insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom();
                            }
                            if (dy > 0) {
                                // 软键盘高度
                                copyHeightDiff = dy;
                            } else {
                                // Fallback: the visible frame leaves out the status bar unless the
                                // window is fullscreen, so that height is taken off the diff. When
                                // the keyboard hides, the reported height stays 0.
                                copyHeightDiff = heightDiff - (isFullscreen(activity) ? 0 : ScreenUtils2.getStatusBarHeight(activity));
                            }
                        } else {
                            copyHeightDiff = heightDiff - (isFullscreen(activity) ? 0 : ScreenUtils2.getStatusBarHeight(activity));
                        }
                    }

                    if (listener != null) {
                        listener.onKeyboardChanged(keyboardShown, copyHeightDiff);
                    }
                }
            }
        }
    };


    /**
     * 判断Activity是否是全屏显示模式
     *
     * @return true  Activity处于全屏显示模式 <br>
     * false Activity并不是全屏显示模式
     */
    private boolean isFullscreen(Activity activity) {
        // True only when FLAG_FULLSCREEN is set in the window's attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
