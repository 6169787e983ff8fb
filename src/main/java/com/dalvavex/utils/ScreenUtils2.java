package com.dalvavex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.URLEncoder;

import app.video.DeviceInfo;

/**
 * Screen metrics and the device values sent with requests (m, m2, channel, u).
 */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return com.common.unit.ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.common.unit.ScreenUtils.getScreenHeight(context);
    }

    /** Resolution as "width*height" in pixels, e.g. "1080*1920". */
    public static String getScreenInfo() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Shows or hides the status bar of the activity the context belongs to. */
    public static void setFullScreen(boolean fullScreen, Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (fullScreen) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Large and extra-large screens count as tablets. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /** A framework dimension in pixels, 0 when the system has none. */
    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The device id sent as "m". */
    public static String getM(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /** The Android id, sent as "m2". */
    public static String getM2(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public static String getChannelId(Context context) {
        return AssetConfig.getChannelId(context);
    }

    /** The channel sent as "ch"; "" when none is known. */
    public static String getChannel(Context context) {
        String channel = getChannelId(context);
        return channel == null ? "" : channel;
    }

    /** No vid is built in; VidMapper's asset mapping is the only source. */
    public static String getDefaultVid(Context context) {
        return "";
    }

    /** The device id URL-encoded, as the "u" parameter; "" if it cannot be had. */
    public static String safeEncode(Context context) {
        try {
            String m = getM(context);
            return m == null ? "" : URLEncoder.encode(m, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
