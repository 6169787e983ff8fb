package com.zensato.immersive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Immersive mode: the window draws under a translucent status bar and the page keeps a status bar
 * high view (ImmersiveView, or a view tagged "common_immersive_tag") at its top. Also hides the
 * status bar for full-screen pages and switches its icons between light and dark.
 */
public class ImmersiveHelper {

    private static boolean immersive;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isImmersive() {
        return immersive;
    }

    public static int getStatusBarHeight(Context context) {
        return ImmersiveView.getStatusBarHeight(context);
    }

    /**
     * Turns immersive mode on or off for the activity's window.
     */
    public static void apply(Activity activity, boolean enabled) {
        if (isSupported()) {
            setImmersive(activity, enabled);
        }
    }

    public static void setImmersive(Activity activity, boolean on) {
        immersive = on;
        if (activity == null || !isSupported()) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Gives the status bar view the status bar's height.
     */
    public static void setupStatusBarView(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        int height = getStatusBarHeight(statusBarView.getContext());
        if (params == null) {
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            statusBarView.setLayoutParams(params);
        }
    }

    /**
     * Shows the status bar view while immersive mode is on and hides it otherwise.
     */
    public static void updateStatusBarView(View statusBarView) {
        if (statusBarView != null) {
            setupStatusBarView(statusBarView);
            statusBarView.setVisibility(immersive ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * show false hides the status bar (full screen); true brings it back.
     */
    public static void updateSystemUi(Activity activity, boolean show) {
        if (activity == null) {
            return;
        }
        if (show) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * dark true draws the status bar icons dark, for light pages; false draws them light.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
